/*
 * Presenter for a full-screen capture screen. It asks for camera and microphone access, builds a
 * recorder on the attached view's surface, and opens or closes the camera with the lifecycle
 * callbacks. A press calls startRecord. stopRecord then either ends the clip or, for a short
 * press, takes a photo. Recorder events come back through the inner listener. It turns a clip no
 * longer than the minimum time into a photo and composes longer clips into the video directory.
 * The view then gets either the output path or a rotated bitmap. attach() must run before
 * onCreate.
 */
package com.android.gmacs.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.zenvelor.core.mvp.ABasePresenter;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.util.BitmapUtils;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.recorder.IRecorderListener;
import com.zenvelor.recorder.RecorderForIM;
import com.zenvelor.recorder.video.Clip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FullRecordPresenter<VIEW extends IFullRecordView> extends ABasePresenter<VIEW> {

    private static final String TAG = "FullRecordPresenter";

    /**
     * Both limits are in milliseconds, and the constructor always overwrites these defaults. A
     * clip whose duration is at or below mMinTime is turned into a photo in onClipStateChanged.
     */
    protected int mMinTime = 3*1000;//ms
    protected int mMaxTime = 20*1000;//ms
    /**
     * mVideoDirPath is the directory handed to compose for the finished video.
     */
    protected String mVideoDirPath = "";
    protected String mPhotoDirPath = "";
    //录制器
    protected RecorderForIM mRecorder;

    /**
     * Holds the path from the last successful compose and stays empty until one succeeds.
     * cancelRecord asks for this path to be cleaned up.
     */
    private String mOutVideoPath="";

    public FullRecordPresenter(int minRecordTime, int maxRecordTime, String videoDirPath, String photoDirPath) {
        mMinTime = minRecordTime;
        mMaxTime = maxRecordTime;
        mVideoDirPath = videoDirPath;
        mPhotoDirPath = photoDirPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initPermission and initRecorder both read mView, so a presenter that was never attached
        // fails here instead of deeper in setup.
        if (mView == null) {
            throw new RuntimeException("FullRecordPresenter未调用attach()方法！");
        }
        // The permission request does not block, so the recorder is built whether or not access
        // has been granted yet.
        initPermission();
        initRecorder();
    }

    protected void initPermission() {
        if (mView != null) {
            // Only permissions not yet granted are collected. If both are already held, no request
            // is made; otherwise one request with code 1 covers the missing ones.
            List<String> permissionList = new ArrayList<>();
            if (mView.getActivity().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (mView.getActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(mView.getActivity(),
                        permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }
    }

    protected void initRecorder() {
        RecorderListener recorderListener = new RecorderListener();
        //IM录制器
        mRecorder = new RecorderForIM(mView.getActivity(), mView.getSurfaceView(), mView.getRecorderParameters(),mMaxTime, recorderListener);
        mRecorder.initialize();
    }

    @Override
    public void onResume() {
        if (mRecorder != null) {
            Log.d("rec-l", "camera is front " + mRecorder.isFrontCamera());
            // Reopens the camera with the recorder's current facing, so a camera switch survives
            // pause and resume.
            mRecorder.openCamera(mRecorder.isFrontCamera());
        }
    }

    @Override
    public void onPause() {
        if (mRecorder != null) {
            // The camera is closed first. A recording still in progress (state 1) is then stopped
            // with true, the same value stopRecord passes for a press that was not short.
            mRecorder.closeCamera();
            // 1: recording in progress
            if (mRecorder.getRecordState() == 1) {
                mRecorder.stopRecord(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            mRecorder.release();
        }
        detachView();
    }


    /**
     * isRecorder is set by startRecord and cleared only after stopRecord reaches the recorder.
     * isFinishedRecord keeps the isFinished flag of the last stop call that got past the guard.
     */
    boolean isRecorder;
    boolean isFinishedRecord;
    public void startRecord() {
        isRecorder=true;
        mRecorder.startRecord();
    }

    public void stopRecord(boolean isShort,boolean isFinished,long duration) {
        // A stop without an earlier start is ignored, so repeated stop calls are harmless.
        if (!isRecorder)return;
        isFinishedRecord=isFinished;
        // With isFinished set and mMaxTime 20000, a duration of 20500 returns here without
        // stopping the recorder, and isRecorder stays true.
        if(isFinished&&duration-mMaxTime>0){
            return;
        }
        // A short press stops with false and then takes a photo; any other press stops with true
        // and takes no photo.
        mRecorder.stopRecord(!isShort);
        isRecorder=false;
        if (isShort) {
            //圖片類型
            mRecorder.takePhoto();
        }

    }

    /**
     * 圖片類型
     */
    public void capture(){
        // Takes a photo without touching isRecorder or the recorder's recording state.
        mRecorder.takePhoto();
    }

    public boolean switchCamera() {
        if (mRecorder != null) {
            return mRecorder.switchCamera();
        }
        return false;
    }

    public boolean isStartPreview(){
        return false;
    }
    public void cancelRecord() throws Exception {
        if (mRecorder != null) {
            // Deletes the current clip first, then hands mOutVideoPath to an async cleanup.
            // Exceptions from deleteClip propagate to the caller, unlike in the listener.
            mRecorder.deleteClip();
            VideoFileUtil.cleanupFileAsync(mOutVideoPath);
        }
    }

    public void setAutoFocus(Rect rect) {
        if (mRecorder != null) {
            mRecorder.focus(rect);
        }
    }

    /**
     * Most callbacks forward straight to the view. The clip, compose and photo callbacks hold the
     * photo-versus-video decision.
     */
    public class RecorderListener implements IRecorderListener {

        @Override
        public void onRecordStarted(int clipIndex) {

        }

        @Override
        public void onRecording(int clipIndex, long duration) {

        }

        @Override
        public void onRecordStopped(int clipIndex) {
            mView.onRecordStop();
        }

        @Override
        public void onClipAdded(int clipIndex) {

        }

        @Override
        public void onClipDeleted(int clipIndex) {
        }

        @Override
        public void onClipMoved(int srcIndex, int destIndex) {

        }

        @Override
        public void onClipDataChanged(int clipIndex, String clipId) {

        }

        @Override
        public void onClipStateChanged(int clipIndex) {
            // The clip is looked up by index, and a null clip is ignored.
            Clip curClip = mRecorder.getClip(clipIndex);
            if (curClip != null) {
                // 3: clip recorded and valid
                if (curClip.getState() == 3) {
                    // With mMinTime 3000, a 3000 ms clip becomes a photo and a 3001 ms clip goes
                    // on to be composed.
                    if (curClip.getDuration() <= mMinTime) {
                        Log.d("rec-l","onClipStateChanged isShort todeleteClip and takePhoto");
                        try {
                            // A failed delete is only logged, so the photo is still taken.
                            mRecorder.deleteClip();
                        }catch (Exception e){
                            Log.e(TAG,"onClipStateChanged delete clip异常"+e.toString());
                        }
                        mRecorder.takePhoto();
                    } else {
                        // The view receives the clip before compose starts. The composed path
                        // arrives later in onComposeFinished.
                        mRecorder.closeCamera();
                        mView.onRecordFinished(mRecorder.getClip(clipIndex));
                        mRecorder.compose(mVideoDirPath);
                    }
                }
            }
        }

        @Override
        public void onComposeBegin() {
        }

        @Override
        public void onComposeFinished(String jsonData) {
            // onDestroy detaches the view, and compose can finish after that, so a null view ends
            // the callback early.
            if(mView==null){
                return;
            }

            try {
                JSONObject jsonObject=new JSONObject(jsonData);
                // A missing "success" or "out_path" key throws JSONException, which is caught
                // below and only printed.
                Boolean isSuccess = (Boolean)jsonObject.get("success");
                if(isSuccess){
                    // mOutVideoPath changes only on success; on failure or bad JSON the view is
                    // not handed a path.
                    mOutVideoPath = (String)jsonObject.get("out_path");
                    mView.onComposeFinish(mOutVideoPath);
                } else {
                    Log.e(TAG, "onComposeFinished compose failed " + jsonData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComposing(int progress) {

        }

        @Override
        public void onCameraOpened(boolean isFrontCamera) {
            mView.onCameraOpened();
        }

        @Override
        public void onCameraClosed(boolean isFrontCamera) {
            mView.onCameraClosed();
        }

        @Override
        public void onCameraPreviewed(boolean isFrontCamera) {
            mView.onCameraPreview();
        }

        @Override
        public void onCameraSwitched(boolean isFrontCamera) {
            mView.onCameraSwitched(isFrontCamera);
        }

        @Override
        public void onFlashOpened() {

        }

        @Override
        public void onFlashClosed() {

        }

        @Override
        public void onCameraPreviewSize(int previewWidth, int previewHeight) {
            if (mView != null) {
                mView.onCameraPreviewSize(previewWidth, previewHeight);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Unlike onCameraPreviewSize, this forwards to the view without a null check.
            mView.onError(errCode,errMsg);
        }

        @Override
        public void onRecordingFrame(BaseFrame frame) {

        }

        @Override
        public void onFocused(boolean success) {

        }

        @Override
        public void onJsonLoaded(JSONObject jsonData) {

        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onReleased() {

        }

        @Override
        public void onTakenPhoto(byte[] data, int degree, int deviceOrientation) {
            try {
                // The clip is deleted on every photo, so neither a short press nor capture leaves
                // a clip behind.
                mRecorder.deleteClip();
            }catch (Exception e){
                Log.e(TAG,"onTakenPhoto delete clip异常"+e.toString());
            }
            Log.d("rec-wl", "takePhoto degree=" + degree + " deviceOrient=" + deviceOrientation);
            // front camera in landscape needs an extra half turn
            int rotation = (degree + deviceOrientation) % 360;
            if(mRecorder.isFrontCamera()) {
                if(deviceOrientation == 90 || deviceOrientation == 270){
                    rotation = degree + deviceOrientation + 180;
                    rotation %= 360;
                }
            }

                if (data != null) {
                    // No bitmap is built, and the view is not called, when data is null.
                    Bitmap bitmap = BitmapUtils.makeFitBitmap(data, rotation, false);
                    Log.d("rec-wl", "takePhoto makeFitBitmap done! " + bitmap.getWidth() + bitmap.getHeight());
                    // The second argument is true only when the device orientation is 0 or 180.
                    mView.onTakePicture(bitmap, deviceOrientation==0||deviceOrientation==180);
            }
        }
    };
}
