/*
 * Fills each album row from a WChatAlbumBean. The bean marks a slice, startIndex to endIndex, of
 * its messageList, and the row's image slots show that slice in order, hiding any slot past the
 * slice or past the list's end. Outside the browser, the talk header shows on a bean whose
 * startIndex is 0, and the "more" label shows when bean.more is positive. Both of them open
 * WChatAlbumBrowserActivity for that talk through openTalkAlbum. Tapping an image opens its media
 * with ACTION_VIEW, using the location and MIME type that paths returns.
 */
package com.android.gmacs.album.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.album.model.WChatAlbumBean;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;

import java.util.List;

/**
 * Rows of an album: a talk's header on its first row (previews only), the time section label,
 * then up to four pictures or videos. In the preview, the talk header and its "more" entry open
 * that talk's whole album.
 */
public class WChatAlbumAdapter extends BaseAdapter {
    /**
     * Passed on to the browser screen so it works with the same client.
     */
    private final int clientIndex;
    private final Context context;
    /**
     * True on the album screen of one talk, where the header and the "more" entry stay hidden.
     */
    private final boolean isBrowser;
    private final List<WChatAlbumBean> beans;

    public WChatAlbumAdapter(int clientIndex, Context context, boolean isBrowser, List<WChatAlbumBean> beans) {
        this.clientIndex = clientIndex;
        this.context = context;
        this.isBrowser = isBrowser;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public WChatAlbumBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, including the hidden cases,
        // and nothing from an earlier row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wchat_album_item, parent, false);
        }
        final WChatAlbumBean bean = getItem(position);
        View header = convertView.findViewById(R.id.album_talk_header);
        // Only the first row of a talk carries its header, and only in the preview.
        header.setVisibility(!isBrowser && bean.startIndex == 0 ? View.VISIBLE : View.GONE);
        ((NetworkImageView) convertView.findViewById(R.id.album_talk_avatar)).setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrl(bean.getAvatar());
        ((TextView) convertView.findViewById(R.id.album_talk_name)).setText(bean.getName());
        TextView time = convertView.findViewById(R.id.album_time);
        time.setText(bean.formattedTime);
        time.setVisibility(TextUtils.isEmpty(bean.formattedTime) ? View.GONE : View.VISIBLE);
        LinearLayout images = convertView.findViewById(R.id.album_images);
        // With four slots, startIndex 4 and endIndex 6, the slots show messages 4, 5 and 6. The
        // fourth slot (index 7) goes INVISIBLE, so it keeps its space and the others stay in their
        // columns.
        for (int i = 0; i < images.getChildCount(); i++) {
            NetworkImageView image = (NetworkImageView) images.getChildAt(i);
            int index = bean.startIndex + i;
            if (index > bean.endIndex || index >= bean.messageList.size()) {
                image.setVisibility(View.INVISIBLE);
                continue;
            }
            // final so the click listener of this slot captures its own paths.
            final String[] paths = paths(bean.messageList.get(index).getMsgContent());
            image.setVisibility(View.VISIBLE);
            // A gray placeholder shows while loading, and an error image shows if loading fails.
            image.setDefaultImageResId(R.color.gray_ebebeb).setErrorImageResId(R.drawable.wchat_ic_album_image_error).setImageUrl(paths[0]);
            // The viewer gets the media location in paths[1] and its MIME type in paths[2].
            image.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(paths[1]), paths[2])));
        }
        TextView more = convertView.findViewById(R.id.album_more);
        more.setVisibility(!isBrowser && bean.more > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the label is hidden, formatted with bean.more.
        more.setText(context.getString(R.string.album_more, bean.more));
        // Both listeners are reset on every bind, so a recycled row never opens an earlier bean's
        // talk.
        View.OnClickListener openTalkAlbum = v -> openTalkAlbum(bean);
        header.setOnClickListener(openTalkAlbum);
        more.setOnClickListener(openTalkAlbum);
        return convertView;
    }

    /** The thumbnail, the media to open and its type. */
    private static String[] paths(IMMessage content) {
        // A video shows its thumbnail, preferring the local copy, but opens the remote url first
        // and falls back to the local file. Any other content is cast to IMImageMsg.
        if (content instanceof IMVideoMsg) {
            IMVideoMsg video = (IMVideoMsg) content;
            return new String[]{TextUtils.isEmpty(video.thumbnailLocalUrl) ? video.thumbnailUrl : video.thumbnailLocalUrl,
                    TextUtils.isEmpty(video.url) ? video.localUrl : video.url, "video/*"};
        }
        IMImageMsg image = (IMImageMsg) content;
        // An image uses the same path for the thumbnail and for viewing: the remote url, or the
        // local path when the url is empty.
        String path = TextUtils.isEmpty(image.url) ? image.localUrl : image.url;
        return new String[]{path, path, "image/*"};
    }

    private void openTalkAlbum(WChatAlbumBean bean) {
        // The row's first message supplies the talk's shop, if there is one.
        Message last = bean.messageList.get(bean.startIndex);
        ShopParams shop = last.getTalkShopParams();
        Intent intent = new Intent(context, WChatAlbumBrowserActivity.class)
                .putExtra("clientIndex", clientIndex)
                .putExtra("userId", bean.userInfo.getId())
                .putExtra("userSource", bean.userInfo.getSource())
                .putExtra("albumTitle", bean.getName());
        // Shop extras are added only for a shop talk; otherwise the browser gets only the user.
        if (shop != null) intent.putExtra("shopId", shop.getShopId()).putExtra("shopSource", shop.getShopSource());
        context.startActivity(intent);
    }
}
