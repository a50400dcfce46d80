package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.common.gmacs.msg.data.IMLocationMsg;

/**
 * Location message: the address; a tap shows the place in a map app.
 */
public class IMLocationMsgView extends IMBubbleTextView {
    @Override
    public void onClick(View v) {
        super.onClick(v);
        IMLocationMsg location = (IMLocationMsg) mIMMessage;
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + location.latitude + "," + location.longitude + "?q=" + Uri.encode(String.valueOf(location.address)))));
    }
}
