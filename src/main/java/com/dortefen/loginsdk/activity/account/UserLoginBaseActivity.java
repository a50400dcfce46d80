package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;

/**
 * Base of the SDK's pages: the Request they were opened with (a plain login when none).
 */
public class UserLoginBaseActivity extends AppCompatActivity implements IPageAction {
    public static final String EXTRA_REQUEST = "com.dortefen:loginsdk:request";
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRequest();
    }

    public Request getRequest() {
        if (request == null) {
            request = getIntent().getParcelableExtra(EXTRA_REQUEST);
            if (request == null) {
                request = new Request.Builder().create();
            }
        }
        return request;
    }

    /**
     * Leaving counts as a cancel unless someone is signed in by then.
     */
    public boolean shouldNotifyCancel() {
        return !LoginClient.isLogin();
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoading() {
    }
}
