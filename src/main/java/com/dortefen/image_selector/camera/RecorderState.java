/*
 * Int constants for request codes and for a recorder lifecycle numbered 0 through 9.
 */
package com.dortefen.image_selector.camera;

public class RecorderState {

    /**
     * busniess state
     */
    public static final int HYBRID_BUSINESS_REQUEST = 0b10000000000;
    /**
     * Each request code here sets the same top bit as HYBRID_BUSINESS_REQUEST plus one distinct
     * lower bit. A bitwise AND with HYBRID_BUSINESS_REQUEST is therefore nonzero for all four,
     * while the lower bits tell them apart.
     */
    public static final int BUSINESS_RECORD_REQUEST = 0b10000100000;
    public static final int BUSINESS_SELECT_REQUEST = 0b10001000000;
    public static final int BUSINESS_REMOVE_REQUEST = 0b10010000000;


    /** recorder state */
    public static final int RECORDER_IDLE = 0;
    public static final int RECORDER_START =1 ;
    public static final int RECORDER_RECORDING = 2;
    public static final int RECORDER_STOP = 3;
    public static final int RECORDER_COMPOSING =4 ;
    public static final int RECORDER_START_COMPOSE = 5;
    public static final int RECORDER_COMPOSED = 6;
    public static final int RECORDER_UPLOADING = 7;
    public static final int RECORDER_START_UPLOAD = 8;
    public static final int RECORDER_UPLOADED = 9;


}
