/*
 * Opens cameras through the android.hardware.Camera API and wraps each one in a CameraProxy that
 * forwards preview, focus, parameter, orientation and capture calls to it. One shared
 * CameraManager comes from instance(). Each cameraOpen call opens a new Camera, which its proxy
 * holds until release. Despite their names, setPreviewDisplayAsync and startPreviewAsync run on
 * the calling thread. The platform requires the preview display to be set before the preview
 * starts, and a running preview before takePicture.
 */
package com.dortefen.image_selector.camera.manager;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the device camera and hands out the proxy through which CameraHolder drives it.
 */
public class CameraManager {

    private static final CameraManager sInstance = new CameraManager();

    public static CameraManager instance() {
        return sInstance;
    }

    /**
     * Opens the camera with this id; throws when it cannot be opened.
     */
    public CameraProxy cameraOpen(int cameraId) {
        // When opening fails, no proxy is created, so there is nothing to release.
        return new CameraProxy(Camera.open(cameraId));
    }

    public static class CameraProxy {

        private final Camera mCamera;

        private CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public void release() {
            mCamera.release();
        }

        public void startPreviewAsync() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void autoFocus(Camera.AutoFocusCallback callback) {
            mCamera.autoFocus(callback);
        }

        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // A null postview selects the three-callback takePicture overload, which passes no
            // postview callback.
            if (postview == null) {
                mCamera.takePicture(shutter, raw, jpeg);
            } else {
                mCamera.takePicture(shutter, raw, postview, jpeg);
            }
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public void setPreviewDisplayAsync(SurfaceHolder holder) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // Wraps the checked IOException in an unchecked one, so the failure still reaches
                // the caller.
                throw new RuntimeException(e);
            }
        }
    }
}
