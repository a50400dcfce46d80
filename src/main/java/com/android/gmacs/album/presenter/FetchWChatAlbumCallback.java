package com.android.gmacs.album.presenter;

import com.android.gmacs.album.model.WChatAlbumBean;

import java.util.List;

/**
 * Receives the album rows that a fetch built.
 */
public interface FetchWChatAlbumCallback {
    void onFetchWChatAlbumBean(List<WChatAlbumBean> beanList);
}
