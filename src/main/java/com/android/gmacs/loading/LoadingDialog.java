/*
 * Shows a modal, untitled loading dialog whose transparent window holds a background layout and a
 * LoadingView added in code. onCreate sets up the window and then builds the views, so the color
 * and corner setters work only after Dialog has created itself on its first show().
 */
package com.android.gmacs.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.gmacs.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private LoadingBackgroundLayout mBackgroundLayout;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gmacs_layout_loading_dialog);
        Window win = getWindow();
        // A fully transparent window background leaves only the layout's own background visible,
        // while FLAG_DIM_BEHIND darkens the screen behind the dialog.
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = win.getAttributes();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        mBackgroundLayout = findViewById(R.id.fl_loading_background);
        FrameLayout containerLayout = findViewById(R.id.fl_loading_container);
        //添加loading view
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LoadingView loadingView = new LoadingView(mContext);
        containerLayout.addView(loadingView, params);
    }

    public void setWindowColor(int color) {
        // mBackgroundLayout stays null until onCreate runs, so calling this or setCornerRadius
        // before the first show() throws a NullPointerException.
        mBackgroundLayout.setBaseColor(color);
    }

    public void setCornerRadius(float radius) {
        mBackgroundLayout.setCornerRadius(radius);
    }

}
