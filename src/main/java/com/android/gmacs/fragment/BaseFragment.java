/*
 * Base fragment that inflates its layout once and reuses the view until detach, runs setup hooks
 * once, and reports lifecycle and visibility events to WmdaAgent. onCreateView calls
 * setContentView, which must set layoutResId, then inflates; onActivityCreated calls initView and
 * initData; onDetach resets both, so the next attach repeats the sequence.
 */
package com.android.gmacs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class BaseFragment extends Fragment {
    /**
     * Cached view, returned again by later onCreateView calls until onDetach clears it.
     */
    protected View rootView;
    protected String TAG = getClass().getSimpleName();
    /**
     * Stays 0 unless the subclass assigns it in setContentView before inflation.
     */
    protected int layoutResId;
    private boolean isFirstCreated = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            setContentView();
            // attachToRoot is false because the container adds the returned view itself.
            rootView = inflater.inflate(layoutResId, container, false);
        }
        return rootView;
    }

    protected abstract void setContentView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView and initData run only on the first onActivityCreated after each attach.
        if (isFirstCreated) {
            initView();
            initData();
            isFirstCreated = false;
        }
    }

    protected abstract void initView();

    protected abstract void initData();


    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
        isFirstCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WmdaAgent is notified before the superclass handles each event, here and in the
        // overrides below.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this,hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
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
        WmdaAgent.setSupportFragmentUserVisibleHint(this,isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
