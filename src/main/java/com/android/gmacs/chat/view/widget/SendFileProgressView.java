/*
 * Draws a shaded pie over an image to show how much of a file send remains, shrinking the shaded
 * part as progress in [0, 1] grows. setProgress jumps to a value, smoothToProgress animates
 * forward over a short decelerating run, and setState switches the static pie on or off. onDraw
 * does all the drawing and advances any running animation frame by frame.
 */
package com.android.gmacs.chat.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class SendFileProgressView extends AppCompatImageView {
    public static final int INIT_STATE = -1024;
    public static final int GOING = -1000;

    private Paint paint;
    private int state = INIT_STATE;
    private float progress; // [0, 1]
    private Anim anim;
    private RectF rectF = new RectF();

    public SendFileProgressView(Context context) {
        this(context, null);
    }

    public SendFileProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendFileProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#80000000"));
        paint.setAntiAlias(true);
        // SRC_OVER blends the fill over the image drawn by super.onDraw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress above 1 draws no overlay, leaving only the image.
        if (progress > 1) {
            return;
        }
        int offX = getWidth() / 2;
        int offY = getHeight() / 2;
        // The oval is 1.42 times the view on each axis and centred, so the pie's edge passes
        // outside the view's corners and the shading covers the whole rectangle; for a 100 by 100
        // view the oval spans -21 to 121.
        int arcWidth = (int) (getWidth() * 1.42);
        int arcHeight = (int) (getHeight() * 1.42);
        rectF.left = offX - arcWidth / 2;
        rectF.top = offY - arcHeight / 2;
        rectF.right = offX + arcWidth / 2;
        rectF.bottom = offY + arcHeight / 2;
        if (anim != null) {
            long diff = SystemClock.uptimeMillis() - anim.time;
            if (diff <= anim.duration) {
                // Elapsed time over the 200 ms duration gives a fraction in [0, 1], which the
                // decelerate interpolator eases before it is mapped between the start and end
                // progress.
                float radio = diff * 1.0f / anim.duration;
                float inter = anim.interpolator.getInterpolation(radio);
                float progress = anim.startProgress + (anim.endProgress - anim.startProgress)
                        * inter;
                // Sweeping negatively from the top covers the part not yet sent: at progress 0.25
                // the sweep is -270, shading three quarters.
                canvas.drawArc(rectF, -90, -(360 - 360 * progress), true, paint);
                this.progress = progress;
                // Invalidating from onDraw keeps frames coming until the duration has passed.
                invalidate();
                return;
            } else { // finish
                // The listener fires once and is cleared. progress is set to the animation's
                // target value.
                this.progress = anim.endProgress;
                if (anim.listener != null) {
                    anim.listener.onAnimationFinish();
                    anim.listener = null;
                }
                anim = null;
            }
        }
        // Outside an animation the static pie appears only once state leaves INIT_STATE; during an
        // animation it is drawn whatever the state.
        if (state != INIT_STATE) {
            canvas.drawArc(rectF, -90, -(360 - 360 * progress), true, paint);
        }
    }

    /**
     * While an animation runs, the next frame overwrites this value with the animated one.
     */
    public void setProgress(float progress) {
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Only forward moves animate; a target at or below the current progress is ignored and its
     * listener is never called. A call during a running animation restarts from the progress last
     * drawn, reusing the same Anim.
     */
    public void smoothToProgress(float progress, AnimListener animListener) {
        if (progress > this.progress) {
            if (anim == null) {
                anim = new Anim();
            }
            anim.startProgress = this.progress;
            anim.endProgress = progress;
            anim.time = SystemClock.uptimeMillis();
            anim.listener = animListener;
            invalidate();
        }
    }

    /**
     * @param state will be one of {@link SendFileProgressView#INIT_STATE} and {@link SendFileProgressView#GOING}
     */
    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
            invalidate();
        }
    }

    private class Anim {
        private long duration = 200;
        private float startProgress;
        private float endProgress;
        private long time;

        private Interpolator interpolator = new DecelerateInterpolator();

        {
            // smoothToProgress always overwrites this start time before the animation is drawn.
            time = SystemClock.uptimeMillis();
        }

        private AnimListener listener;
    }

    public interface AnimListener {
        void onAnimationFinish();
    }
}
