/*
 * Base holder for one row of a forwarded-message list. The factory sets the row's client index and
 * content type. createIMView builds the view through the overridable initView, and setDataForView
 * binds an item. Subclasses read the index, query parameters and JSON message list stored here
 * when they bind a card.
 */
package com.android.gmacs.forward.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.gmacs.bean.BatchForwardQueryParams;
import com.common.gmacs.parse.message.BatchForwardMsgItem;

import java.util.List;

public class ForwardMessageView {
    protected View mContentView;
    protected BatchForwardMsgItem mBatchMessage;
    protected int clientIndex;
    protected BatchForwardQueryParams queryParams;
    protected List<String> jsonMsgs;
    private String contentType;

    /**
     * Returns whatever initView yields. The base version returns mContentView, which stays null
     * unless a subclass assigns it.
     */
    public View createIMView(ViewGroup parentView, LayoutInflater inflater) {
        return initView(inflater, parentView);
    }

    protected View initView(LayoutInflater inflater, ViewGroup parentView) {
        return mContentView;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDataForView(BatchForwardMsgItem imMessage) {
        mBatchMessage = imMessage;
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }

    public void setQueryParam(BatchForwardQueryParams param) {
        this.queryParams = param;
    }

    public void setJsonMsgs(List<String> jsonMsgs) {
        this.jsonMsgs = jsonMsgs;
    }
}
