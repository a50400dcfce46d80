/*
 * Hosts the preview screen and, once its activity exists, picks one of two controllers from the
 * launch Intent: BigImagePreCtrl for the album flow or BigImagePreViewCameraCtrl for the camera
 * flow. Both receive the same inflated root view. Back presses go to whichever controller was
 * built, and it closes the activity with the cancel code. The remaining lifecycle overrides report
 * fragment state to the analytics agent before calling the framework.
 */
package com.dortefen.image_selector.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.OnBackPressedListener;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.wmda.autobury.WmdaAgent;

public class BigPicPreFragment extends Fragment implements OnBackPressedListener {

    /**
     * Result codes the controllers set on the activity: 10 for done and 11 for cancel.
     */
    public static final int KEY_PIC_PRE_REQUEST_NEXT = 10;

    public static final int KEY_PIC_PRE_REQUEST_CANCEL = 11;

    private BigImagePreCtrl mBigImagePreCtrl;

    private BigImagePreViewCameraCtrl mBigImagePreViewCameraCtrl;

    private View mRootView;

    public BigPicPreFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation and built only once.
        if (mRootView == null) {
            mRootView = initView(inflater);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A view cannot be added to a second parent, so a cached view still attached to its old
        // container is detached first.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.house_pub_fragment_rn_bigimage_preview, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing key_from falls back to the camera flow; a value matching neither constant
            // builds no controller.
            int from = intent.getIntExtra("key_from", BigPicPreviewActivity.FROM_CAMERA);
            HousePicFlowData picFlowData = intent.getParcelableExtra("pic_flow_data");
            boolean isPublish = intent.getBooleanExtra("is_pubish", false);
            if (from == BigPicPreviewActivity.FROM_ALBUM) {
                // The controllers are built here because they read the activity's Intent and need
                // mRootView already inflated.
                mBigImagePreCtrl = new BigImagePreCtrl(getActivity(), this, mRootView, isPublish);
                mBigImagePreCtrl.setPicFlowData(picFlowData);
                mBigImagePreCtrl.onActivityCreated(savedInstanceState);
            }
            if (from == BigPicPreviewActivity.FROM_CAMERA) {
                mBigImagePreViewCameraCtrl = new BigImagePreViewCameraCtrl(getActivity(), this, mRootView, isPublish);
                mBigImagePreViewCameraCtrl.onActivityCreated(savedInstanceState);
            }
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        // Both checks cover either flow. At most one controller exists, and each finishes the
        // activity with the cancel code. Returning true lets the activity run its own back
        // handling as well.
        if (mBigImagePreCtrl != null)
            mBigImagePreCtrl.onBackPressed(KEY_PIC_PRE_REQUEST_CANCEL);
        if (mBigImagePreViewCameraCtrl != null)
            mBigImagePreViewCameraCtrl.onBackPressed(KEY_PIC_PRE_REQUEST_CANCEL);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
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
}
