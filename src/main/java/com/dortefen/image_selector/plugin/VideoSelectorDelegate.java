/*
 * Opens the album screen in video mode and answers the waiting Flutter call with the chosen video.
 * getSelectVideo saves the result, asks for one item on the "video" page, and starts
 * CameraAlbumActivity with its own request code. onActivityResult answers the saved result with a
 * two-item list of the video path and its cover, or with null when there is no usable data.
 */
package com.dortefen.image_selector.plugin;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.image_selector.CameraAlbumActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectorDelegate implements PluginRegistry.ActivityResultListener {

    private static final int CODE_REQUEST_VIDEO_SELECT = 30002;
    // Static, so the delegate that setup builds anew for a recreated activity answers the call made before.
    private static MethodChannel.Result pendingResult;
    private MethodCall methodCall;

    private Activity mActivity;

    public VideoSelectorDelegate(Activity activity) {
        this.mActivity = activity;
    }

    public void getSelectVideo(MethodCall methodCall, MethodChannel.Result result) {
        this.pendingResult = result;
        Intent intent = new Intent();
        intent.setClass(mActivity, CameraAlbumActivity.class);
        // Video selection is fixed at one item; the Dart arguments are not read.
        intent.putExtra("extra_max_count", 1);
        intent.putExtra("extra_page_type", "video");
        mActivity.startActivityForResult(intent, CODE_REQUEST_VIDEO_SELECT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_REQUEST_VIDEO_SELECT) {// 选择视频结果
            if (resultCode == Activity.RESULT_OK && data != null) {
                String videoPath = data.getStringExtra("extra_video_path");
                String videoCover = data.getStringExtra("extra_video_cover");
                // The list order is part of the reply: the path is at index 0 and the cover at
                // index 1. Either item is null if the activity did not put that extra.
                List<String> retData = new ArrayList<>();
                retData.add(videoPath);
                retData.add(videoCover);
                pendingResult.success(retData);
            } else if (pendingResult != null) {
                pendingResult.success(null);
            }
        }
        // Returning false lets the image delegate also see the result; it ignores the result
        // because the request code differs.
        return false;
    }
}
