/*
 * Base fragment that reports each lifecycle and visibility change to WmdaAgent before passing it
 * to the superclass. It runs the getArgumentsData hook in onCreate after the superclass call and
 * shows messages as toasts. The loading indicators are no-ops that subclasses can override, and
 * rootView is held for subclasses and cleared in onDestroy.
 */
package com.dortefen.house.base.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class BaseFragment extends Fragment implements IFragment {


    /**
     * Simple name of the concrete subclass, since getClass runs on the runtime type.
     */
    public final String TAG = getClass().getSimpleName();

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        getArgumentsData();
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        if (rootView != null) {

            rootView = null;
        }
        super.onDestroy();
    }

    public void showMessage(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void getArgumentsData() {

    }
}
