/*
 * Settings for the album browser: the other party's id and source, an optional shop id and source,
 * the request size, the column count and the message show types. Fields are package-private, so
 * only code in this package reads them.
 */
package com.android.gmacs.album.presenter;

public class AlbumBrowserParam {
    String otherId;
    int otherSource;
    /**
     * The defaults mean no shop: an empty id and source -1, which the five-argument constructor
     * keeps.
     */
    String shopId = "";
    int shopSource = -1;
    int maxCountPerRequest;
    int maxColumnPerTalk;
    String[] msgShowType;

    public AlbumBrowserParam(String otherId, int otherSource, int maxCountPerRequest, int maxColumnPerTalk, String[] msgShowType) {
        this.otherId = otherId;
        this.otherSource = otherSource;
        this.maxCountPerRequest = maxCountPerRequest;
        this.maxColumnPerTalk = maxColumnPerTalk;
        this.msgShowType = msgShowType;
    }

    public AlbumBrowserParam(String otherId, int otherSource, String shopId, int shopSource, int maxCountPerRequest, int maxColumnPerTalk, String[] msgShowType) {
        this.otherId = otherId;
        this.otherSource = otherSource;
        this.shopId = shopId;
        this.shopSource = shopSource;
        this.maxCountPerRequest = maxCountPerRequest;
        this.maxColumnPerTalk = maxColumnPerTalk;
        this.msgShowType = msgShowType;
    }
}
