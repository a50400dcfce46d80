/*
 * Builds a non-cancelable dialog saying that a permission of the given style is missing, with the
 * app's label filled into the message. By default the positive button closes it and opens this
 * app's system settings page for a result under PEMISSION_REQUEST_CODE, and the negative button
 * only closes it. A listener set through setOnClickListener replaces both of these behaviours. The
 * message is chosen in the constructor before the dialog is built, so the style is fixed at
 * construction.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.dortefen.android.web.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PermissionsDialog {

    /**
     * Request code sent with the settings intent, so the activity can recognise the return from
     * settings in onActivityResult.
     */
    public static final int PEMISSION_REQUEST_CODE = 7;

    /**
     * Prefix of the URI that tells the details-settings screen which package to show.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsStyle mStyle;
    private WubaDialog mPermissionDialog;
    private Context mContext;
    private String mMessage;

    /**
     * Read at click time, so a listener set after construction still takes effect.
     */
    OnClickListener mOnClickListener;

    public PermissionsDialog(final Context context, final PermissionsStyle style) {

        mContext = context;
        mStyle = style;

        // Must run before the builder reads mMessage; otherwise the dialog would be built with a
        // null message.
        setMessage(style);

        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(mMessage);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                WmdaAgent.onDialogClick(dialog, whichButton);
                // When a listener is set it replaces the default, and the dialog is not dismissed
                // here, so the listener must call dismiss() itself.
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                } else {
                    mPermissionDialog.dismiss();
                    // Opens this app's details page in system settings. The context is cast to
                    // Activity to start it for a result, so it must be an Activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
                    ((Activity) mContext).startActivityForResult(intent, PEMISSION_REQUEST_CODE);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                } else {
                    mPermissionDialog.dismiss();
                }
            }
        });
        mPermissionDialog = builder.create();
        // Neither touches outside the dialog nor the back key close it, so only the two buttons
        // can.
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.setCancelable(false);

    }

    public enum PermissionsStyle {
        CAMERA, LOCATION, CONTACTS, PHONE, SMS, STORAGE, MICAROPHONE
    }

    public void show() {
        mPermissionDialog.show();
    }

    public void dismiss() {
        mPermissionDialog.dismiss();
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context ctx) {
        // Fallback label returned when the package lookup or the label load throws.
        String appName = "示例应用";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Each style maps to its own string resource, formatted with the app name as the argument.
     */
    public void setMessage(PermissionsStyle style) {
        String appName = getAppName(mContext);
        switch (style) {
            case CAMERA:
                mMessage = mContext.getResources().getString(R.string.web_permission_camera_message, appName);
                break;
            case LOCATION:
                mMessage = mContext.getResources().getString(R.string.web_permission_location_message, appName);
                break;
            case STORAGE:
                mMessage = mContext.getResources().getString(R.string.web_permission_storage_message, appName);
                break;
            case MICAROPHONE:
                mMessage = mContext.getResources().getString(R.string.web_permission_microphone_message, appName);
                break;
            case PHONE:
                mMessage = mContext.getResources().getString(R.string.web_permission_phone_message, appName);
                break;
            case SMS:
                mMessage = mContext.getResources().getString(R.string.web_permission_sms_message, appName);
                break;
            case CONTACTS:
                mMessage = mContext.getResources().getString(R.string.web_permission_contacts_message, appName);
                break;
            default:
                mMessage = "检测到当前应用缺少必要权限,请打开所需权限";
                break;
        }
    }

    /**
     * When set, replaces the default button handling.
     */
    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
