// Working replacement for the IM SDK's attachment contract (com.common.gmacs, not served): contents whose file is uploaded report progress.
package com.common.gmacs.msg;

import com.common.gmacs.parse.message.Message;

public interface WithAttachment {
    void setUploadListener(UploadListener listener);

    interface UploadListener {
        void onUploading(Message message, int progress);
    }
}
