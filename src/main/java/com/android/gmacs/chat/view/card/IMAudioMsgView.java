/*
 * Shows a voice message as one line of text with its duration, and hands the recording to an
 * outside audio player on tap. The local copy is preferred over the remote URL.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.gmacs.utils.FileProviderUtil;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;

import java.io.File;

/**
 * Voice message: its length; a tap plays it in the device's player.
 */
public class IMAudioMsgView extends IMBubbleTextView {
    @Override
    protected CharSequence text(IMMessage imMessage) {
        // Appends the duration and a double-quote mark to the plain text; a duration of 12 gives
        // the text, a space and 12".
        return imMessage.getPlainText() + " " + ((IMAudioMsg) imMessage).duration + "\"";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        IMAudioMsg audio = (IMAudioMsg) mIMMessage;
        // An empty localUrl falls back to the remote url; when both are empty the tap does nothing
        // more than the tracking in super.
        String url = TextUtils.isEmpty(audio.localUrl) ? audio.url : audio.localUrl;
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        // A string with no scheme is taken as a bare file path and wrapped as a content URI from
        // the app's FileProvider, so the player can open it with the read grant below.
        if (uri.getScheme() == null) uri = FileProvider.getUriForFile(v.getContext(), FileProviderUtil.getFileProviderAuthority(v.getContext()), new File(url));
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
