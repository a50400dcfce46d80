/*
 * Inflates the biometric check layout once, when the view is constructed. Each getter looks up its
 * child view on every call, and callers attach their listeners and texts through these views. The
 * dialog shows the view returned by getContentView.
 */
package com.dortefen.loginsdk.biometric.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * Content of the biometric check dialog: picture, tips, try again, other login and close.
 */
public class BiometricLoginView {
    private final View contentView;

    public BiometricLoginView(Activity activity) {
        // With a null parent the root's layout params are not applied until the dialog adds the
        // view.
        contentView = LayoutInflater.from(activity).inflate(R.layout.loginsdk_biometric_verify_view, null);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * A new findViewById lookup runs on every call, so callers may keep the result.
     */
    public TextView getOtherLoginTv() {
        return contentView.findViewById(R.id.biometric_other_login);
    }

    public TextView getTipsTv() {
        return contentView.findViewById(R.id.biometric_tips);
    }

    public View getTryAgainTv() {
        return contentView.findViewById(R.id.biometric_try_again);
    }

    public View getBiometricImg() {
        return contentView.findViewById(R.id.biometric_img);
    }

    public View getCloseImg() {
        return contentView.findViewById(R.id.biometric_close);
    }
}
