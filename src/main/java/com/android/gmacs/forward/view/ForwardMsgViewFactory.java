/*
 * Picks a row view for a forwarded item from its message show type, then tags the view with the
 * client index and that type.
 */
package com.android.gmacs.forward.view;

import android.text.TextUtils;

import com.common.gmacs.parse.message.BatchForwardMsgItem;

public class ForwardMsgViewFactory {
    public static ForwardMessageView createItemView(BatchForwardMsgItem message, int clientIndex) {
        String contentType = message.message.getMsgContent().getShowType();
        return createItemViewByContentType(contentType, clientIndex);
    }

    /**
     * A null or empty type returns null, so callers must check. "text" gets the text row and any
     * other type gets the universal row. The view is not inflated here, so createIMView must run
     * before setDataForView.
     */
    public static ForwardMessageView createItemViewByContentType(String contentType, int clientIndex) {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        ForwardMessageView view;
        switch (contentType) {
            case "text":
                view = new ForwardTextMessageView();
                break;
            default:
                view = new ForwardUniversalMessageView();
                break;
        }
        view.setClientIndex(clientIndex);
        view.setContentType(contentType);
        return view;
    }
}
