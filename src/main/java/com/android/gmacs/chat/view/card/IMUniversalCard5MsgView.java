/*
 * Renders a chat card message made of a card title, a "more" link and a variable-length list of
 * item rows, each with a title, content, price, optional image and labels. initView inflates one
 * of three layouts and wires the "more" view, and it must run before setDataForView, which uses
 * the views it finds. setDataForView fills the rows, first calling checkReuse so that enough rows
 * exist; rows and label views are kept and reused across later binds. Each clickable view carries
 * its data as a tag, and onClick uses that tag to choose which URL to open.
 */
package com.android.gmacs.chat.view.card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.chat.view.widget.LabelView;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IMUniversalCard5MsgView extends IMMessageView {

    private final int COLOR_BACKGROUND = 0xffe6f2fd;
    private final int COLOR_TEXT = 0xff1d6ecb;
    /**
     * Rows inflated so far, in the same order as the parallel arrays below; its size matches
     * itemViewCount after checkReuse.
     */
    private List<LinearLayout> mItemLayout = new ArrayList<LinearLayout>();
    private TextView mTvMore;
    private LinearLayout mLlItem;
    /**
     * Number of rows created; the per-row arrays always have at least this length once set.
     */
    private int itemViewCount;

    /**
     * Per-row view arrays indexed by row position; they stay null until checkReuse first runs with
     * a positive count.
     */
    private TextView[] mTitle;
    private TextView[] mTvPrice;
    private TextView[] mContent;
    private TextView mTvCardTitle;
    private NetworkImageView[] mImg;
    private LabelView[] mLabelView;
    /**
     * Label TextViews created per row index and kept across binds; a row's list only ever grows.
     */
    private SparseArray<ArrayList<TextView>> map = new SparseArray<>();

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        return getDefault(mIMMessage);
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        // Local cast of the bound message; it shadows the field so the card-specific members can
        // be read.
        IMUniversalCard5Msg mIMMessage = (IMUniversalCard5Msg) this.mIMMessage;
        // The message tag lets onClick tell the "more" view apart from item rows, which carry a
        // CardContentItem.
        mTvMore.setTag(mIMMessage);
        mTvCardTitle.setText(mIMMessage.mCardTitle);
        if (mIMMessage.mCardContentItems != null && mIMMessage.mCardContentItems.size() > 0) {
            // Hide every existing row first so rows beyond the new item count stay hidden, e.g. 5
            // rows created and 3 items leaves rows 3 and 4 gone.
            for (LinearLayout layout : mItemLayout) {
                layout.setVisibility(View.GONE);
            }
            // Must run before the loop indexes mItemLayout and the arrays, or a larger list would
            // go out of bounds.
            checkReuse(mIMMessage.mCardContentItems.size());
            for (int i = 0; i < mIMMessage.mCardContentItems.size(); i++) {
                mItemLayout.get(i).setVisibility(View.VISIBLE);
                mItemLayout.get(i).setTag(mIMMessage.mCardContentItems.get(i));
                showLabelView(i, mIMMessage.mCardContentItems.get(i).cardLabels);
                mTitle[i].setText(mIMMessage.mCardContentItems.get(i).cardSubTitle);
                mContent[i].setText(mIMMessage.mCardContentItems.get(i).cardSubContent);
                mTvPrice[i].setText(mIMMessage.mCardContentItems.get(i).cardSubPrice);
                // A null or empty picture URL hides the image view instead of showing the
                // placeholder.
                if (!TextUtils.isEmpty(mIMMessage.mCardContentItems.get(i).cardSubPictureUrl)) {
                    mImg[i].setVisibility(View.VISIBLE);
                    // The same placeholder serves as both loading and error image, and the URL is
                    // requested at the resize size on both axes.
                    mImg[i]
                            .setDefaultImageResId(R.drawable.wchat_universal_card_img_default)
                            .setErrorImageResId(R.drawable.wchat_universal_card_img_default)
                            .setImageUrl(ImageUtil.makeUpUrl(mIMMessage.mCardContentItems.get(i).cardSubPictureUrl, NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
                } else {
                    mImg[i].setVisibility(View.GONE);
                }
            }
        } else {
            for (LinearLayout layout : mItemLayout) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup convertView, int maxWidth) {
        // Center display wins over sender side; otherwise own messages use the right layout and
        // others the left.
        if (isCenterShow) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card5_center, convertView, false);
        } else {
            if (isSentBySelf) {
                mContentView = inflater.inflate(R.layout.gmacs_universal_card5_right, convertView, false);
            } else {
                mContentView = inflater.inflate(R.layout.gmacs_universal_card5_left, convertView, false);
            }
        }
        // The width is pinned to maxWidth while the height wraps the card's rows.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvMore = (TextView) mContentView.findViewById(R.id.tv_more);
        mLlItem = (LinearLayout) mContentView.findViewById(R.id.ll_card_item);
        // The "more" view shares the row click, long-click and touch handlers, so long-press
        // behaves the same on every part of the card.
        mTvMore.setOnClickListener(this);
        mTvMore.setOnLongClickListener(longClickListener);
        mTvMore.setOnTouchListener(onTouchListener);
        mTvCardTitle = (TextView) mContentView.findViewById(R.id.tv_card5_sum_title);
        return mContentView;
    }

    /**
     * Reuses the row's cached label views: all are hidden, missing ones are created, then exactly
     * labelsList.length() are shown with text. E.g. 2 cached and 4 labels creates 2 more and shows
     * 4; a later bind with 1 label shows the first and leaves 3 hidden.
     */
    private void showLabelView(final int item, final JSONArray labelsList) {
        if (labelsList != null && labelsList.length() > 0) {
            ArrayList<TextView> list = map.get(item);
            // A fresh list is stored in the map only inside the creation loop, which runs at least
            // once here because labels are non-empty and the list is empty.
            if (null == list) {
                list = new ArrayList<>();
            }
            for (TextView v : list) {
                v.setVisibility(View.GONE);
            }
            mLabelView[item].setVisibility(View.VISIBLE);
            // Starting at the cached count creates only the missing label views.
            for (int i = list.size(); i < labelsList.length(); i++) {
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout layout = new LinearLayout(mContentView.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView tvLabelView = new TextView(mContentView.getContext());
                // Margin and padding are raw pixel values, while the text size is in the TextView
                // default unit of scaled pixels.
                layoutParams.rightMargin = 6;
                tvLabelView.setBackgroundResource(R.drawable.gmacs_bg_card_label_text);
                tvLabelView.setTextColor(Color.parseColor("#7D8AA4"));
                tvLabelView.setTextSize(10);
                tvLabelView.setPadding(10, 5, 10, 5);
                layout.addView(tvLabelView, layoutParams);
                // Each label sits in its own horizontal wrapper before being added to the row's
                // LabelView.
                mLabelView[item].addView(layout, labelParams);
                list.add(tvLabelView);
                map.put(item, list);
            }
            for (int i = 0; i < labelsList.length(); i++) {
                list.get(i).setVisibility(View.VISIBLE);
                list.get(i).setText(labelsList.optString(i));
            }
       } else {
            // Null or empty labels hide the whole label container for this row.
            mLabelView[item].setVisibility(View.GONE);
        }
    }

    /**
     * Grows rows and arrays only when more are needed and never shrinks them. E.g. with
     * itemViewCount 2 and number 4, new length-4 arrays get the first 2 entries copied, rows 2 and
     * 3 are inflated and their views looked up, and the count becomes 4.
     */
    private void checkReuse(int number) {
        if (itemViewCount < number) {
            mImg = (NetworkImageView[]) increaseItemToCount(mImg, new NetworkImageView[number]);
            mTitle = (TextView[]) increaseItemToCount(mTitle, new TextView[number]);
            mTvPrice = (TextView[]) increaseItemToCount(mTvPrice, new TextView[number]);
            mContent = (TextView[]) increaseItemToCount(mContent, new TextView[number]);
            mLabelView = (LabelView[]) increaseItemToCount(mLabelView, new LabelView[number]);

            for (int i = itemViewCount; i < number; i++) {
                addView();
                mTitle[i] = (TextView) mItemLayout.get(i).findViewById(R.id.tv_card_title);
                mContent[i] = (TextView) mItemLayout.get(i).findViewById(R.id.tv_card_content);
                mImg[i] = (NetworkImageView) mItemLayout.get(i).findViewById(R.id.iv_card_img);
                mLabelView[i] = (LabelView) mItemLayout.get(i).findViewById(R.id.label_view);
                mTvPrice[i] = (TextView) mItemLayout.get(i).findViewById(R.id.tv_card_price);
            }
            itemViewCount = number;
        }
    }

    /**
     * Copies the old entries into the front of the larger array and returns that array, so the
     * caller's cast matches the type it passed in; a null old array yields the empty new one.
     */
    private Object[] increaseItemToCount(Object[] array, Object[] countArray) {

        if (null != array) {
            System.arraycopy(array, 0, countArray, 0, array.length);
        }
        return countArray;
    }

    private void addView() {

        // Inflated without a parent, then added to the item container so each row joins the card.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContentView.getContext()).inflate(R.layout.gmacs_universal_card5_item_layout, null);
        mLlItem.addView(layout);
        // Appending keeps the row index equal to the loop index used right after in checkReuse.
        mItemLayout.add(layout);
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(longClickListener);
        layout.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onClick(View view) {
        // The tag decides the action: the whole message means "more", a content item means that
        // item's link.
        Object obj = view.getTag();
        if (obj instanceof IMUniversalCard5Msg) {
            IMUniversalCard5Msg message = (IMUniversalCard5Msg) obj;
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", message.mCardListUrl);
            // The "more" page uses a fixed title, while item pages use the item's subtitle.
            bundle.putString("extra_title", "查看更多");
            GmacsUiUtil.startBrowserActivity(mContentView.getContext(), bundle);
        } else if (obj instanceof IMUniversalCard5Msg.CardContentItem) {
            IMUniversalCard5Msg.CardContentItem cardContentItem = (IMUniversalCard5Msg.CardContentItem) obj;
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", cardContentItem.cardSubActionUrl);
            bundle.putString("extra_title", cardContentItem.cardSubTitle);
            GmacsUiUtil.startBrowserActivity(mContentView.getContext(), bundle);
        } else {
            // Views with any other tag fall back to the base class click handling.
            super.onClick(view);
        }
    }
}
