/*
 * Runs the scan loop on the caller's thread. The constructor starts a DecodeThread and the camera
 * preview, then asks for a preview frame for that thread and an autofocus. A failed decode asks
 * for the next frame. A successful one passes the Result to HandlerDecode and stops scanning until
 * restart_preview arrives. State decides whether autofocus repeats and whether a restart runs.
 */
package com.android.gmacs.zxing;

import android.os.Handler;
import android.os.Message;

import com.android.gmacs.R;
import com.android.gmacs.zxing.callback.HandlerDecodeCallback;
import com.android.gmacs.zxing.camera.CameraManager;
import com.android.gmacs.zxing.decode.DecodeThread;
import com.android.gmacs.zxing.result.HandlerDecode;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public class CaptureActivityHandler extends Handler {
    private DecodeThread mDecodeThread;
    /**
     * PREVIEW while frames are being requested, SUCCESS after a result, DONE after
     * quitSynchronously.
     */
    private State mState;

    private HandlerDecodeCallback mCallback;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(String mCharacterSet, ResultPointCallback callback, HandlerDecodeCallback handlerDecodeCallback) {
        mCallback = handlerDecodeCallback;

        mDecodeThread = new DecodeThread(this, mCharacterSet, callback);
        mDecodeThread.start();
        // Set to SUCCESS so the restartPreviewAndDecode call below passes its guard and sends the
        // first frame request.
        mState = State.SUCCESS;

        try {
            CameraManager.get().startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // The camera sends auto_focus back after each focus. Asking again only in PREVIEW keeps
        // focusing during a scan and stops it after success or quit.
        if (message.what == R.id.auto_focus) {
            if (mState == State.PREVIEW) {
                try {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Leaving PREVIEW ends the autofocus loop, and SUCCESS lets a later restart_preview
            // begin a new scan.
            mState = State.SUCCESS;

            HandlerDecode.handlerDecode((Result)message.obj, mCallback);

        } else if (message.what == R.id.decode_failed) {
            // When one decode fails, start another.
            mState = State.PREVIEW;

            try {
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void quitSynchronously() {
        mState = State.DONE;
        try {
            CameraManager.get().stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDecodeThread.quitHandler();
        // Drops decode replies still queued, so none reaches the callback after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        // Calls made while a scan is running or after DONE do nothing.
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            try {
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCallback.decodeRestartCallback();
        }
    }


    /**
     * Interrupts and releases the decode thread. It does not change mState.
     */
    public void clear() {
        if (mDecodeThread != null) {
            mDecodeThread.interrupt();
            mDecodeThread = null;
        }
    }

}
