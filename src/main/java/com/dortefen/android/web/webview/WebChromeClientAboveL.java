/*
 * Handles file-chooser requests from web pages. It asks for the camera permission, and once that
 * is granted it keeps the page's callback and starts the chooser intent from the fragment. The
 * result comes back through onActivityResultInternal. That method answers the stored callback with
 * the captured photo when a file exists at the capture path, otherwise with the URI carried by the
 * result intent, and with null on cancel or error.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.grant.PermissionsManager;
import com.dortefen.android.web.webview.grant.PermissionsResultAction;

import java.io.File;

/**
 * 显示图片选择框/文件选择框
 *
 */
class WebChromeClientAboveL extends BaseWebChromeClient {

    /**
     * Set only once permission is granted, and cleared when a file or error answer is delivered,
     * so it ties one chooser launch to its result.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL; // 网页中上传图片回调

    public WebChromeClientAboveL(Fragment f, ActionDispatcher mActionDispatcher) {
        super(f, mActionDispatcher);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        WebLogger.INSTANCE.d("PermissionsManager", "web onShowFileChooser");
        // Returning false means this client does not take the request. Returning true below
        // obliges it to answer valueCallback: onDenied answers with null, and the grant path
        // answers from the activity result.
        if (getFragment() == null || getContext() == null) {
            return false;
        }

        WebLogger.INSTANCE.d("PermissionsManager", "web requestPermissionsIfNecessaryForResult");
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getFragment().getActivity(), new String[]{"android.permission.CAMERA"}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                WebLogger.INSTANCE.d("PermissionsManager", "web Permission granted");
                mUploadCallbackAboveL = valueCallback;
                Intent intent = createChooserIntent();

                // The chooser is started from the fragment with request code 1000, so the fragment
                // receives its result.
                getFragment().startActivityForResult(intent, 1000);
            }

            @Override
            public void onDenied(String permission) {
                WebLogger.INSTANCE.d("PermissionsManager", "web Permissin Denid:" + permission);
                if (valueCallback != null) {
                    // A denied permission still answers the page with null, so the file input is
                    // not left waiting.
                    valueCallback.onReceiveValue(null);
                }

                new PermissionsDialog(getContext(), PermissionsDialog.PermissionsStyle.CAMERA).show();
            }
        });

        return true;
    }

    @Override
    protected void onActivityResultInternal(int resultCode, Intent intent) {
        try {
            if (mUploadCallbackAboveL == null) {
                return;
            }

            if (resultCode != Activity.RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(null);
                return;
            }

            // The capture path is checked first. If a file exists there, the photo is returned;
            // otherwise the result is treated as a picked item and its data URI is used.
            String tempCameraPath = getCapturePath();
            String path = FileUtils.getPath(getContext(), Uri.fromFile(new File(tempCameraPath)));
            File file = new File(path);
            if (file.exists()) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                mUploadCallbackAboveL = null;

                // 通知媒体库更新
                File dir = new File(tempCameraPath);
                // The media scan is run on the captured file itself.
                scanPhotos(dir.getPath(), getContext());
            } else {
                // A null result intent throws here and falls into the catch, which answers null.
                Uri result = intent.getData();
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    mUploadCallbackAboveL = null;
                }
            }
        } catch (Exception e) {
            WebLogger.INSTANCE.e("WebView", "上传错误 e：" + e);
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }

    }


    /**
     * 通知系统更新图片, 给截图之后使用系统提供的摄像头拍摄的功能
     */
    public static void scanPhotos(String path, Context context) {
        // Broadcasting the file URI asks the media scanner to index it, so the new photo appears
        // in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }


}
