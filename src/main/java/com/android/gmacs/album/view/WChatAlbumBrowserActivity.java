/*
 * Shows album entries for the user and shop named in the launching intent, loading them page by
 * page through WChatAlbumBrowserPresenter. initData builds the request from intent extras, starts
 * the first fetch and adds a scroll listener that asks for more when scrolling stops on the last
 * row. The presenter answers through onFetchWChatAlbumBean with a list that replaces the held one:
 * the first answer attaches the adapter, and later ones refresh it and nudge the list down.
 * initData uses mListView, so initView must have run first.
 */
package com.android.gmacs.album.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.album.AlbumConstant;
import com.android.gmacs.album.model.WChatAlbumBean;
import com.android.gmacs.album.presenter.AlbumBrowserParam;
import com.android.gmacs.album.presenter.FetchWChatAlbumCallback;
import com.android.gmacs.album.presenter.WChatAlbumBrowserPresenter;
import com.android.gmacs.utils.UIKitEnvi;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册视图
 */
public class WChatAlbumBrowserActivity extends BaseActivity implements FetchWChatAlbumCallback {
    /**
     * Width of one image when four fit across the screen with three padding gaps, e.g. (1080 - 3 *
     * 12) / 4 = 261 pixels.
     */
    private final int IMAGE_MAX_SIZE = (UIKitEnvi.screenWidth - UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.album_image_padding) * 3) / 4;
    private ListView mListView;
    private List<WChatAlbumBean> chatAlbumBeans = new ArrayList<>();
    private WChatAlbumAdapter mAdapter;
    private WChatAlbumBrowserPresenter presenter;
    /**
     * Must stay declared after IMAGE_MAX_SIZE, which it reads during field initialization. Rows
     * that cover the screen height times four per row, e.g. 1920 / 261 rounds up to 8 rows, giving
     * 32, so the first page fills the screen and can be scrolled to its end.
     */
    private final int MAX_COUNT_PER_PAGE = ((int) Math.ceil((double) UIKitEnvi.screenHeight / IMAGE_MAX_SIZE)) * 4;

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.album_list);
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        // Missing numeric extras fall back to -1.
        int userSource = intent.getIntExtra("userSource", -1);
        String shopId = intent.getStringExtra("shopId");
        int shopSource = intent.getIntExtra("shopSource", -1);
        this.setTitle(getIntent().getStringExtra("albumTitle"));
        AlbumBrowserParam param = new AlbumBrowserParam(userId, userSource, shopId, shopSource,MAX_COUNT_PER_PAGE, 4, AlbumConstant.FETCHING_TYPE);
        presenter = new WChatAlbumBrowserPresenter(clientIndex, this, param, this);
        presenter.fetchImageMessages();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acting only on the idle state means a fling asks for at most one page, after it
                // settles, rather than one per scroll event.
                if (scrollState == SCROLL_STATE_IDLE) {
                    //到达底部，拉取新的
                    if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                        presenter.fetchImageMessages();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.android.gmacs.R.layout.wchat_activity_album);
    }

    @Override
    public void onFetchWChatAlbumBean(List<WChatAlbumBean> beanList) {
        // The list is emptied and refilled, not reassigned, because the adapter holds this same
        // list object; a new list would leave the adapter showing old rows.
        chatAlbumBeans.clear();
        chatAlbumBeans.addAll(beanList);
        if(mAdapter==null){
            mAdapter = new WChatAlbumAdapter(clientIndex,this, true, chatAlbumBeans);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
            // Scrolls down half an image width over 800 ms, e.g. about 130 pixels for 261-pixel
            // images, so the newly added rows start to come into view.
            mListView.smoothScrollBy(IMAGE_MAX_SIZE / 2, 800);
        }
    }

}
