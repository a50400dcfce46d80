/*
 * Hosts the finance login pages in a container built in code, with no layout file. The first page
 * is added only on a fresh create, and it receives the request's params as its arguments. Pages
 * report back through LoginListener: success (0) or closed (2) finishes the activity, and failure
 * (1) keeps it open. Back presses go to the current page first.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginListener;
import com.dortefen.loginsdk.internal.RegisterLauncher;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * Full-screen host of the finance login pages: account login first, or phone login for a
 * PHONE_LOGIN request. It closes on success or when a page is closed.
 */
public class UserPhoneFragmentActivity extends UserLoginBaseActivity implements LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // After recreation the fragment manager restores the page itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment page = getRequest().getOperate() == Request.PHONE_LOGIN
                    ? new FinancePhoneLoginFragment() : new FinanceLoginFragment();
            page.setArguments(getRequest().getParams());
            getSupportFragmentManager().beginTransaction().add(R.id.container, page).commit();
        }
    }

    /**
     * "register" opens the passport's registration.
     */
    public void showPage(String page) {
        if ("register".equals(page)) {
            RegisterLauncher.launch(this, new Request.Builder().setOperate(Request.REGISTER).create());
        }
    }

    @Override
    public void onLoginResult(int code, String msg) {
        // Failure (1) and any other code leave the page open for another try.
        if (code == 0 || code == 2) {
            finish();
        }
    }

    @Override
    public void onLoginResultWithView(int code, String msg, RequestLoadingView loadingView) {
        // The loading view is reset before the code is handled, so it also returns to normal when
        // the page stays open.
        if (loadingView != null) {
            loadingView.stateToNormal();
        }
        onLoginResult(code, msg);
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        // The page in the container may consume the press. Otherwise the default back handling
        // runs.
        if (page instanceof OnBackListener && ((OnBackListener) page).onBack()) {
            return;
        }
        super.onBackPressed();
    }
}
