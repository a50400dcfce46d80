/*
 * Shows short toasts from any thread, always built with the application context held in UIKitEnvi.
 * Each public method wraps its work in a Runnable and passes it to runOnUiThread, so the Toast is
 * always created on the main looper. The text and string-resource variants use the standard toast
 * layout. imageToast builds its own centred view, an icon above a line of text on a rounded
 * translucent panel.
 */
package com.android.gmacs.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Bound to the main looper when the class loads; background threads post their toast work
     * through it.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence content) {
        // Null or empty text returns without posting anything, so no blank toast is shown.
        if (!TextUtils.isEmpty(content)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UIKitEnvi.appContext, content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static void runOnUiThread(Runnable runnable) {
        if(runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this call returns; from any other
        // thread it is queued and runs later.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Unlike the text variant there is no emptiness check; the resource id goes straight to the
     * resource overload of makeText.
     */
    public static void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UIKitEnvi.appContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void imageToast(final int content, final int imageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty-text toast is only a shell: setView below replaces its default view,
                // and only the gravity and duration set here are kept.
                Toast toast = Toast.makeText(UIKitEnvi.appContext, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                TextView textView = new TextView(UIKitEnvi.appContext);
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 30 is raw pixels, not dp, and spaces the text below the image.
                textLp.topMargin = 30;
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setGravity(Gravity.CENTER);
                textView.setText(content);

                ImageView imageView = new ImageView(UIKitEnvi.appContext);
                imageView.setImageResource(imageId);

                RelativeLayout relativeLayout = new RelativeLayout(UIKitEnvi.appContext);
                // The panel is a fixed 120 by 120 dp square, so at density 2.0 it is 240 by 240
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dipToPixel(120), dipToPixel(120));
                LinearLayout linearLayout = new LinearLayout(UIKitEnvi.appContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.addView(imageView);
                linearLayout.addView(textView, textLp);
                 GradientDrawable gd=new GradientDrawable();
                gd.setCornerRadius(10);
                gd.setColor(Color.parseColor("#8f000000"));
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout.setBackgroundDrawable(gd);
                } else {
                    linearLayout.setBackground(gd);
                }

                relativeLayout.addView(linearLayout, layoutParams);
                toast.setView(relativeLayout);
                toast.show();
            }
        });
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
     * results to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dipToPixel(float dip) {
        return (int) (dip * UIKitEnvi.appContext.getResources().getDisplayMetrics().density + 0.5F);
    }
}
