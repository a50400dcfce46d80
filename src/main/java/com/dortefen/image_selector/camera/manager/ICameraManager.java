/*
 * Callback that receives the new preview width and height when they change.
 */
package com.dortefen.image_selector.camera.manager;

public interface ICameraManager {

    void onPreviewSizeChanged(int previewWidth, int previewHeight);

}
