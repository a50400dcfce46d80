/*
 * Chrome client that takes action messages sent from page JavaScript through prompt() and hands
 * them to the ActionDispatcher on a dedicated handler thread. It also passes title, progress and
 * location-permission requests to an optional listener. Geolocation prompts are granted directly
 * for listed domains, and the user is asked for all others. Storage quota grows on demand, and a
 * file-chooser intent offers a camera capture to a generated file path. The thread exists only
 * when a dispatcher was given, and destroy() stops it. Subclasses handle the chooser result in
 * onActivityResultInternal and can read the capture path through getCapturePath().
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dortefen.android.web.R;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.WubaHandler;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 1000;
    /**
     * Message code for an action string queued to the action thread.
     */
    private static final int WEB_ACTION_RECEIVED = 0;
    private static final String WEB_ACTION_THREAD = "action_thread";
    private final Fragment mFragment;
    private ActionDispatcher mActionDispatcher;

    private WebViewInfoListener mInfoListener;
    private HandlerThread mActionThread;
    private WubaHandler mActionHandler;
    /**
     * Optional gate: when it is set and reports JS as disabled, sensitive actions are dropped.
     */
    private BridgeAccessProxy.IBridgeAccess mAccess;

    /**
     * Target file for the camera capture; cleared by createChooserIntent and then filled in by
     * createCameraIntent.
     */
    private String mCapturePath;


    public BaseWebChromeClient(Fragment fragment, ActionDispatcher actionDispatcher) {
        mFragment = fragment;
        mActionDispatcher = actionDispatcher;
        // Without a dispatcher no thread or handler is created, so every path that posts to
        // mActionHandler first checks mActionDispatcher.
        if (null != mActionDispatcher) {
            initActionHandleThread();
        }
    }

    public void setInfoListener(WebViewInfoListener infoListener) {
        mInfoListener = infoListener;
    }

    private void initActionHandleThread() {
        mActionThread = new HandlerThread(WEB_ACTION_THREAD);
        mActionThread.start();
        // Actions are handled on this background looper in the order they arrive, so dispatching
        // never runs inside the WebView callback.
        mActionHandler = new WubaHandler(mActionThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WEB_ACTION_RECEIVED:
                        mActionDispatcher.handleReceivedAction((String) msg.obj);
                        break;
                }
            }

            @Override
            public boolean isFinished() {
                return false;
            }
        };
    }

    /**
     * 模拟发送一个action到webview中
     */
    public void mockAction(WebView view, String url) {
        WebLogger.INSTANCE.d("BaseWebChromeClient", "receive mock action, url:" + url);
        if (null != mActionDispatcher) {
            Message msg = mActionHandler.obtainMessage(WEB_ACTION_RECEIVED);
            // Wraps the URL in a JSON params object, URL-encodes it and builds an action string
            // with a fixed error callback. The string is then queued exactly as if the page had
            // sent it.
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.obj = "nativechannel://ajk_scheme_action/?params="
                    + Uri.encode(json.toString()) + "&errcallback=ajk_scheme_err_callback";
            mActionHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Only messages that SchemesUtils accepts as actions are taken over; any other prompt gets
        // the default handling.
        if (SchemesUtils.isValidAction(message)) {
            // The prompt is confirmed at once so the page's prompt() call returns without a
            // dialog, and the action itself runs later on the action thread.
            result.confirm();
            // A sensitive action is swallowed when the bridge access reports JS disabled; true is
            // still returned so no dialog shows.
            if (null != mAccess && !mAccess.isJsEnable() && SchemesUtils.isSensitiveAction(message)) {
                return true;
            }

            if (null != mActionDispatcher) {
                Message msg = mActionHandler.obtainMessage(WEB_ACTION_RECEIVED);

                msg.obj = message;
                mActionHandler.sendMessage(msg);
            }
            return true;//取消alert弹出
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // The listener gets the origin with back slashes removed, while the callback and the
        // dialog still get the original origin string.
        final String mCurrentOrigin = WubaUri.removeBackSlantInUri(origin);
        if (null != mInfoListener) {
            mInfoListener.onRequestLocationPermission(mCurrentOrigin);
        }

        // Listed domains are granted without asking, and the grant is not retained (third argument
        // false).
        if (isInWhiteDomain("citysite.example|citysite-cn.example", Uri.parse(mCurrentOrigin).getHost())) {
            callback.invoke(origin, true, false);
        } else {
            requestLocationDialog(origin, callback, mFragment.getContext());
        }
    }


    /**
     * The host is lowercased but the list entries are not, so entries must be lowercase to match.
     * With the list "abc|def", the host "m.def" matches by the suffix ".def", while "xdef" does
     * not, because the dot is required. An empty list or an empty host returns false.
     */
    private static boolean isInWhiteDomain(String whiteLists, String url) {
        boolean isWhiteUrl = false;
        if (TextUtils.isEmpty(whiteLists) || TextUtils.isEmpty(url))
            return isWhiteUrl;
        url = url.toLowerCase();
        String[] arr = whiteLists.trim().split("\\|");
        for (String u : arr) {
            if (TextUtils.isEmpty(u))
                continue;
            // match the domain itself or one of its subdomains
            if (url.equals(u) || url.endsWith("." + u)) {
                isWhiteUrl = true;
                break;
            }
        }
        return isWhiteUrl;
    }

    //定位权限请求弹框
    private void requestLocationDialog(final String origin, final GeolocationPermissions.Callback callback, Context mContext) {
        // Each button answers the WebView callback once, with grant true or false and never
        // retained, then closes the dialog.
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        String content = String.format(mContext.getResources().getString(R.string.web_requset_location_dialog_content), origin);
        builder.setTitle(R.string.web_requset_location_dialog_title)
                .setMessage(content)
                .setPositiveButton(R.string.web_requset_location_dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.web_requset_location_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                callback.invoke(origin, false, false);
                dialog.dismiss();
            }
        });
        WubaDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size; for example, an estimate of 5000 bytes gives a quota of
        // 10000.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != mInfoListener) {
            mInfoListener.onProgressChanged(newProgress);
        }

    }

    protected Fragment getFragment() {
        return mFragment;
    }

    /**
     * Returns true only for FILECHOOSER_RESULTCODE, so the host can pass other request codes on
     * elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean bActivityResult = false;
        if (requestCode == FILECHOOSER_RESULTCODE) {
            bActivityResult = true;
            onActivityResultInternal(resultCode, intent);
        }
        return bActivityResult;
    }

    protected abstract void onActivityResultInternal(int resultCode, Intent intent);

    protected Intent createChooserIntent() {
        // Cleared first so a path from an earlier chooser is not reused; createCameraIntent sets
        // the new one.
        mCapturePath = "";
        Intent intent = createChooserIntent(createCameraIntent());
        return intent;
    }

    private Intent createChooserIntent(Intent... intents) {
        // The file picker is the chooser's main intent, and the camera intent is offered as an
        // extra choice alongside it.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        Intent filepickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filepickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        filepickIntent.setType("*/*");

        chooser.putExtra(Intent.EXTRA_INTENT, filepickIntent);
        return chooser;
    }


    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Saves to the public DCIM folder when external storage is mounted, and otherwise to a
        // DCIM folder in the app cache. The file name is the current time in milliseconds plus
        // ".jpg".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            storageDir.mkdirs();
            mCapturePath = storageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        } else {
            File storageDir = new File(getContext().getCacheDir(), Environment.DIRECTORY_DCIM);
            storageDir.mkdirs();
            mCapturePath = storageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        }

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            if (mFragment != null && mFragment.getContext() != null) {
                // convert file path to "content://" uri
                String providerName = mFragment.getContext().getPackageName() + ".web.fileprovider";
                fileUri = FileProvider.getUriForFile(mFragment.getContext(), providerName, new File(mCapturePath));

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            fileUri = Uri.fromFile(new File(mCapturePath));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        return intent;
    }


    protected String getCapturePath() {
        return mCapturePath;
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    protected Context getContext(){
        return mFragment.getActivity();
    }

    public void destroy() {
        // Quits the action thread's looper, so messages still queued are not handled.
        if (null != mActionThread) {
            mActionThread.quit();
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (null != mInfoListener) {
            mInfoListener.onReceiveTitle(title);
        }

    }

    public void attachBridgeAccess(BridgeAccessProxy.IBridgeAccess access) {
        mAccess = access;
    }

    /**
     * Callbacks passed on from the WebView; each call site skips them when no listener is set.
     */
    public interface WebViewInfoListener {
        public void onReceiveTitle(String title);

        public void onRequestLocationPermission(String origin);

        public void onProgressChanged(int process);

    }


}
