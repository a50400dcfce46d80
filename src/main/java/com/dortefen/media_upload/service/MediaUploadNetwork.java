/*
 * Uploads an image file as a multipart POST and turns the server's JSON reply into an
 * UploadTaskItem. Each upload is built on a shared cached thread pool and sent with OkHttp, and
 * the outcome is reported through UploadResultListener. On success the listener gets the item's
 * JSON text. Every failure reports code "-1" and a message made of the task id followed by
 * "error". backend() can repoint the fixed upload and picture hosts at a server named in a system
 * property. createHeaders and appendQuotedString build quoted Content-Disposition values.
 */
package com.dortefen.media_upload.service;

import android.text.TextUtils;

import com.dortefen.media_upload.UploadConstants;
import com.dortefen.media_upload.UploadTaskItem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadNetwork {
    private static final String TAG = "MediaUploadNetwork";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MediaUploadNetwork instance;
    private static final int TIME_OUT = (int) (8 * 1000);

    private MediaUploadNetwork() {
    }

    public static MediaUploadNetwork getInstance() {
        if (instance == null) {
            synchronized (MediaUploadNetwork.class) {
                if (instance == null) {
                    instance = new MediaUploadNetwork();
                }
            }
        }
        return instance;
    }

    /**
     * An instance field of the singleton, so all uploads share one pool, which creates threads on
     * demand.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private static final String DEFAULT_IMAGE_UPLOAD_URL = "http://upload.example/upload?appid=YOUR_APP_ID";

    //okhttp上传图片
    public void uploadPic(final String taskId, final File imageFile, final UploadResultListener uploadResultListener) {
        // The request is built off the caller's thread. OkHttp then calls the listener on its own
        // dispatcher thread, not the main thread.
        cachedThreadPool.execute(() -> {

            // The whole file becomes the body of the "file" part.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.addFormDataPart("file", imageFile.getName(), fileBody);
            builder.setType(MultipartBody.FORM);

            HashMap<String, String> paramters = new HashMap<>();
            paramters.put("appid", "YOUR_APP_ID");

            if (!paramters.isEmpty()) {
                // for循环动态添加其他的参数
                for (String key : paramters.keySet()) {
                    // Each extra parameter becomes its own part with a bare Content-Disposition
                    // and no media type. appid is therefore sent both here and in the URL query.
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, paramters.get(key)));
                }
            }
            MultipartBody multipartBody = builder.build();

            // A new client is created for every upload.
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(backend(DEFAULT_IMAGE_UPLOAD_URL))
                    .post(multipartBody)
                    .build();

            final Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (uploadResultListener != null) {
                        uploadResultListener.error("-1", taskId + "error");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A missing body is reported as an error before the status code is checked.
                    if (response.body() == null) {
                        if (uploadResultListener != null) {
                            uploadResultListener.error("-1", taskId + "error");
                        }
                        return;
                    }
                    final int statusCode = response.code();
                    // Only status 200 is parsed. Any other code closes the response and reports an
                    // error.
                    if (statusCode == 200) {
                        String result = response.body().string();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject responseJsonObject = new JSONObject(result);
                                // getString accepts either a nested object or a string under
                                // "image", and the text is parsed again into an object. A missing
                                // key or bad JSON throws JSONException, which is reported as an
                                // error.
                                JSONObject imageJsonObject = new JSONObject(responseJsonObject.getString("image"));
                                UploadTaskItem taskItem = parserToUploadItem(taskId, imageFile, imageJsonObject);
                                if (uploadResultListener != null) {
                                    uploadResultListener.success(taskItem.toJson());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (uploadResultListener != null) {
                                    uploadResultListener.error("-1", taskId + "error");
                                }
                            }
                        } else {
                            if (uploadResultListener != null) {
                                uploadResultListener.error("-1", taskId + "error");
                            }
                        }
                    } else {
                        response.close();
                        if (uploadResultListener != null) {
                            uploadResultListener.error("-1", taskId + "error");
                        }
                    }
                }
            });
        });
    }

    /**
     * optString returns "" for missing keys. Example: with hash "abc", width "800" and height
     * "600", the URL path ends in "abc/800x600c.jpg". The "host" value is stored but not used to
     * build the URL.
     */
    private UploadTaskItem parserToUploadItem(String taskId, File imageFile, JSONObject imageJsonObject) {
        UploadTaskItem taskItem = new UploadTaskItem();
        taskItem.setTaskId(taskId);
        taskItem.setStatus(UploadConstants.State.MEDIA_UPLOAD_SUCCESS);
        taskItem.setHash(imageJsonObject.optString("hash"));
        taskItem.setHost(imageJsonObject.optString("host"));
        taskItem.setPath(imageFile.getPath());

        String height = imageJsonObject.optString("height");
        String width = imageJsonObject.optString("width");
        String filePath = backend("https://pic.example/display/gallery/" + taskItem.getHash() + "/" + width + "x" + height + "c.jpg");

        taskItem.setUrl(filePath);
        return taskItem;
    }

    /** The setting backend.url points the fixed upload and picture hosts at that server (as the app's network layer does). */
    private static String backend(String address) {
        HttpUrl backend = HttpUrl.parse(System.getProperty("backend.url", ""));
        return backend == null ? address
                : HttpUrl.get(address).newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build().toString();
    }

    /**
     * name is required and filename is optional. Example: name "file" and filename a"b give
     * form-data; name="file"; filename="a%22b", returned as a one-entry map.
     */
    public static Map<String, String> createHeaders(String name, String filename) {
        if (name == null) throw new NullPointerException("name == null");
        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuotedString(disposition, name);

        if (filename != null) {
            disposition.append("; filename=");
            appendQuotedString(disposition, filename);
        }

        HashMap<String, String> result = new HashMap<>();
        result.put("Content-Disposition", disposition.toString());
        return result;
    }

    /**
     * Wraps the key in double quotes and percent-encodes newline, carriage return and double
     * quote, so the value cannot end the header early. It appends to target and returns the same
     * builder.
     */
    static StringBuilder appendQuotedString(StringBuilder target, String key) {
        target.append('\"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '\"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('\"');
        return target;
    }

    /**
     * success receives the JSON text of the finished task item, not a bare path.
     */
    public interface UploadResultListener {
        void success(String filePath);

        void error(String code, String msg);
    }


}
