/*
 * Wraps every screen's layout in one shared frame. setContentView inflates gmacs_activity_base and
 * puts either the built-in TitleBar or a screen's own title-bar layout on top. It then inflates
 * the screen's layout into the content container and calls initView and then initData. onCreate
 * reads the client index from the "clientIndex" extra and closes the screen when isValidate
 * rejects the intent. The no-title, fit-system-windows and title-bar delegate settings are read
 * only inside setContentView, so a subclass must set them before calling it.
 */
package com.android.gmacs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.gmacs.R;

/**
 * Base of the IM kit's screens: a title bar (or a screen's own title-bar layout) over the content,
 * the client index from the intent, then initView and initData once the content is set.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * getClass runs on the instance, so this holds the concrete subclass's simple name, not
     * BaseActivity's.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set from the intent in onCreate; a subclass may overwrite it before its content is set.
     */
    protected int clientIndex;
    protected TitleBar mTitleBar;
    /**
     * The inflated custom title bar when a delegate layout was requested; it stays null otherwise.
     */
    protected View mTitleBarDelegate;
    /**
     * 0 means no custom title bar; any other value is a layout inflated in place of TitleBar.
     */
    private int mTitleBarDelegateResId;
    private boolean mNoTitle, mFitSystemWindow;
    private FrameLayout mContentContainer;

    /** The title bar: back arrow, left and right texts, a right image, the title and a centre slot. */
    public static class TitleBar extends RelativeLayout {
        public ImageView mBackView, mRightImageView;
        public TextView mLeftTextView, mRightTextView, mTitleView;
        public View mCenterCustomView;

        public TitleBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            mBackView = findViewById(R.id.title_bar_back);
            mLeftTextView = findViewById(R.id.title_bar_left_text);
            mTitleView = findViewById(R.id.title_bar_title);
            mRightTextView = findViewById(R.id.title_bar_right_text);
            mRightImageView = findViewById(R.id.title_bar_right_image);
            mCenterCustomView = findViewById(R.id.title_bar_center);
        }

        public void setTitle(CharSequence title) {
            mTitleView.setText(title);
        }

        public void setRightImageView(int resId) {
            // Setting an image also makes the view visible, so the layout can keep it hidden until
            // a screen asks for it.
            mRightImageView.setImageResource(resId);
            mRightImageView.setVisibility(VISIBLE);
        }

        public void setRightImageViewListener(OnClickListener listener) {
            mRightImageView.setOnClickListener(listener);
        }

        public void setBackViewVisibility(int visibility) {
            mBackView.setVisibility(visibility);
        }

        public void setBackListener(OnClickListener listener) {
            mBackView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is used when the intent has no clientIndex extra.
        clientIndex = getIntent().getIntExtra("clientIndex", 0);
        // finish only schedules the close, so a subclass's onCreate keeps running after this
        // returns.
        if (!isValidate(getIntent())) finish();
    }

    /** Whether the intent carries what the screen needs; the screen closes when not. */
    protected boolean isValidate(Intent intent) {
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void updateData() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // The feature must be requested before super.setContentView installs the content, which
        // the framework requires.
        if (mNoTitle) supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; super.setContentView attaches it as the window content below.
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gmacs_activity_base, null);
        root.setFitsSystemWindows(mFitSystemWindow);
        mTitleBar = root.findViewById(R.id.title_bar);
        if (mNoTitle) mTitleBar.setVisibility(View.GONE);
        mContentContainer = root.findViewById(R.id.content_container);
        // A custom title bar replaces the built-in one. TitleBar is hidden but kept, and the
        // custom view becomes the root's first child so it sits above the content.
        if (mTitleBarDelegateResId != 0) {
            mTitleBar.setVisibility(View.GONE);
            mTitleBarDelegate = LayoutInflater.from(this).inflate(mTitleBarDelegateResId, root, false);
            root.addView(mTitleBarDelegate, 0);
        }
        // attachToRoot true adds the screen's layout straight into the container.
        LayoutInflater.from(this).inflate(layoutResID, mContentContainer, true);
        super.setContentView(root);
        // The title and the back arrow are set before initView, so a subclass can still change
        // both there.
        mTitleBar.setTitle(getTitle());
        setBackEnabled(true);
        // initView runs first, so initData can use the views that initView found.
        initView();
        initData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView there is no title bar yet; the activity keeps the title, and
        // setContentView copies it over.
        if (mTitleBar != null) mTitleBar.setTitle(title);
    }

    public void setBackEnabled(boolean enabled) {
        if (mTitleBar == null) return;
        mTitleBar.setBackViewVisibility(enabled ? View.VISIBLE : View.GONE);
        // When disabled, the view is GONE and has no listener, so back is unreachable from the
        // bar.
        mTitleBar.setBackListener(enabled ? v -> onBackPressed() : null);
    }

    /**
     * Takes effect only if called before setContentView.
     */
    public void setTitleBarDelegateResId(int layoutResId) {
        mTitleBarDelegateResId = layoutResId;
    }

    public void requestWindowNoTitle(boolean noTitle) {
        mNoTitle = noTitle;
    }

    public void requestFitSystemWindow(boolean fit) {
        mFitSystemWindow = fit;
    }

    /** The content fills the screen under a hidden title bar. */
    public void resetContentContainerMargin() {
        ((ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams()).topMargin = 0;
        // The zero top margin applies on the next layout pass that this requests.
        mContentContainer.requestLayout();
    }

    public void hideTitleBar() {
        // Unlike requestWindowNoTitle, these work after setContentView, but they need the title
        // bar to exist.
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }
}
