/*
 * Feeds a RecyclerView with the items of a batch-forwarded message, one view per
 * BatchForwardMsgItem. getItemViewType returns the position, and onCreateViewHolder asks
 * ForwardMsgViewFactory for a ForwardMessageView matching the item at that index, so each row gets
 * its own view type. setQueryParam and setJsonMsgs store shared state that each ViewHolder hands
 * to its view on bind. Because the values are read only at bind time, call these setters before
 * the rows are bound.
 */
package com.android.gmacs.forward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.bean.BatchForwardQueryParams;
import com.android.gmacs.forward.view.ForwardMessageView;
import com.android.gmacs.forward.view.ForwardMsgViewFactory;
import com.common.gmacs.parse.message.BatchForwardMsgItem;

import java.util.List;

public class BatchForwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built by setQueryParam and null until that runs. The same object is then passed to every
     * bound view.
     */
    private BatchForwardQueryParams queryParams;
    private List<String> jsonMsgs;
    /**
     * Passed to ForwardMsgViewFactory for every view it creates.
     */
    private int clientIndex;
    private LayoutInflater mInflater;
    private List<BatchForwardMsgItem> mDataList;

    public BatchForwardAdapter(Context context, List<BatchForwardMsgItem> dataSource, int clientIndex) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataSource;
        this.clientIndex = clientIndex;
    }

    @Override
    public int getItemCount() {
        // A null data list shows as an empty list instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    // The view type is the item position (see getItemViewType)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, position 3 yields view type 3, and the factory builds the view from item 3.
        ForwardMessageView messageView = ForwardMsgViewFactory.createItemView(mDataList.get(viewType), clientIndex);
        return new ViewHolder(messageView.createIMView(parent, mInflater), messageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BatchForwardMsgItem currentMsgItem = mDataList.get(position);
        BatchForwardMsgItem pre = null;
        // The first item (position 0) has no predecessor, so it always keeps its avatar.
        if ((position - 1) >= 0) {
            pre = mDataList.get(position - 1);
            // Hide the avatar when the previous message has the same sender
            if (currentMsgItem.message.mSenderInfo != null && pre.message.mSenderInfo != null) {
                // Both source and id must match. Two messages from the same id but with sources 1
                // and 2 count as different senders and both keep their avatars.
                if (currentMsgItem.message.mSenderInfo.mUserSource == pre.message.mSenderInfo.mUserSource
                        && currentMsgItem.message.mSenderInfo.mUserId.equals(pre.message.mSenderInfo.mUserId)) {
                    // This writes into the list item itself, so the cleared avatar persists for
                    // later binds of this item.
                    currentMsgItem.avatar = "";
                }
            }

        }
        ((ViewHolder)holder).setData(currentMsgItem, queryParams, jsonMsgs);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so RecyclerView never rebinds a holder built for one
        // item to show another item.
        return position;
    }

    /**
     * Each call replaces queryParams with a fresh object. Rows that are already bound keep the old
     * object until they are rebound.
     */
    public void setQueryParam(long msgId, String senderId, int senderSource, String receiverId, int receiverSource) {

        queryParams = new BatchForwardQueryParams();

        queryParams.setMsgId(msgId);
        queryParams.setSenderId(senderId);
        queryParams.setSenderSource(senderSource);

        queryParams.setReceiverId(receiverId);
        queryParams.setReceiverSource(receiverSource);
    }

    /**
     * Stored by reference and handed to every view at bind time.
     */
    public void setJsonMsgs(List<String> jsonMsgs) {
        this.jsonMsgs = jsonMsgs;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ForwardMessageView mMessageView;

        public ViewHolder(@NonNull View itemView, ForwardMessageView messageView) {
            super(itemView);
            mMessageView = messageView;
        }

        /**
         * The query params and the JSON list are set before setDataForView, so they are already on
         * the view when it renders the item.
         */
        public void setData(BatchForwardMsgItem currentMsgItem, BatchForwardQueryParams queryParams, List<String> jsonMsgs) {
            mMessageView.setQueryParam(queryParams);
            mMessageView.setJsonMsgs(jsonMsgs);
            mMessageView.setDataForView(currentMsgItem);
        }
    }
}
