/*
 * Integer codes for the state of an upload task: success is 2 and error is -1.
 */
package com.dortefen.media_upload;

public class UploadConstants {
    public static class State {
        public static final int MEDIA_UPLOAD_INIT = 0;
        public static final int MEDIA_UPLOAD_UPLOADING = 1;
        public static final int MEDIA_UPLOAD_SUCCESS = 2;
        public static final int MEDIA_UPLOAD_ERROR = -1;
    }
}
