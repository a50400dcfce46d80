/*
 * Hosts one CommonWebFragment inside a FrameLayout built in code, and hands the launching intent's
 * extras to the fragment as its arguments. onBackPressed checks each tagged fragment and lets the
 * default back action run only if no visible OnBackPressedListener refuses. Permission results go
 * on to PermissionsManager after the standard handling.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.android.web.webview.grant.PermissionsManager;

import java.util.ArrayList;

/**
 * WebViewActivity
 */
public final class CommonWebActivity extends AppCompatActivity {

    /**
     * Fragment tags checked on back press, in the order they were added.
     */
    private ArrayList<String> fragmentTags = new ArrayList<>();
    /**
     * Set only when the activity is first created; after a restore it keeps its default of 0.
     */
    private int webViewRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout fl = new FrameLayout(this);
        // Giving the view android.R.id.content lets the transaction below place the fragment into
        // it.
        fl.setId(android.R.id.content);
        fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(fl);

        // On recreation the fragment manager restores the fragment itself, so a new one is added
        // only the first time. The tag is added in both cases because fragmentTags is not saved.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CommonWebFragment webFragment = new CommonWebFragment();
            webFragment.setArguments(getIntent().getExtras());
            webViewRes = webFragment.getWebViewRes();
            transaction.replace(android.R.id.content, webFragment, CommonWebFragment.TAG);
            transaction.commit();
        }
        addFragmentTag(CommonWebFragment.TAG);
    }

    /**
     * add fragment tag
     *
     * @param tag tag
     */
    public void addFragmentTag(String tag) {
        fragmentTags.add(tag);
    }

    @Override
    public void onBackPressed() {

        boolean allowBackPressed = true;

        // Fragments that are missing, not visible or not listeners are skipped, so with none left
        // the default back action runs; the first refusal ends the loop.
        for (String tag : fragmentTags) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null || !fragment.isVisible() || !(fragment instanceof OnBackPressedListener)) {
                continue;
            }

            final OnBackPressedListener backPressedListener = (OnBackPressedListener) fragment;
            if (!backPressedListener.isAllowBackPressed()) {
                allowBackPressed = false;
                break;
            }
        }

        if (allowBackPressed) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }


}
