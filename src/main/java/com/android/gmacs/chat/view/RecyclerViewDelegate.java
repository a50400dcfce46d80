/*
 * Builds the chat list on a WChatRecyclerView. The constructor sets a vertical LinearLayoutManager
 * and the message adapter, adds the load-more header and footer, and registers itself with the
 * RecyclerViewChatVV as the source of header and footer counts. The IChatView methods then forward
 * calls: paging goes to the header, footer visibility goes to the footer, and refresh and
 * multi-select go to the adapter.
 */
package com.android.gmacs.chat.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.gmacs.bean.BatchForwardMsgModel;
import com.android.gmacs.chat.view.widget.LoadMoreFooter;
import com.android.gmacs.chat.view.widget.LoadMoreHeader;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.android.gmacs.widget.recycler.WChatRecyclerView;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.RecyclerViewBridge;
import com.dortefen.wchat.logic.chat.vv.IRecyclerViewHeaderAndFooter;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;

import java.util.List;

public class RecyclerViewDelegate extends RecyclerViewBridge implements IChatView, IRecyclerViewHeaderAndFooter {
    private WChatRecyclerView recyclerView;
    private WChatRecyclerViewAdapter adapter;
    private LoadMoreHeader headerView;
    private LoadMoreFooter footerView;

    public RecyclerViewDelegate(WChatRecyclerView recyclerView, RecyclerViewChatVV recyclerViewChatVV, IMMessageListener listener, MoreActionListener moreActionListener) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        adapter = new WChatRecyclerViewAdapter(recyclerView.getContext(), recyclerViewChatVV, listener, moreActionListener);
        // Turns off the edge glow and stretch effect when the list is pulled past its ends.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        headerView = new LoadMoreHeader(recyclerView.getContext());
        footerView = new LoadMoreFooter(recyclerView.getContext());

        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        // Lets the chat VV ask for header and footer counts, presumably to offset adapter
        // positions by the extra rows.
        recyclerViewChatVV.setIRecyclerViewHeaderAndFooter(this);
    }

    @Override
    public void refresh(int firstVisibleItem, View msgView) {
        // msgView must be a direct child of recyclerView, since getChildViewHolder resolves the
        // holder from that view.
        adapter.updateItemAtPosition(firstVisibleItem, recyclerView.getChildViewHolder(msgView));
    }

    @Override
    public List<BatchForwardMsgModel> getSelectedMsgsProvider() {
        return adapter.getMultiSelectedMsgs();
    }

    @Override
    public void startLoadMore(IPaging.LoadMoreListener loadMoreListener) {
        // The load-more spinner lives in the header, so starting a load shows it at the top.
        headerView.start(loadMoreListener);
    }

    @Override
    public void stopLoadMore() {
        headerView.stop();
    }

    @Override
    public void hideFooter() {
        footerView.hide();
    }

    @Override
    public void showFooter() {
        footerView.show();
    }

    @Override
    public int getHeaderViewsCount() {
        // Counts come from the recycler view itself, including the header and footer added in the
        // constructor.
        return recyclerView.getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return recyclerView.getFooterViewsCount();
    }


    @Override
    public void setMoreOptionVisibility(Message message, boolean turnOn) {
        adapter.setMsgCheckBoxVisible(message, turnOn);
    }

    public WChatRecyclerViewAdapter getAdapter() {
        return adapter;
    }
}
