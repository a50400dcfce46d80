package com.dortefen.house.commonlib.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.house.commonlib.R;

import java.util.concurrent.TimeUnit;

public final class ToastUtils {
    private static Toast mToast;

    public static void showToast(Context mContext, int resId) {
        showToast(mContext, mContext.getApplicationContext()
                .getResources()
                .getString(resId));
    }
    /**
     * Uptime in milliseconds at the last show. It starts at 0.
     */
    private static long lastTime;// 定义上次显示 Toast 的时间

    public static void showToast(Context mContext, String msg) {
        if(mContext == null){
            mContext = AppGlobals.getApplication();
        }
        // One shared Toast is reused so that new messages replace old ones instead of queuing.
        if (null == mToast) {
            mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_toast_container, null);
        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(msg);
        mToast.setView(view);
        try {
            long currentTime = SystemClock.uptimeMillis();
            // toSeconds truncates, so any gap under 3000 ms counts as "within 2 s". For example,
            // 2999 ms gives 2 and the shown toast is cancelled, while 3000 ms gives 3 and it is left
            // to expire. A toast with this custom view has no text of its own to update, so it is
            // recreated either way.
            if (TimeUnit.MILLISECONDS.toSeconds(currentTime - lastTime) <= 2) {
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            mToast.setView(view);
        } catch (Exception e) {
            e.printStackTrace();
            // If updating fails, a new plain Toast is built so the message still shows.
            mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        lastTime = SystemClock.uptimeMillis();
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
