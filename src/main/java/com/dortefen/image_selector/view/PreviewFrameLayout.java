/*
 * A RelativeLayout whose measured size is forced either to exact pixel bounds or to the largest
 * box of a given aspect ratio that fits the offered space inside its padding. Each setter clears
 * the other mode and requests layout only when the value changes. With neither set, it measures as
 * a normal RelativeLayout.
 */
package com.dortefen.image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewFrameLayout extends RelativeLayout {
	private double mAspectRatio = 0d;
    private int mExactWidth, mExactHeight;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ratio is width over height, and 0 turns it off; setting it clears any exact bounds.
	 */
	public void setAspectRatio(double ratio) {
		if (ratio < 0.0) {
			throw new IllegalArgumentException();
		}
		if (mAspectRatio != ratio) {
			mAspectRatio = ratio;
            mExactHeight = mExactWidth = 0;
			requestLayout();
        }
	}

    /**
     * Setting both to 0 falls back to ratio or plain measuring; any change clears the ratio.
     */
    public void setExactBounds(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException();
        }
        if (width != mExactWidth || height != mExactHeight) {
            mExactHeight = height;
            mExactWidth = width;
            mAspectRatio = 0;
            requestLayout();
        }
    }
	
	@Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Exact bounds win when either one is positive.
        if (mExactHeight <= 0 && mExactWidth <= 0 ) {
            if (mAspectRatio > 0) {
                // Get the padding of the border background.
                int hPadding = getPaddingLeft() + getPaddingRight();
                int vPadding = getPaddingTop() + getPaddingBottom();
                // Resize the preview frame with correct aspect ratio.
                int previewWidth = MeasureSpec.getSize(widthSpec) - hPadding;
                int previewHeight = MeasureSpec.getSize(heightSpec) - vPadding;
                // For example, a 1000x500 space with ratio 1.5 fails 1000 > 750 only if reversed;
                // here it passes, so the width becomes 750 and the height stays 500. The +0.5
                // rounds to the nearest pixel.
                if (previewWidth > previewHeight * mAspectRatio) {
                    previewWidth = (int) (previewHeight * mAspectRatio + 0.5);
                } else {
                    previewHeight = (int) (previewWidth / mAspectRatio + 0.5);
                }
                // Add the padding of the border.
                previewWidth += hPadding;
                previewHeight += vPadding;
                // Ask children to follow the new preview dimension.
                super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthSpec, heightSpec);
            }
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mExactWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mExactHeight, MeasureSpec.EXACTLY));
        }
    }

}
