/*
 * Adds a dialog layer on top of BiometricPresenter's open, verify and login flows. Each call wraps
 * the caller's BiometricAuthCallback in a BiometricStateListener, which shows, updates and
 * dismisses a CommonDialog as the recognition state changes and then forwards each event to the
 * caller. The listener's scene number picks the dialog behaviour and event reporting: 0 for open,
 * the caller's operateType for verify, and 3 for login. Only scene 3 shows the other-login link on
 * errors and falls back after three errors. Button and back events go to the action set with
 * setIBiometricDialogAction.
 */
package com.dortefen.loginsdk.biometric;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.biometric.login.view.BiometricLoginView;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.storage.BiometricDataStore;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuthStateListener;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.views.base.CommonDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

/**
 * 处理ui相关的生物识别流程逻辑
 * <p>
 * 生物识别状态对应的弹框话术、错误及错误对应处理
 */
public class BiometricUIPresenter extends BiometricPresenter {
    private static final String TAG = "BiometricPresenter";
    /**
     * The current dialog, replaced each time initDialog runs. The listener also reads it to
     * dismiss the dialog on a result or on fallback.
     */
    private CommonDialog mWubaDialog;
    private CommonDialog.DialogBuilder mBuilder;
    /**
     * View of the current dialog. It is set to null on detach, and updateVerifyError and the click
     * handlers check for that before touching it.
     */
    private BiometricLoginView mBiometricView;
    /**
     * May be null. Every use checks it first, and handleLoginFallback requires it before acting.
     */
    private BiometricDialogAction mIBiometricDialogAction;

    public BiometricUIPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void detach() {
        super.detach();
        // The view is cleared first so that an updateVerifyError arriving after detach does
        // nothing; the dialog reference is released only if it was showing.
        mBiometricView = null;
        if (mWubaDialog != null && mWubaDialog.isShowing()) {
            mWubaDialog.dismiss();
            mWubaDialog = null;
        }
    }


    /**
     * 弹框操作回调
     *
     * @param action 弹框操作对应的回调接口
     */
    public void setIBiometricDialogAction(BiometricDialogAction action) {
        mIBiometricDialogAction = action;
    }


    /**
     * 开通生物识别：弹框按开通场景展示并打点
     *
     * @param biometricType  生物识别类型
     * @param operateType    操作类型
     * @param callback       识别状态回调
     * @param iCallback      业务方的回调
     */
    public void biometricOpen(int biometricType, int operateType, BiometricAuthCallback callback, ILoginCallback<PassportCommonBean> iCallback) {
        // The two ints are handed to the superclass in swapped order (operateType, then
        // biometricType). The dialog always uses scene 0, whatever operateType is.
        super.biometricOpen(operateType, biometricType, new BiometricStateListener(0, this, callback), iCallback);
    }

    /**
     * Same as above, with the extra string passed through to the superclass.
     */
    public void biometricOpen(int biometricType, int operateType, String extra, BiometricAuthCallback callback, ILoginCallback<PassportCommonBean> iCallback) {
        super.biometricOpen(operateType, biometricType, extra, new BiometricStateListener(0, this, callback), iCallback);
    }

    /**
     * 生物识别验证：弹框按 operateType 对应场景展示并打点。
     * @see BiometricStateListener
     */
    public void biometricVerify(final int biometricType, final int operateType, final String userID, final String clientId, final BiometricAuthCallback callback, final ILoginCallback<PassportCommonBean> iCallback) {
        // Unlike open, the dialog scene here follows operateType. Only 0, 1 and 3 log an event
        // when the dialog is shown. The user's stored binding (looked up in the scene passed as
        // biometricType) is verified against the challenge clientId.
        BiometricDataStore.getInstance().getByUid(userID, biometricType, new ICallback<UserBiometricBean>() {
            @Override
            public void call(UserBiometricBean userBean) {
                // BiometricUIPresenter.super is required because this runs inside an anonymous
                // ICallback, where a plain super would refer to that class's parent.
                BiometricUIPresenter.super.biometricVerify(biometricType, operateType, clientId, userBean, new BiometricStateListener(operateType, BiometricUIPresenter.this, callback), iCallback);
            }
        });
    }

    public void biometricLogin(UserBiometricBean bean) {
        // Login always uses scene 3 and no caller callback, so only the dialog and the three-error
        // fallback react to its states.
        super.biometricLogin(bean, new BiometricStateListener(3, this, null));
    }


    /**
     * 根据传入类型展示不同的弹框并打点
     */
    private void initDialog(int biometricType, int type) {
        // Returns before building anything when the activity is gone, and no event is reported in
        // that case.
        if (!activityValid() || getActivity().isFinishing()) {
            LOGGER.d(TAG, "initDialog mActivity is unable");
            return;
        }
        LOGGER.d(TAG, "initDialog:biometricType :" + biometricType + "  operate:" + type);
        // Any dialog still showing from an earlier attempt is closed, and a fresh view and dialog
        // are built for every call.
        if (mWubaDialog != null && mWubaDialog.isShowing()) {
            mWubaDialog.dismiss();
            mWubaDialog = null;
        }
        mBiometricView = new BiometricLoginView(getActivity());
        mBuilder = new CommonDialog.DialogBuilder(getActivity());
        mBuilder.setContentView(mBiometricView.getContentView());
        mWubaDialog = mBuilder.create();
        mWubaDialog.setCancelable(true);
        // Type 1 gets the fingerprint image and prompt, and type 2 gets the face image with a dark
        // "recognizing" prompt. Any other type keeps the layout's defaults.
        if (biometricType == 1) {
            if (mBiometricView != null) {
                mBiometricView.getOtherLoginTv().setVisibility(View.INVISIBLE);
                mBiometricView.getTipsTv().setVisibility(View.VISIBLE);
                mBiometricView.getTipsTv().setText("请验证设备绑定的指纹");
                mBiometricView.getTryAgainTv().setVisibility(View.GONE);
                mBiometricView.getBiometricImg().setBackgroundResource(R.drawable.loginsdk_fingerprint_verify);
            }

        } else if (biometricType == 2) {
            mBiometricView.getOtherLoginTv().setVisibility(View.INVISIBLE);
            mBiometricView.getTipsTv().setVisibility(View.VISIBLE);
            mBiometricView.getTipsTv().setText("识别中...");
            mBiometricView.getTipsTv().setTextColor(Color.parseColor("#333333"));
            mBiometricView.getTryAgainTv().setVisibility(View.GONE);
            mBiometricView.getBiometricImg().setBackgroundResource(R.drawable.loginsdk_face_verify);
        }
        // Listeners are bound to this call's new view and dialog, and they capture this call's
        // type and scene.
        initDialogAction(biometricType, type);
        if (activityValid() && !getActivity().isFinishing()) {
            mWubaDialog.show();
        }
        // Scenes 0 and 3 report event 10210 and scene 1 reports 10224. Any other scene, such as 2,
        // reports nothing.
        if (type == 0) {
            BiometricPresenter.BiometricSupport.reportBioEvent(10210L, biometricType);
        } else if (type == 1) {
            BiometricPresenter.BiometricSupport.reportBioEvent(10224L, biometricType);
        } else if (type == 3) {
            BiometricPresenter.BiometricSupport.reportBioEvent(10210L, biometricType);
        }
    }

    /**
     * 绑定弹框的返回、消失及各按钮点击事件
     */
    private void initDialogAction(final int biometricType, final int type) {

        // A back press dismisses the dialog and then calls onDismiss followed by onCancel.
        // Returning true marks the back press as handled.
        mWubaDialog.setOnBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                LOGGER.d(TAG, "initDialog:onBack");
                if (mWubaDialog != null && mWubaDialog.isShowing()) {
                    mWubaDialog.dismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onCancel();
                }
                return true;
            }
        });

        mWubaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LOGGER.d(TAG, "initDialog:onDismiss");
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDismiss();
                }
            }
        });

        // Other-login reports an event only in scene 3. It then dismisses the dialog, sends
        // onDismiss and then onOtherLogin, and finally cancels the running verification.
        mBiometricView.getOtherLoginTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                LOGGER.d(TAG, "initDialog:getOtherLoginTv:onClick");
                if (type == 3) {
                    BiometricPresenter.BiometricSupport.reportBioEvent(10222L, biometricType);
                }
                if (mWubaDialog != null && mWubaDialog.isShowing()) {
                    mWubaDialog.dismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onDismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onOtherLogin();
                }
                cancelBiometricVerify();
            }
        });

        // Try-again only notifies the caller. It does not restart recognition itself or reset the
        // listener's error count.
        mBiometricView.getTryAgainTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                LOGGER.d(TAG, "initDialog:getTryAgainTv:onClick");
                if (mBiometricView != null) {
                    if (type == 0) {
                        BiometricPresenter.BiometricSupport.reportBioEvent(10230L, biometricType);
                    }
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onTryAgain();
                }
            }
        });

        // The close button cancels verification both before and after the dialog is dismissed and
        // onCancel is sent. Scene 0 reports 10212 and scene 3 reports 10223.
        mBiometricView.getCloseImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                LOGGER.d(TAG, "initDialog:getCloseImg:onClick");
                cancelBiometricVerify();
                if (mBiometricView != null) {
                    if (type == 0) {
                        BiometricPresenter.BiometricSupport.reportBioEvent(10212L, biometricType);
                    } else if (type == 3) {
                        BiometricPresenter.BiometricSupport.reportBioEvent(10223L, biometricType);
                    }
                }
                if (mWubaDialog != null) {
                    mWubaDialog.dismiss();
                }
                if (mIBiometricDialogAction != null) {
                    mIBiometricDialogAction.onCancel();
                }
                cancelBiometricVerify();
            }
        });
    }

    /**
     * Shows errorMsg in the error color with the error image. The other-login link becomes visible
     * only in scene 3, and try-again appears only for type 2.
     */
    private void updateVerifyError(int biometricType, String errorMsg, int type) {
        if (mBiometricView != null) {
            if (type == 3) {
                mBiometricView.getOtherLoginTv().setVisibility(View.VISIBLE);
            } else {
                mBiometricView.getOtherLoginTv().setVisibility(View.INVISIBLE);
            }
            mBiometricView.getTipsTv().setVisibility(View.VISIBLE);
            mBiometricView.getTipsTv().setText(errorMsg);
            mBiometricView.getTipsTv().setTextColor(Color.parseColor("#FF552E"));
            if (biometricType == 1) {
                mBiometricView.getTryAgainTv().setVisibility(View.GONE);
                mBiometricView.getBiometricImg().setBackgroundResource(R.drawable.loginsdk_fingerprint_verify_error);
            } else if (biometricType == 2) {
                mBiometricView.getTryAgainTv().setVisibility(View.VISIBLE);
                mBiometricView.getBiometricImg().setBackgroundResource(R.drawable.loginsdk_face_verify_error);
            }
        }
    }


    /**
     * 把识别状态转成弹框更新，并转发给业务方的回调
     */
    private static class BiometricStateListener implements IBiometricAuthStateListener, BiometricAuthCallback {
        private static final String TAG = "BiometricStateListener";
        /**
         * Set by onStartAuthentication and 0 until then, so an onStart that arrives earlier builds
         * a dialog with no type-specific layout.
         */
        private int biometricType;
        /**
         * Weak, so a pending recognition does not keep the presenter and its activity reachable;
         * every use checks it for null.
         */
        private WeakReference<BiometricUIPresenter> presenterRef;
        private int operateType;
        private final BiometricAuthCallback callback;
        /**
         * Counts failed results and help events over this listener's whole life. It is never
         * reset, and the fallback fires only when it equals exactly 3.
         */
        private int errorCount = 0;

        public BiometricStateListener(int type, BiometricUIPresenter presenter, BiometricAuthCallback callback) {
            this.callback = callback;
            operateType = type;
            presenterRef = new WeakReference<>(presenter);
            LOGGER.d(TAG, "onStartAuthentication listener is null" + (callback == null));
        }

        @Override
        public void onStartAuthentication(int biometricType) {
            // The type is stored before onStart so that initDialog picks the matching layout, and
            // the dialog is built before the caller hears onStart.
            this.biometricType = biometricType;
            LOGGER.d(TAG, "onStartAuthentication");
            onStart();

            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onStart() {
            // Any throwable raised while building the dialog is caught and logged, so recognition
            // continues without a dialog.
            try {
                if (presenterRef.get() != null) {
                    presenterRef.get().initDialog(biometricType, operateType);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LOGGER.d("BiometricStateListener", "initDialog crash", e);
            }
        }

        @Override
        public void onResult(int code) {
            // Non-zero codes count toward the fallback. Example in scene 3: two help events and
            // then an error bring the count to 3, so the fallback dismisses the dialog, switches
            // login, and the dismiss below is skipped. Otherwise any result, success or error,
            // just closes the dialog.
            if (code != 0) {
                errorCount = errorCount + 1;
            }
            if (handleLoginFallback()) {
                return;
            }

            if (presenterRef.get() != null) {
                BiometricUIPresenter presenter = presenterRef.get();
                if (presenter.mWubaDialog != null && presenter.activityValid() && !presenter.getActivity().isFinishing() && presenter.mWubaDialog.isShowing()) {
                    presenter.mWubaDialog.dismiss();
                }
            }
        }

        @Override
        public void onHelp(int helpCode, CharSequence helpString) {
            // Every help event counts as an error and shows a fixed retry prompt instead of
            // helpString. The fallback's return value is ignored here, so the dialog stays up
            // unless the fallback dismissed it.
            errorCount = errorCount + 1;
            if (presenterRef.get() != null) {
                presenterRef.get().updateVerifyError(biometricType, "请再试一次", operateType);
            }
            handleLoginFallback();
        }

        @Override
        public void onAuthenticationFailed() {
            LOGGER.d(TAG, "onAuthenticationFailed");
            // An unrecognized attempt is mapped to code -151 and handled as a help event, so the
            // caller receives it through onHelp rather than onResult.
            onHelp(-151, ErrorCode.getErrorMsg(-151));
            if (callback != null) {
                callback.onHelp(-151, ErrorCode.getErrorMsg(-151));
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            LOGGER.d(TAG, "onAuthenticationHelp");

            // Help codes of 1000 and above are dropped entirely: no prompt update, no error count
            // and no caller callback.
            if (helpCode >= 1000) {
                return;
            }

            onHelp(helpCode, helpString);
            if (callback != null) {
                callback.onHelp(helpCode, helpString);
            }
        }

        @Override
        public void onAuthenticationCancelled() {
            LOGGER.d(TAG, "onAuthenticationCancelled");
            // Cancellation is reported as code 101 to both the dialog logic and the caller, and it
            // counts as one error.
            onResult(101);
            if (callback != null) {
                callback.onResult(101);
            }
        }

        @Override
        public void onAuthenticationSucceed() {
            LOGGER.d(TAG, "onAuthenticationSucceed");
            // The dialog logic runs before the caller callback, so the dismissal has already been
            // requested when the caller sees 0.
            onResult(0);
            if (callback != null) {
                callback.onResult(0);
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            LOGGER.d(TAG, "onAuthenticationError");
            onResult(errorCode);
            if (callback != null) {
                callback.onResult(errorCode);
            }
        }

        /**
         * 登录场景连续错误3次时关闭弹框并切换到其他登录方式
         */
        private boolean handleLoginFallback() {
            // Any exception here is logged and treated as no fallback.
            try {
                if (presenterRef == null || presenterRef.get() == null) {
                    return false;
                }
                BiometricUIPresenter presenter = presenterRef.get();
                // Requires scene 3, a dialog action and exactly three errors, so a fourth error
                // does not trigger it again. Example: errors 1 and 2 only update the prompt, while
                // error 3 dismisses the dialog and calls onDismiss and then onOtherLogin.
                if(operateType == 3 && presenter != null && errorCount == 3 && presenter.mIBiometricDialogAction != null){
                    if(presenter.mWubaDialog != null && presenter.activityValid()&& !presenter.getActivity().isFinishing() && presenter.mWubaDialog.isShowing()) {
                            presenter.mWubaDialog.dismiss();
                    }
                    presenter.mIBiometricDialogAction.onDismiss();
                    presenter.mIBiometricDialogAction.onOtherLogin();
                    return true;
                }
            } catch (Exception e){
                LOGGER.d(TAG, "initDialog crash", e);
            }

            return false;
        }
    }

}
