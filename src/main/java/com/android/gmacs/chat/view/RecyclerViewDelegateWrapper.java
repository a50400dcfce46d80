/*
 * Builds a RecyclerView-based chat view and connects it to one RecyclerViewChatVV, then reports
 * the direction of vertical scrolling to a registered listener. createChatViewDelegate inflates
 * the recycler view and must run before either initChatVV overload, because init hands that view
 * to chatVV and attaches the scroll callback to it. A scroll listener must be set before any
 * scroll event arrives, since onScrolled calls it without a null check.
 */
package com.android.gmacs.chat.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.android.gmacs.widget.recycler.WChatRecyclerView;
import com.common.gmacs.core.WChatClient;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.IChatVVCallBack;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;

public class RecyclerViewDelegateWrapper implements IChatViewWrapper {
    private IMMessageListener listener;
    private MoreActionListener moreActionListener;
    /**
     * Created once per wrapper; the same instance goes to the delegate and is returned by
     * getChatVV.
     */
    private RecyclerViewChatVV chatVV = new RecyclerViewChatVV();
    private WChatRecyclerView recyclerView;
    private ChatScrollListener mScrollListener;

    public RecyclerViewDelegateWrapper(IMMessageListener messageListener, MoreActionListener moreActionListener) {
        this.listener = messageListener;
        this.moreActionListener = moreActionListener;
    }

    @Override
    public IChatView createChatViewDelegate(ViewGroup root) {
        recyclerView = (WChatRecyclerView) LayoutInflater.from(root.getContext()).inflate(R.layout.wchat_chat_recycler_view, root, false);
        return new RecyclerViewDelegate(recyclerView, chatVV, listener, moreActionListener);
    }

    @Override
    public IChatVV getChatVV() {
        return chatVV;
    }

    @Override
    public void setScrollListener(ChatScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    @Override
    public void initChatVV(LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack presenter) {
        // Uses the client at index 0 when no client is given.
        setInitChatVV(WChatClient.at(0), lifecycleOwner, param, presenter);
    }

    @Override
    public void initChatVV(WChatClient client, LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack presenter) {
        setInitChatVV(client, lifecycleOwner, param, presenter);
    }

    /**
     * Each call adds another scroll callback, so calling it twice reports every scroll event
     * twice.
     */
    private void setInitChatVV(WChatClient client, LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack presenter) {
        chatVV.init(client, lifecycleOwner, recyclerView, param, presenter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy reports scrollDown and a negative dy reports scrollUp; a dy of 0
                // reports neither.
                if (dy > 0) {
                    //向下滚动
                    mScrollListener.scrollDown();
                } else if (dy < 0) {
                    //向上滚动
                    mScrollListener.scrollUp();
                }
            }
        });
    }
}
