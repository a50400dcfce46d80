/*
 * Password login screen: it fills in the last remembered username, enables the login button once
 * both fields are long enough, and checks the input when the button is clicked. Valid input goes
 * to the UserCenter singleton together with userCenterCallback, which is added before each login
 * call and removed when a result arrives. Result codes 785 and 786 lead into a captcha dialog.
 * That dialog loads an image through VcodeImageLoader and sends the login again with the typed
 * code and the stored key, reusing the username and password captured at click time. The captcha
 * bitmap, its request, the dialog and the callback are released on back, pause and destroy.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.login.loader.AdImageLoader;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.network.RequestCanceller;
import com.dortefen.loginsdk.network.VcodeImageLoader;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.NetworkUtils;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.AuthenticationDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

public class FinanceLoginFragment extends Fragment implements View.OnClickListener, OnBackListener {

    /**
     * Set in onActivityCreated, so it is null before that point; onClick checks it for null before
     * using it.
     */
    private InputMethodManager inputMethodManager;

    private Button loginButton;
    private EditText usernameInput;
    private EditText passwordInput;

    private String placeholderText;
    /**
     * Filled by restoreSavedUsername from the remembered username in LoginPrefs.
     */
    private String savedUsername;

    /**
     * Trimmed field values captured when the login button is clicked. The captcha dialog's confirm
     * handler sends them again, and saveLoginInfo stores the username after a successful login.
     */
    private String mUsername;
    private String mPassword;
    /**
     * Set to loading when a login is sent and back to normal on failure or exception. Its state
     * also decides whether onBack consumes the back press.
     */
    private RequestLoadingView mLoadingView;

    /**
     * Loaded in onActivityCreated and played on whichever field fails validation.
     */
    private Animation shakeAnimation;

    /**
     * Static, so the captcha key from the latest 785 response is shared by every instance of this
     * fragment. It is passed both to the image loader and to the login call made with the captcha.
     */
    private static String mVcodekey = "";
    /**
     * Before a new bitmap is stored, the old one is recycled. It is also recycled on back, pause
     * and destroy.
     */
    private Bitmap captchaBitmap;//验证码图片
    /**
     * The captcha image call in flight. It is cancelled before each new load. The load callback
     * treats a null or cancelled call as a failed load.
     */
    private Call imageRequest;
    /**
     * Created on first use in showCaptchaDialog. onPause sets it to null after dismissing it, if
     * it was showing.
     */
    private AuthenticationDialog mLoginAuthenticationDialog;

    private ImageView adImageView;
    /**
     * Read from the fragment arguments; when empty, loadBanner shows the built-in picture instead.
     */
    private String adUrl;

    /**
     * A new instance is loaded for every captcha fetch. The same instance is passed to setLoading
     * to start the spinner and again to stop it.
     */
    private Animation mSuggestLoading;//加载圈
    /**
     * Assigned in onCreate only when the host activity implements LoginListener, so every call on
     * it is null-guarded. Codes used here: 0 success, 1 failure or exception, 2 closed by the
     * user.
     */
    LoginListener loginListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof LoginListener) {
            loginListener = (LoginListener) getActivity();
        }
    }

    /**
     * Created only when adUrl is non-empty; onDestroy quits it through releaseAdLoader.
     */
    private AdImageLoader adImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Without arguments adUrl stays null and the default banner image is shown.
        if (getArguments() != null) {
            adUrl = getArguments().getString("com.dortefen:loginsdk:finance_login_adurl");
        }

        View view = inflater.inflate(R.layout.loginsdk_account_finlogin_view, container, false);

        // A page-show event is logged every time the view is created.
        LoginActionLog.writeClientLog(getActivity(), "loginmoney", "pageshow", LoginConfig.logSource);

        ImageButton backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.login_user_title);

        Button registerButton = (Button) view.findViewById(R.id.title_right_btn);
        registerButton.setText(R.string.register_text);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(this);

        usernameInput = (EditText) view.findViewById(R.id.login_username);
        usernameInput.requestFocus();

        passwordInput = (EditText) view.findViewById(R.id.login_password);

        adImageView = (ImageView) view.findViewById(R.id.dynamic_finance_layout);

        loginButton = (Button) view.findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(this);
        // Starts unclickable; updateLoginButton sets the real state once the username has been
        // filled in.
        loginButton.setClickable(false);

        View view1 = view.findViewById(R.id.username_layout);
        view1.setOnClickListener(this);
        View view2 = view.findViewById(R.id.password_layout);
        view2.setOnClickListener(this);

        View forget_password = view
                .findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);

        View dynamic_login = view
                .findViewById(R.id.dynamic_login);
        dynamic_login.setOnClickListener(this);

        // 加载loading旋转圈
        mLoadingView = (RequestLoadingView) view
                .findViewById(R.id.request_loading);

        mLoadingView.setOnButClickListener(null);

        /**
         * 真正的初始化
         */

        String username = LoginPrefs.getLastUsername();

        // A null or empty stored name becomes an empty string before it is put into the field.
        if (username == null || "".equals(username)) {
            username = "";
        }

        usernameInput.setText(username);
        // Runs after the prefill, so the button matches the field contents. The password is still
        // empty here (length 0, below 6), so the button stays disabled.
        this.updateLoginButton();

        loadBanner();

        // Both watchers re-evaluate the button on every edit. They are registered before
        // restoreSavedUsername runs, so its setText calls update the button too.
        this.usernameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int count,
                                      int after) {
                FinanceLoginFragment.this.updateLoginButton();
            }
        });
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int count,
                                      int after) {
                FinanceLoginFragment.this.updateLoginButton();
            }
        });
        TextView loginsdk_protocol = (TextView) view.findViewById(R.id.loginsdk_protocol);
        // Replaces the name set above from getLastUsername with the remembered username. If no
        // name is remembered, it clears both fields.
        restoreSavedUsername();
        return view;
    }

    /**
     * Only changes colour and clickability; the real validation runs in onClick. Example: username
     * "ab" with password "12345" stays grey and unclickable, while "ab" with "123456" turns white
     * on the verify colour and becomes clickable.
     */
    private void updateLoginButton() {
        if ((this.usernameInput.getText().length() < 2) || (passwordInput.getText().length() < 6)) {

            int unlogin_text_grey = getResources().getColor(R.color.unlogin_text_grey);
            loginButton.setTextColor(unlogin_text_grey);
            loginButton.setClickable(false);
            int unlogin_bg_grey = getResources().getColor(R.color.unlogin_bg_grey);
            loginButton.setBackgroundColor(unlogin_bg_grey);

        } else {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setClickable(true);
            int dynamic_login_verify_color = getResources().getColor(R.color.dynamic_login_verify_color);
            loginButton.setBackgroundColor(dynamic_login_verify_color);
        }
    }

    private void loadBanner() {
        // With no ad URL the bundled drawable's bitmap is shown; otherwise the loader fetches the
        // URL.
        if (TextUtils.isEmpty(adUrl)) {
            //设置默认的bitmap
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_login_pic);
            adImageView.setImageBitmap(bitmapDrawable.getBitmap());
        } else {
            adImageLoader = new AdImageLoader();
            // The current network availability is passed along with the URL.
            adImageLoader.load(adImageView, adUrl, NetworkUtils.isNetworkAvailable());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (this.mLoginAuthenticationDialog != null
                && this.mLoginAuthenticationDialog.isShowing()) {
            this.mLoginAuthenticationDialog.resume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The shake animation is loaded here, after view creation, and the validation paths in
        // onClick depend on it.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.loginsdk_shake);

        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // keep the soft keyboard visible
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        usernameInput.setFocusable(true);
        // The soft keyboard opens on the username field, which also got focus in onCreateView.
        inputMethodManager.showSoftInput(usernameInput,
                0);

    }

    @Override
    public void onClick(View v) {

        // The cast requires the host to be UserPhoneFragmentActivity; any other host throws
        // ClassCastException.
        if (v.getId() == R.id.title_right_btn) {// 跳转到注册界面
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "register", LoginConfig.logSource);
            //跳转注册
            ((UserPhoneFragmentActivity) getActivity()).showPage("register");

        } else if (v.getId() == R.id.login_login_button) {// 登录按钮
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "enter", LoginConfig.logSource);
            // The network check comes first. Without a connection nothing is validated and the
            // keyboard stays open.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.net_unavailable_exception_msg);
                return;
            }

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
            }

            // Values are trimmed, so leading or trailing spaces never reach validation or the
            // server.
            mUsername = usernameInput.getText().toString().trim();
            mPassword = passwordInput.getText().toString().trim();


            // The username must first pass as a mobile number. Only then do the general length and
            // character checks in checkCredentials run.
            if (!checkPhoneNumber(mUsername)) {
                return;
            }

            // The callback is registered before login so the result can reach this fragment. Each
            // result handler removes it again.
            if (checkCredentials(mUsername, mPassword)) {
                //发请求
                UserCenter.getInstance().addLoginCallback(userCenterCallback);
                // The first attempt sends an empty captcha code and key; the captcha dialog fills
                // them in on a retry.
                UserCenter.getInstance().login(mUsername, mPassword, "", "", null);
                mLoadingView
                        .stateToLoading(getString(R.string.login_wait_alert));
            }

        } else if (v.getId() == R.id.username_layout) {
            usernameInput.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(usernameInput,
                        0);
            }

        } else if (v.getId() == R.id.password_layout) {
            passwordInput.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(passwordInput,
                        0);
            }

        } else if (v.getId() == R.id.title_left_btn) {
            // Closing reports code 2 to the listener before the activity is closed with its
            // transition.
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "close", LoginConfig.logSource);
            //结果监听
            if (loginListener != null) {
                loginListener.onLoginResult(2, "登录关闭");
            }

            ActivityUtils.closeDialogAcitvityTrans(getActivity());

        } else if (v.getId() == R.id.forget_password) {//忘记密码
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "forget", LoginConfig.logSource);
            openPasswordRecovery();

        } else if (v.getId() == R.id.dynamic_login) {//跳转手机号登录页
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "mobile", LoginConfig.logSource);

            // Switches to the phone-code login page and passes the same arguments, so adUrl
            // carries over. The transaction goes onto the back stack, so back returns to this
            // page.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            FinancePhoneLoginFragment financeLogin = new FinancePhoneLoginFragment();
            //参数传递
            financeLogin.setArguments(getArguments());
            //动画设置
            transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out, R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
            transaction.replace(R.id.container, financeLogin);
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }

    /**
     * 重置密码
     */
    private void openPasswordRecovery() {
        // Operation 20 with request code 304. The phone number is attached only when the username
        // field holds a valid mobile number; otherwise the recovery page opens without it.
        Request.Builder builder = new Request.Builder().setOperate(20);

        String phoneNum = usernameInput.getText().toString();
        if (UserUtils.isMobileNum(phoneNum)) {
            builder = builder.setPhoneNumber(phoneNum);
        }

        Request request = builder.create();

        PhoneRetrievePasswordActivity.start(getActivity(), 304, request);
    }

    /**
     * This same instance is passed to addLoginCallback and removeLoginCallback, so it must not be
     * replaced while a login is pending.
     */
    UserCenter.LoginCallback userCenterCallback = new UserCenter.LoginCallback() {

        @Override
        public void onLoginException(Exception e) {
            // The loading view is reset before the activity check, so it returns to normal even
            // when the fragment is detached.
            mLoadingView.stateToNormal();
            if (getActivity() == null) {
                return;
            }
            if (loginListener != null) {
                loginListener.onLoginResultWithView(1, "登录异常", mLoadingView);
            }
            UserCenter.getInstance().removeLoginCallback(userCenterCallback);
            if (FinanceLoginFragment.this.mLoginAuthenticationDialog != null
                    && FinanceLoginFragment.this.mLoginAuthenticationDialog.isShowing()) {
                FinanceLoginFragment.this.mLoginAuthenticationDialog.dismiss();

            }
            // The network toast appears only when an exception object was actually supplied.
            if (e != null) {
                ToastUtils2.showToast(R.string.network_login_unuseable);
            }
        }

        // The loading view is not reset here; it is handed to the listener together with result 0.
        @Override
        public void onLoginSucceed(PassportCommonBean passport) {
            if (getActivity() == null) {
                return;
            }
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "entersuc", LoginConfig.logSource);

            UserCenter.getInstance().removeLoginCallback(userCenterCallback);
            //结果监听
            if (loginListener != null) {
                loginListener.onLoginResultWithView(0, "登录成功", mLoadingView);
            }

            if (FinanceLoginFragment.this.mLoginAuthenticationDialog != null
                    && FinanceLoginFragment.this.mLoginAuthenticationDialog.isShowing()) {
                FinanceLoginFragment.this.mLoginAuthenticationDialog.dismiss();
            }

            // Stores the username as both the last and the remembered name; the password is not
            // stored.
            saveLoginInfo();
        }

        @Override
        public void onLoginFailed(PassportCommonBean passport) {

            // Failure handling: the loading view is reset, and nothing more happens if the
            // fragment has no activity.
            mLoadingView.stateToNormal();
            if (getActivity() == null) {
                return;
            }
            UserCenter.getInstance().removeLoginCallback(userCenterCallback);
            // A null passport counts as a plain failure and reports code 1 with a generic
            // check-failed toast.
            if (passport == null) {
                ToastUtils2.showToast(FinanceLoginFragment.this.getString(R.string.login_check_fail));
                if (loginListener != null) {
                    loginListener.onLoginResult(1, "登录失败");
                }
                return;
            }

            int tcode = passport.getCode();
            // Code 785 means a captcha is required. The key from the response is stored and the
            // dialog is opened; the callback was already removed above, and onConfirm adds it
            // again.
            if (tcode == 785) {
                // 缺少验证码需要特殊处理的情况
                FinanceLoginFragment.mVcodekey = passport.getVcodekey();
                FinanceLoginFragment.this.showCaptchaDialog();
            } else if (tcode == 786) {
                FinanceLoginFragment.this.loadCaptchaImage();

                if (FinanceLoginFragment.this.mLoginAuthenticationDialog != null) {
                    FinanceLoginFragment.this.mLoginAuthenticationDialog.showError(true,
                            "验证码填写错误");
                }

                LoginActionLog.writeClientLog(getActivity(), "picturecode", "error", LoginConfig.logSource);

            } else {
                // Any other code closes the captcha dialog, reports failure and shows the server's
                // message.
                if (FinanceLoginFragment.this.mLoginAuthenticationDialog != null
                        && FinanceLoginFragment.this.mLoginAuthenticationDialog.isShowing()) {
                    FinanceLoginFragment.this.mLoginAuthenticationDialog.dismiss();
                }
                if (loginListener != null) {
                    loginListener.onLoginResult(1, "登录失败");
                }
                ToastUtils2.showToast(passport.getMsg());
            }
        }

    };

    private void saveLoginInfo() {
        // saveLoginInfo writes only after a click has captured both values.
        if (mUsername != null && mPassword != null) {
            LoginPrefs.setLastUsername(mUsername);
            LoginPrefs.setRememberedUsername(mUsername);
        }
    }

    /**
     * 获取用户登录信息
     */
    private void restoreSavedUsername() {

        // If the remembered name is empty, both fields are blanked; otherwise only the username is
        // set, and the password is left as it is.
        savedUsername = LoginPrefs.getRememberedUsername();

        if (!TextUtils.isEmpty(savedUsername)) {
            if (!TextUtils.isEmpty(savedUsername)) {
                usernameInput.setText(savedUsername);
            }
        } else {
            usernameInput.setText("");
            passwordInput.setText("");
        }
    }

    /**
     * 展示验证码图片
     */
    private void showCaptchaDialog() {
        // The dialog is reused if it already exists. The image load starts before the listener is
        // attached, so the spinner shows straight away.
        if (mLoginAuthenticationDialog == null) {
            mLoginAuthenticationDialog = new AuthenticationDialog(getActivity());
        }
        loadCaptchaImage();
        mLoginAuthenticationDialog.setListener(new AuthenticationDialog.AuthenticationDialogListener() {

            @Override
            public void onCancel(Object tag) {
                // Cancelling stops the image fetch and drops the callback, so no retry is pending
                // after the dialog closes.
                cancelImageRequest();
                UserCenter.getInstance().removeLoginCallback(userCenterCallback);

                if (FinanceLoginFragment.this.mLoginAuthenticationDialog != null
                        && FinanceLoginFragment.this.mLoginAuthenticationDialog.isShowing()) {
                    FinanceLoginFragment.this.mLoginAuthenticationDialog.dismiss();
                }

                LoginActionLog.writeClientLog(getActivity(), "picturecode", "cancel", LoginConfig.logSource);
            }

            @Override
            public void onConfirm(Object tag) {

                LoginActionLog.writeClientLog(getActivity(), "picturecode", "enter", LoginConfig.logSource);

                // The callback is removed before the input check and added back just before
                // resending. If the input is empty, nothing is pending and no callback stays
                // registered.
                UserCenter.getInstance().removeLoginCallback(userCenterCallback);
                String vcode = mLoginAuthenticationDialog.getInputCode();

                if (TextUtils.isEmpty(vcode)) {
                    if (mLoginAuthenticationDialog != null) {
                        FinanceLoginFragment.this.mLoginAuthenticationDialog.showError(true,
                                "请输入图片验证码");
                    }
                    return;
                }

                //重新发请求
                UserCenter.getInstance().addLoginCallback(userCenterCallback);
                // The retry reuses the username and password from the original click, plus the
                // typed code and the stored key.
                UserCenter.getInstance()
                        .login(mUsername, mPassword, vcode, mVcodekey, null);
            }

            @Override
            public void onRefresh(Object tag) {
                loadCaptchaImage();
            }

            @Override
            public void onImageClick(Object tag) {
                loadCaptchaImage();
            }
        });

        mLoginAuthenticationDialog.setTitleText(R.string.login_phone_verify_title);

        LoginActionLog.writeClientLog(getActivity(), "picturecode", "pageshow", LoginConfig.logSource);

        // reset and show run only when the dialog is not already on screen, so a repeat 785 while
        // it is open keeps its current state.
        if (!mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.reset();
            mLoginAuthenticationDialog.show();
        }
    }

    private void loadCaptchaImage() {
        // A new rotate animation is loaded on every fetch and shows on the dialog only if the
        // dialog exists.
        mSuggestLoading = AnimationUtils.loadAnimation(getActivity(),
                R.anim.loginsdk_area_refresh_rotate);
        if (mLoginAuthenticationDialog != null) {
            mLoginAuthenticationDialog.setLoading(mSuggestLoading, true);
        }
        // The previous call is cancelled first, so only the newest request stays in imageRequest.
        cancelImageRequest();

        imageRequest = VcodeImageLoader.load(mVcodekey, "",
                new ICallback() {

                    @Override
                    public void call(final Object o) {
                        onCaptchaLoaded((Bitmap) o);
                    }

                    public void onCaptchaLoaded(final Bitmap captcha) {

                        // The result is handled inside a Runnable posted through TaskExecutor
                        // rather than directly in the network callback.
                        TaskExecutor.post(new Runnable() {

                            @Override
                            public void run() {

                                /** 图片加载完毕，取消加载提示 **/

                                if (mLoginAuthenticationDialog == null) {
                                    // The dialog may have been set to null by onPause while the
                                    // image was loading; the result is then discarded.
                                    return;
                                }
                                mLoginAuthenticationDialog
                                        .setLoading(mSuggestLoading,
                                                false);

                                if (getActivity() != null
                                        && getActivity() instanceof UserPhoneFragmentActivity
                                        && !((UserPhoneFragmentActivity) getActivity()).isDestroyed()) {
                                    // A cancelled or missing call, or a null or recycled bitmap,
                                    // marks the load as failed and shows the network toast.
                                    if (imageRequest == null || imageRequest.isCanceled()
                                            || captcha == null || captcha.isRecycled()) {

                                        FinanceLoginFragment.this.mLoginAuthenticationDialog
                                                .setLoadFailed(true);
                                        ToastUtils2.showToast(R.string.network_login_unuseable);
                                        return;
                                    }

                                    // The old bitmap is recycled only after the new one has passed
                                    // the checks above.
                                    if (captchaBitmap != null
                                            && !captchaBitmap.isRecycled()) {
                                        captchaBitmap.recycle();
                                    }
                                    captchaBitmap = captcha;
                                    FinanceLoginFragment.this.mLoginAuthenticationDialog
                                            .setCodeImage(captchaBitmap);
                                    FinanceLoginFragment.this.mLoginAuthenticationDialog
                                            .setLoadFailed(false);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * 取消验证码图片请求
     */
    private void cancelImageRequest() {
        RequestCanceller.cancel(imageRequest);
    }

    /**
     * Username checks run first and stop at the first error. Lengths count GBK bytes, not
     * characters: "张三" is 4 bytes and passes the minimum of 2, while 26 such characters are 52
     * bytes and exceed 50. The password must have 6 to 16 characters, none of them a line
     * terminator, since '.' does not match those. If GBK encoding is unavailable, the method
     * returns false without any message.
     */
    private boolean checkCredentials(String username, String password) {

        try {
            String errorMessage = null;

            if (TextUtils.isEmpty(username)) {
                errorMessage = getString(R.string.login_check_format_5);
            } else if (username.getBytes("GBK").length > 50) {
                errorMessage = getString(R.string.login_check_1);
            } else if (username.getBytes("GBK").length < 2) {
                errorMessage = getString(R.string.login_check_2);
            } else if (UserUtils.hasIllegalCode(username)) {
                errorMessage = getString(R.string.login_check_3);
            }

            if (errorMessage != null) {
                usernameInput.requestFocus();
                usernameInput.startAnimation(shakeAnimation);
                ToastUtils2.showToast(errorMessage);
                return false;
            }

            if (TextUtils.isEmpty(password)) {
                errorMessage = getString(R.string.reg_check_format_6);
            } else if (!password.matches("^(.){6,16}$")) {
                errorMessage = getString(R.string.login_check_4);
            }

            if (errorMessage != null) {
                passwordInput.requestFocus();
                passwordInput.startAnimation(shakeAnimation);
                ToastUtils2.showToast(errorMessage);
                return false;
            }

            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Always recycles the captcha bitmap, cancels the image request, closes the dialog and drops
     * the login callback. It returns true, consuming the back press, only when the loading view
     * was in Loading or Error; it then resets the view to normal. Otherwise it returns false.
     */
    @Override
    public boolean onBack() {
        LOGGER.d("devlog", "login back");
        RequestLoadingView.State state = mLoadingView.getState();
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }
        cancelImageRequest();
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.dismiss();
        }
        UserCenter.getInstance().removeLoginCallback(userCenterCallback);
        if (state == RequestLoadingView.State.Loading) {
            mLoadingView.stateToNormal();
            return true;
        } else if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
            return true;
        }
        return false;
    }

    /**
     * Unlike onBack, onPause keeps the login callback registered but sets a showing dialog to
     * null, so the next captcha prompt creates a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }
        cancelImageRequest();
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.dismiss();
            mLoginAuthenticationDialog = null;
        }
    }

    /**
     * Final cleanup: the same release steps as onBack, plus stopping the ad image loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }
        cancelImageRequest();
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.dismiss();
        }
        UserCenter.getInstance().removeLoginCallback(userCenterCallback);
        releaseAdLoader();
    }

    private void releaseAdLoader() {
        if (adImageLoader != null) {
            adImageLoader.quit();
        }
    }

    /**
     * An empty value and a value that is not a mobile number get different messages. In both cases
     * focus goes to the username field, it shakes, and the method returns false.
     */
    private boolean checkPhoneNumber(String mobile) {
        String errorMessage = null;
        if (TextUtils.isEmpty(mobile)) {
            errorMessage = "请输入手机号";
        } else if (!UserUtils.isMobileNum(mobile)) {
            errorMessage = "请输入正确的手机号";
        }
        if (errorMessage != null) {
            usernameInput.requestFocus();
            usernameInput.startAnimation(shakeAnimation);
            ToastUtils2.showToast(errorMessage);
            return false;
        }
        return true;
    }
}
