/*
 * Provides the ListView-based chat view and its ListViewChatVV, and reports the user's scroll
 * direction. createChatViewDelegate inflates the ListView and wraps it in a ListViewDelegate;
 * initChatVV then passes that same ListView to listViewChatVV.init. createChatViewDelegate must
 * therefore run before initChatVV, or init receives a null list. setScrollListener must be called
 * before the user scrolls, because onScroll calls mScrollListener without a null check.
 */
package com.android.gmacs.chat.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.lifecycle.LifecycleOwner;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.common.gmacs.core.WChatClient;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.IChatVVCallBack;
import com.dortefen.wchat.logic.chat.vv.ListViewChatVV;

public class ListViewDelegateWrapper implements IChatViewWrapper {
    /**
     * Created with the wrapper and shared with the delegate, so the delegate and getChatVV return
     * views of one chat state.
     */
    private ListViewChatVV listViewChatVV = new ListViewChatVV();
    private ListView listView;
    /**
     * firstVisibleItem from the previous onScroll call, used to compare scroll direction.
     */
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;//标记是否滑动
    private IMMessageListener listener;

    private MoreActionListener moreActionListener;
    private ChatScrollListener mScrollListener;

    public ListViewDelegateWrapper(IMMessageListener listener, MoreActionListener moreActionListener) {
        this.listener = listener;
        this.moreActionListener = moreActionListener;
    }

    @Override
    public IChatView createChatViewDelegate(ViewGroup contentLayout) {
        listView = (ListView) LayoutInflater.from(contentLayout.getContext())
                .inflate(R.layout.wchat_chat_list_view, contentLayout, false);

        return new ListViewDelegate(listView, listViewChatVV, listener, moreActionListener);
    }

    @Override
    public IChatVV getChatVV() {
        return listViewChatVV;
    }

    @Override
    public void setScrollListener(ChatScrollListener chatScrollListener) {
        mScrollListener = chatScrollListener;
    }

    @Override
    public void initChatVV(LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack callBack) {
        // Without an explicit client, the client at index 0 is used.
        setInitChatVV(WChatClient.at(0), lifecycleOwner, param, callBack);
    }

    @Override
    public void initChatVV(WChatClient wChatClient, LifecycleOwner lifecycleOwner, ChatParam chatParam, IChatVVCallBack callBack) {
        setInitChatVV(wChatClient, lifecycleOwner, chatParam, callBack);
    }

    private void setInitChatVV(WChatClient wChatClient, LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack callBack) {
        listViewChatVV.init(wChatClient, lifecycleOwner, listView, param, callBack);
        // The scroll listener is installed after init, so it applies to the list that init
        // received.
        listViewChatVV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //静止状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    //滚动状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            //滚动时一直回调，直到停止滚动时才停止回调
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //判断滚动方向，如果向上滚动，lastVisibleItemPosition就应该逐渐变小，反之变大，初始值为0
                if (scrollFlag) {
                    // Direction is reported only while the user is touching or flinging; for
                    // example, a first visible item of 8 after 10 gives scrollUp. Position changes
                    // while idle only update the stored value.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        mScrollListener.scrollUp();

                    } else if (firstVisibleItem > lastVisibleItemPosition) {
                        mScrollListener.scrollDown();
                    }
                }

                //刷新lastVisibleItemPosition
                lastVisibleItemPosition = firstVisibleItem;

            }
        });
    }

}
