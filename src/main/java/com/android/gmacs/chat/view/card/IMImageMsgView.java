/*
 * Shows a picture message in a box half as wide as the row allows. The box is resized to the
 * picture's proportions when its dimensions are known. The local file is loaded when it exists and
 * the URL otherwise, and the same choice decides what a tap hands to the device's viewer.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.android.gmacs.R;
import com.android.gmacs.utils.FileProviderUtil;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;

import java.io.File;

/**
 * Picture message, scaled into the bubble; a tap opens the picture in the device's viewer.
 */
public class IMImageMsgView extends IMMessageView {
    private NetworkImageView mImage;
    /**
     * Side of the square box that bounds the picture, set once in initView and reused on every
     * bind.
     */
    private int mMaxWidth;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // A row max width of 600 gives a 300 by 300 box, and 100 (a third of it) as the lower
        // limits passed to getScaleSize.
        mMaxWidth = maxWidth / 2;
        mImage = new NetworkImageView(inflater.getContext());
        mImage.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        mImage.setLayoutParams(new ViewGroup.LayoutParams(mMaxWidth, mMaxWidth));
        mContentView = mImage;
        mContentView.setOnClickListener(this);
        mContentView.setOnTouchListener(onTouchListener);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        IMImageMsg image = (IMImageMsg) imMessage;
        // A width or height of zero or less means the size is unknown, and the full square box is
        // used.
        int[] size = image.width > 0 && image.height > 0
                ? ImageUtil.getScaleSize(image.width, image.height, mMaxWidth, mMaxWidth, mMaxWidth / 3, mMaxWidth / 3) : new int[]{mMaxWidth, mMaxWidth};
        // The existing layout params are edited in place, so a recycled card takes the new size of
        // each message it is bound to.
        mImage.getLayoutParams().width = size[0];
        mImage.getLayoutParams().height = size[1];
        // The placeholder shows while loading and on error. A localUrl that is empty or whose file
        // is gone falls back to the remote url.
        mImage.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle).setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle)
                .setImageUrl(!TextUtils.isEmpty(image.localUrl) && new File(image.localUrl).exists() ? image.localUrl : image.url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        IMImageMsg image = (IMImageMsg) mIMMessage;
        // A local picture goes to the viewer through the app's FileProvider with a read grant.
        Uri uri = !TextUtils.isEmpty(image.localUrl) && new File(image.localUrl).exists()
                ? FileProvider.getUriForFile(v.getContext(), FileProviderUtil.getFileProviderAuthority(v.getContext()), new File(image.localUrl))
                : Uri.parse(String.valueOf(image.url));
        // The read grant lets the viewer open a FileProvider URI; a remote URL is passed
        // unchanged.
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
