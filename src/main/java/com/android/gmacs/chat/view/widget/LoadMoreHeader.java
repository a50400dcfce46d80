/*
 * Animated header above a chat message list that grows to a fixed loading height and shrinks back
 * to zero. start and stop each cancel any running animator and build a new ObjectAnimator that
 * drives the public setVisibleHeight setter through the property name visibleHeight, so that
 * setter and getVisibleHeight must keep those names. The end callback of start's animator reads
 * the shared loadMoreListener field, and the field is cleared before every cancel so a cancelled
 * expansion never triggers a load.
 */
package com.android.gmacs.chat.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.IPaging;

public class LoadMoreHeader extends LinearLayout {

    /**
     * Child whose visibility marks the header as open; getVisibleHeight reports 0 while it is
     * GONE.
     */
    private View mHeaderViewContent;
    private int finalHeight;
    private ObjectAnimator animator;
    private RelativeLayout mContainer;
    private static final int SCROLL_DURATION = 300;
    private IPaging.LoadMoreListener loadMoreListener;


    public LoadMoreHeader(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wchat_chat_listview_header, this, false);
        addView(mContainer);
        // Looked up only after addView, because the content lives inside the inflated container
        // and this search reaches it only once the container is a child.
        mHeaderViewContent = findViewById(R.id.wchat_chat_listview_header_content);
        mContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        finalHeight = getResources().getDimensionPixelOffset(R.dimen.max_loading_progress_bar_height);
    }

    public void setProgressbarGravity(int gravity) {
        mContainer.setGravity(gravity);
    }

    public int getVisibleHeight() {
        if (mHeaderViewContent.getVisibility() == GONE) {
            return 0;
        }
        return mContainer.getHeight();
    }

    public void setVisibleHeight(int height) {
        // Negative values are treated as 0. Any positive value makes the content visible and 0
        // hides it, so the last frame of stop leaves the header reported as closed.
        if (height < 0) {
            height = 0;
        }
        if (height > 0) {
            if (mHeaderViewContent.getVisibility() == GONE)
                mHeaderViewContent.setVisibility(View.VISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.GONE);
        }
        // These params are the LinearLayout type created when the container was inflated with this
        // view as parent; only the height changes.
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public void start(IPaging.LoadMoreListener listener) {
        int startHeight = getVisibleHeight();
        // Cleared before cancel because cancelling a running animator also fires its
        // onAnimationEnd, which would otherwise call the listener that is about to be replaced.
        loadMoreListener = null;
        if (animator != null) {
            animator.cancel();
        }
        this.loadMoreListener = listener;
        // Starts from the current height. Example: called while 40 px open with finalHeight 80, it
        // animates 40 to 80 over 300 ms instead of restarting from 0.
        animator = ObjectAnimator.ofInt(this, "visibleHeight", new int[]{
                startHeight, finalHeight
        }).setDuration(SCROLL_DURATION);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void stop() {
        int visibleHeight = getVisibleHeight();
        // Dropping the listener first keeps a cancelled expansion from requesting a load; the
        // collapse animator gets no listener of its own.
        loadMoreListener = null;
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "visibleHeight", new int[]{
                visibleHeight,
                0
        }).setDuration(SCROLL_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

}
