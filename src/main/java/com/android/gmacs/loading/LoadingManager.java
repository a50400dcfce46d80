/*
 * Wraps one LoadingDialog for an Activity and shows or dismisses it. Each call checks isShowing()
 * first, so repeated calls neither show the dialog twice nor dismiss one that is hidden.
 */
package com.android.gmacs.loading;

import android.app.Activity;

import com.common.gmacs.utils.GLog;

public class LoadingManager {
    private LoadingDialog mLoadingDialog;

    public LoadingManager(Activity activity ,boolean isCancel){
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(activity);
            // isCancel decides whether the back key can cancel the dialog; touches outside it
            // never do, because onCreate turns that off.
            mLoadingDialog.setCancelable(isCancel);
        }
    }

    public void showLoading(){
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
            GLog.d("loadingDialog", "loading show");
        }
    }

    public void dismissLoading(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
            GLog.d("loadingDialog", "loading dismiss");
        }
    }
}
