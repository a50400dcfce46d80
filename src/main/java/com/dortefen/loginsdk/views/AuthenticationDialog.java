/*
 * Inflates the captcha layout, forwards clicks on cancel, confirm, refresh and image to one
 * listener, and manages a single error line that input errors and the image load-failure hint
 * share. The listener may be set at any time, since each click handler reads the field when
 * clicked. Callers drive the refresh icon's spinning with setLoading and place the fetched picture
 * with setCodeImage.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * The picture-code (captcha) dialog of the account login.
 */
public class AuthenticationDialog extends Dialog {
    private static final String LOAD_FAILED = "图片加载失败，点击图片重试";
    private final TextView title;
    private final EditText input;
    private final ImageView image;
    private final ImageView refresh;
    private final TextView error;
    private AuthenticationDialogListener listener;

    public interface AuthenticationDialogListener {
        void onCancel(Object tag);

        void onConfirm(Object tag);

        void onRefresh(Object tag);

        void onImageClick(Object tag);
    }

    public AuthenticationDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, as a Dialog rejects feature requests once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loginsdk_authentication_dialog);
        title = findViewById(R.id.auth_title);
        input = findViewById(R.id.auth_input);
        image = findViewById(R.id.auth_image);
        refresh = findViewById(R.id.auth_refresh);
        error = findViewById(R.id.auth_error);
        // The tag passed on is the clicked view itself.
        findViewById(R.id.auth_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel(v);
        });
        findViewById(R.id.auth_confirm).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(v);
        });
        refresh.setOnClickListener(v -> {
            if (listener != null) listener.onRefresh(v);
        });
        image.setOnClickListener(v -> {
            if (listener != null) listener.onImageClick(v);
        });
    }

    public void setListener(AuthenticationDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public String getInputCode() {
        // Trimmed, so an entry of only spaces comes back empty.
        return input.getText().toString().trim();
    }

    public void showError(boolean show, String msg) {
        error.setText(msg);
        error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the typed code and hides the error, for example before a fresh captcha.
     */
    public void reset() {
        input.setText("");
        showError(false, "");
    }

    public void resume() {
        input.requestFocus();
    }

    /**
     * The caller supplies the animation; loading false stops whatever runs on the refresh icon.
     */
    public void setLoading(Animation animation, boolean loading) {
        if (loading) refresh.startAnimation(animation);
        else refresh.clearAnimation();
    }

    /**
     * Shows or clears the load-failure hint; an error of the input stays.
     */
    public void setLoadFailed(boolean failed) {
        if (failed) {
            showError(true, LOAD_FAILED);
        } else if (LOAD_FAILED.contentEquals(error.getText())) {
            showError(false, "");
        }
    }

    public void setCodeImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
