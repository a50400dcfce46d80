/*
 * Builds the chat list on a ListView. The constructor creates the message adapter and the
 * load-more header and footer, attaches them to the list, and then installs the adapter. The
 * IChatView methods then forward calls: paging goes to the header, footer visibility goes to the
 * footer, and refresh and multi-select go to the adapter.
 */
package com.android.gmacs.chat.view;

import android.view.View;
import android.widget.ListView;

import com.android.gmacs.bean.BatchForwardMsgModel;
import com.android.gmacs.chat.view.widget.LoadMoreFooter;
import com.android.gmacs.chat.view.widget.LoadMoreHeader;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.ListViewBridge;
import com.dortefen.wchat.logic.chat.vv.ListViewChatVV;

import java.util.List;

class ListViewDelegate extends ListViewBridge implements IChatView {
    private WChatListViewAdapter adapter;
    private LoadMoreHeader headerView;
    private LoadMoreFooter footerView;

    ListViewDelegate(ListView listView, ListViewChatVV listViewChatVV, IMMessageListener listener, MoreActionListener moreActionListener) {
        super(listView);
        adapter = new WChatListViewAdapter(listView.getContext(), listViewChatVV, listener, moreActionListener);
        headerView = new LoadMoreHeader(listView.getContext());
        footerView = new LoadMoreFooter(listView.getContext());
        // The header and footer are added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    @Override
    public void refresh(int firstVisibleItem, View view) {
        // Redraws the item at firstVisibleItem in place using its existing view, rather than
        // notifying the whole list.
        adapter.updateItemAtPosition(firstVisibleItem, view);
    }

    @Override
    public void startLoadMore(IPaging.LoadMoreListener loadMoreListener) {
        // The load-more spinner lives in the list header, so starting a load shows it at the top
        // of the list.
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

    public WChatListViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setMoreOptionVisibility(Message message, boolean turnOn) {
        // Shows or hides the selection checkbox for message, used when picking messages for batch
        // forwarding.
        adapter.setMsgCheckBoxVisible(message, turnOn);
    }

    @Override
    public List<BatchForwardMsgModel> getSelectedMsgsProvider() {
        return adapter.getMultiSelectedMsgs();
    }
}
