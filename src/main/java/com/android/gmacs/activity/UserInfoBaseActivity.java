/*
 * Base for screens that show one user's info. It reads the user id and source from the launching
 * intent, then has a presenter fetch that user asynchronously. The presenter delivers each update
 * to onUpdateUserInfo, which stores it and asks the subclass to redraw on the UI thread.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.android.gmacs.presenter.UserInfoPresenter;
import com.common.gmacs.parse.contact.UserInfo;

public abstract class UserInfoBaseActivity extends BaseActivity implements UserInfoPresenter.IUserInfoView {

    public static String EXTRA_COUNT_FETCH_INFO_SYNC = "countFetchInfoSync";

    protected String id;
    protected int source;

    protected int maxCountFetchInfo = Integer.MAX_VALUE;
    protected int countFetchInfoSync = Integer.MAX_VALUE;

    protected UserInfo info;
    private UserInfoPresenter mUserInfoPresenter;


    @Override
    protected boolean isValidate(Intent intent) {
        boolean valid = false;
        if (intent != null) {
            id = intent.getStringExtra("userId");
            source = intent.getIntExtra("userSource", -1);
            // The intent is valid only if the id is non-empty and a source was given. A missing
            // source reads as -1.
            valid = !TextUtils.isEmpty(id) && source != -1;
        }
        return valid;
    }

    @Override
    protected void initData() {
        // The presenter is built from the id and source read in isValidate, so validation must
        // have run first.
        mUserInfoPresenter = new UserInfoPresenter(clientIndex, this, id, source);
        mUserInfoPresenter.registerEventBus();
        mUserInfoPresenter.getUserInfoAsync();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData never ran.
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter.onDestroy();
        }
    }

    @Override
    public void onUpdateUserInfo(UserInfo info) {
        // Updates that arrive after the screen starts finishing are dropped, so updateUI never
        // runs for a closing screen.
        if (isFinishing()) {
            return;
        }
        this.info = info;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }


    protected abstract void updateUI();

}
