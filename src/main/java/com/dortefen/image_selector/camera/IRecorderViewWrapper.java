/*
 * Extends the recorder view contract with start and stop hooks and a recorded-time query.
 */
package com.dortefen.image_selector.camera;

import com.zenvelor.recorder.wrapper.IRecorderView;

public interface IRecorderViewWrapper extends IRecorderView {

    void onStartRecord();

    long getRecordTime();

    void onStopRecord();

}
