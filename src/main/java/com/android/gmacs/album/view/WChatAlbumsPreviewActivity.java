/*
 * Shows a preview list of album entries fetched through WChatAlbumPreviewPresenter. The presenter
 * is built in onCreate so that initData can start the fetch. Both of its callbacks, onRefresh and
 * onFetchWChatAlbumBean, end in refreshUI, which creates the adapter on first use and otherwise
 * only notifies it.
 */
package com.android.gmacs.album.view;

import android.os.Bundle;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.album.AlbumConstant;
import com.android.gmacs.album.model.WChatAlbumBean;
import com.android.gmacs.album.presenter.AlbumPreviewParam;
import com.android.gmacs.album.presenter.WChatAlbumPreviewPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览
 */
public class WChatAlbumsPreviewActivity extends BaseActivity implements WChatAlbumPreviewPresenter.IAlbumPreviewPresenterObserver {
    private ListView mListView;
    private List<WChatAlbumBean> albumBeans = new ArrayList<>();
    private WChatAlbumAdapter mAdapter;
    private WChatAlbumPreviewPresenter presenter;
    private final AlbumPreviewParam param = new AlbumPreviewParam(3, 4, AlbumConstant.FETCHING_TYPE);

    @Override
    protected void initView() {
        setTitle(R.string.album_preview);
        mListView = (ListView) findViewById(R.id.album_list);
    }

    @Override
    protected void initData() {
        presenter.fetchImageMessages();
    }

    @Override
    public void onRefresh() {
        refreshUI();
    }

    private void refreshUI() {
        if (mAdapter == null) {
            // The flag is false here, where the browser screen passes true.
            mAdapter = new WChatAlbumAdapter(clientIndex, this, false, albumBeans);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initData calls fetchImageMessages on it and would hit a null
        // presenter otherwise.
        presenter = new WChatAlbumPreviewPresenter(clientIndex, this, param, this);
        setContentView(R.layout.wchat_activity_album);
    }

    @Override
    public void onFetchWChatAlbumBean(List<WChatAlbumBean> beanList) {
        // Refilled in place so that the adapter, which holds this same list object, sees the new
        // entries.
        albumBeans.clear();
        albumBeans.addAll(beanList);
        refreshUI();
    }
}
