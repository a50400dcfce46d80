/*
 * Holds the preview grid's row and column limits per talk and the message show types to fetch,
 * readable within the package.
 */
package com.android.gmacs.album.presenter;

public class AlbumPreviewParam {
    int maxRowPerTalk;
    int maxColumnPerTalk;
    String[] msgShowType;

    public AlbumPreviewParam(int maxRowPerTalk, int maxColumnPerTalk, String[] msgShowType) {
        this.maxRowPerTalk = maxRowPerTalk;
        this.maxColumnPerTalk = maxColumnPerTalk;
        this.msgShowType = msgShowType;
    }
}
