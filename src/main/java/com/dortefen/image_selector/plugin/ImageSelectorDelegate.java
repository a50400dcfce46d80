/*
 * Opens the album screen to pick images and sends the chosen paths back to the waiting Flutter
 * call. getSelectImages saves the call's result, passes the optional startIndex and maxCount
 * arguments as extras, and starts CameraAlbumActivity with its own request code. When the activity
 * returns, onActivityResult takes the path list from "extra_image_list" and answers the saved
 * result with it. getSelectImages must run before the result arrives, because onActivityResult
 * answers whatever result was saved last.
 */
package com.dortefen.image_selector.plugin;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.image_selector.CameraAlbumActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;

public class ImageSelectorDelegate implements PluginRegistry.ActivityResultListener {

    /**
     * This request code differs from the video delegate's 30002, so each delegate reacts only to
     * the activity it started.
     */
    private static final int CODE_REQUEST_IMAGE_SELECT = 30001;
    // Static, so the delegate that setup builds anew for a recreated activity answers the call made before.
    private static MethodChannel.Result pendingResult;
    private MethodCall methodCall;

    private Activity mActivity;

    public ImageSelectorDelegate(Activity activity) {
        this.mActivity = activity;
    }

    public void getSelectImages(MethodCall methodCall, MethodChannel.Result result) {
        this.pendingResult = result;
        Intent intent = new Intent();
        intent.setClass(mActivity, CameraAlbumActivity.class);
        if (methodCall.hasArgument("startIndex")) {
            // The argument is passed through only when Dart supplied it; otherwise the picker
            // falls back to its own defaults.
            intent.putExtra("extra_start_index", (Integer)methodCall.argument("startIndex"));
        }
        if(methodCall.hasArgument("maxCount")){
            intent.putExtra("extra_max_count", (Integer)methodCall.argument("maxCount"));
        }
        mActivity.startActivityForResult(intent, CODE_REQUEST_IMAGE_SELECT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_REQUEST_IMAGE_SELECT) {// 选择图片结果
            // A successful return that carries data answers with the images; any other return answers with null.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> imageList = data.getStringArrayListExtra("extra_image_list");
                pendingResult.success(imageList);
            } else if (pendingResult != null) {
                pendingResult.success(null);
            }
        }
        // Returning false reports the result as not handled, so it still reaches other registered
        // listeners such as the video delegate.
        return false;
    }
}
