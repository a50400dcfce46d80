/*
 * Inflates its own layout and hands out its parts through the ICompatTitleBarView getters for
 * callers to fill. Right-side buttons are appended in call order, each wrapped by addRightButton
 * in a padded frame that can carry a badge. Only the text button is tracked, so it can be replaced
 * or removed alone. showTitle and hideTitle slide the bar and toggle the optional fake title at
 * the same time.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.webview.WubaWebView;
import com.bumptech.glide.Glide;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * The page title bar used when the host registers none: back button, title and subtitle (or a
 * search box), right-side buttons and a progress line at the bottom.
 */
public class DefaultTitleBar extends RelativeLayout implements ICompatTitleBarView {
    private final TextView backBtn;
    private final View centerLayout;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView searchBar;
    private final LinearLayout rightLayout;
    private final ProgressBar progressBar;
    /**
     * Set through setFakeTitle, this view is shown and hidden along with the bar; when it is null,
     * nothing extra is toggled.
     */
    private RelativeLayout fakeTitle;
    /**
     * Holds the frame of the current text button, or null when there is none.
     */
    private View rightTxtBtn;

    public DefaultTitleBar(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become this bar's own children, and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.hybrid_default_title_bar, this, true);
        backBtn = findViewById(R.id.hybrid_title_back);
        centerLayout = findViewById(R.id.hybrid_title_center);
        titleView = findViewById(R.id.hybrid_title_text);
        subTitleView = findViewById(R.id.hybrid_title_subtext);
        searchBar = findViewById(R.id.hybrid_title_search);
        rightLayout = findViewById(R.id.hybrid_title_right);
        progressBar = findViewById(R.id.hybrid_title_progress);
    }

    @Override
    public TextView getCenterTitleTextView() {
        return titleView;
    }

    @Override
    public TextView getCenterSubTitleView() {
        return subTitleView;
    }

    @Override
    public View getCenterTitleLayout() {
        return centerLayout;
    }

    @Override
    public View getLeftBackBtn() {
        return backBtn;
    }

    @Override
    public ProgressBar getBottomProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getSearchBar() {
        // Getting the search bar makes it visible; removeSearchBar hides it again. The title views
        // are left as they are.
        searchBar.setVisibility(VISIBLE);
        return searchBar;
    }

    @Override
    public void setFakeTitle(RelativeLayout fakeTitle) {
        this.fakeTitle = fakeTitle;
    }

    /**
     * The web view is not stored; this bar needs nothing from it.
     */
    @Override
    public void setWebView(WubaWebView webView) {
    }

    @Override
    public void showTitle(int durationMs) {
        // The bar is made visible first. After a completed hideTitle the translation is already 0,
        // so the bar reappears in place without sliding.
        setVisibility(VISIBLE);
        if (fakeTitle != null) {
            fakeTitle.setVisibility(VISIBLE);
        }
        animate().translationY(0).setDuration(durationMs).start();
    }

    @Override
    public void hideTitle(int durationMs) {
        if (fakeTitle != null) {
            fakeTitle.setVisibility(GONE);
        }
        // Slides up by the bar's own height, then goes GONE and resets the translation so the next
        // layout starts from rest. A bar not yet laid out has height 0 and does not visibly slide.
        animate().translationY(-getHeight()).setDuration(durationMs).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setTranslationY(0);
            }
        }).start();
    }

    @Override
    public void removeSearchBar() {
        searchBar.setVisibility(GONE);
    }

    @Override
    public void removeRightAllView() {
        rightLayout.removeAllViews();
        // Clearing the reference stops removeRightTxtBtn from trying to remove a frame that is
        // already gone.
        rightTxtBtn = null;
    }

    @Override
    public void removeRightTxtBtn() {
        // Only the text button is removed; image and "more" buttons stay.
        if (rightTxtBtn != null) {
            rightLayout.removeView(rightTxtBtn);
            rightTxtBtn = null;
        }
    }

    @Override
    public void setRightImageView(OnClickListener listener, String icon, Badge badge) {
        ImageView image = new ImageView(getContext());
        // The default icon is set first and is also Glide's placeholder. Only http, https and data
        // urls are loaded; any other string keeps the default.
        image.setImageResource(R.drawable.hybrid_title_popup_list_icon_default);
        if (!TextUtils.isEmpty(icon) && (icon.startsWith("http:") || icon.startsWith("https:") || icon.startsWith("data:"))) {
            Glide.with(image).load(icon).placeholder(R.drawable.hybrid_title_popup_list_icon_default).into(image);
        }
        // The icon is a 24dp square, centered in its frame.
        int size = dp(24);
        addRightButton(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER), listener, badge);
    }

    @Override
    public void setRightTxtBtn(OnClickListener listener, String txt, String txtColor, Badge badge) {
        // There is one text button at a time. The new one is appended at the end, so it can land
        // after image buttons added since the old one.
        removeRightTxtBtn();
        TextView button = new TextView(getContext());
        button.setText(txt);
        try {
            // A null or unparseable color leaves the TextView's default text color.
            button.setTextColor(Color.parseColor(txtColor));
        } catch (Exception ignored) {
        }
        // -2 is WRAP_CONTENT; the returned frame is what removeRightTxtBtn removes later.
        rightTxtBtn = addRightButton(button, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER), listener, badge);
    }

    @Override
    public void setMoreBtn(final ListAdapter adapter, final AdapterView.OnItemClickListener listener, Badge badge) {
        TextView more = new TextView(getContext());
        more.setText(R.string.hybrid_title_more);
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        // The popup is built once per call and reused on each tap; its anchor is set at click
        // time, when the frame exists.
        popup.setAdapter(adapter);
        popup.setWidth(dp(160));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every item tap before the caller's listener runs.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        // Unlike the text button, "more" buttons are not tracked, so calling this twice adds two
        // of them.
        addRightButton(more, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER), new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popup.setAnchorView(v);
                popup.show();
            }
        }, badge);
    }

    /** Wraps a right-side button in a frame that can carry its badge, and appends it. */
    private View addRightButton(View content, FrameLayout.LayoutParams lp, OnClickListener listener, Badge badge) {
        FrameLayout frame = new FrameLayout(getContext());
        // The 8dp side padding spaces the buttons apart. The frame fills the bar's height (-1 is
        // MATCH_PARENT), so the whole height can be tapped.
        frame.setPadding(dp(8), 0, dp(8), 0);
        frame.addView(content, lp);
        if (badge != null) {
            // The badge is drawn over the content at the frame's top-end corner.
            frame.addView(createBadge(badge), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        // The listener sits on the frame, so taps on the padding count too, and the View passed to
        // it is the frame.
        frame.setOnClickListener(listener);
        rightLayout.addView(frame, new LinearLayout.LayoutParams(-2, -1));
        return frame;
    }

    private View createBadge(Badge badge) {
        TextView mark = new TextView(getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(8));
        // A missing or invalid color falls back to a red background here and to white text below.
        bg.setColor(parse(badge.backgroudColor, Color.RED));
        mark.setBackground(bg);
        // A "point" badge is an 8dp mark with no text, so badge.text is ignored.
        if ("point".equals(badge.type)) {
            mark.setWidth(dp(8));
            mark.setHeight(dp(8));
        } else {
            mark.setText(badge.text);
            // Text badges use 10sp text with 4dp side padding, and the rounded background widens
            // with the text.
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mark.setTextColor(parse(badge.textColor, Color.WHITE));
            mark.setPadding(dp(4), 0, dp(4), 0);
        }
        return mark;
    }

    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    private int dp(int value) {
        // Converts dp to pixels using the display density and truncates the result: 24dp at
        // density 2.75 gives 66px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
