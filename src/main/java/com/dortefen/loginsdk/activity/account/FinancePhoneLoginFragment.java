/*
 * Runs a login screen where the user signs in with a phone number and an SMS code. Text watchers
 * on the two fields enable the get-code and login buttons only when the input lengths fit. A
 * code-sender presenter returns a token, which is stored and sent with the later login request,
 * and a 60-second timer presenter locks the get-code button meanwhile. Login goes through the
 * shared user center with a callback that is registered before each attempt and removed in each of
 * its outcome methods. Results reach the host activity when it implements the login listener, and
 * the banner comes from a bundled image or from a URL passed in the arguments.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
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

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginListener;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.loader.AdImageLoader;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.storage.TokenStore;
import com.dortefen.loginsdk.utils.NetworkUtils;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FinancePhoneLoginFragment extends Fragment implements View.OnClickListener, OnBackListener {

    /**
     * Set in onCreate only when the host activity implements LoginListener, otherwise it stays
     * null, so each use checks it first.
     */
    LoginListener loginListener;
    private Animation shakeAnimation;

    /**
     * Matched in onActivityResult; any result carrying this request code is treated as a finished
     * login, whatever its result code.
     */
    static final int REQUEST_CODE_FILL_PROFILE = 101;

    private Button loginButton;
    private EditText phoneEdit;
    private ImageView bannerView;
    private EditText codeEdit;
    private InputMethodManager inputMethodManager;
    private RequestLoadingDialog loadingDialog;
    private RequestLoadingView mLoadingView;
    /* 短信验证码发送相关成员变量 */
    private String mTokenCode = "";// 获取验证码使用的token
    /**
     * Used as the key under which the SMS token is kept in TokenStore, so a later instance of this
     * fragment can read it back.
     */
    private String TAG = "FinancePhoneLoginFragment";//打标签方便取
    private String mVerifyNumber;// 验证码
    private Button getCodeButton;// 获取验证码按钮

    private String phone;//手机号
    private PhoneCodeSenderPresenter codeSender;
    private TimerPresenter mCountDownTimerPresenter;

    private String adUrl;
    private AdImageLoader imageLoader;

    /**
     * Both button checks compare the raw field length to this value, so spaces count toward the 11
     * characters.
     */
    final int PHONE_LENGTH = 11;
    /**
     * Passed to the timer presenter when a code is sent; the timer callback then receives
     * remaining values until it reports 0.
     */
    private final long SMS_COUNTING_MILLS = 60000;
    /**
     * True from a successful code send until the timer reports 0; while it is true
     * updateGetCodeButton keeps the button disabled whatever the phone length.
     */
    private boolean mIsCountingOn = false;

    /**
     * Static, so it is shared by every instance; when true the remembered phone prefills the
     * field, and when false an empty last-input phone clears it.
     */
    private static boolean rememberAccount = true;


    public FinancePhoneLoginFragment() {
        super();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenters are created here so that they exist before onCreateView calls
        // setupPresenters to attach callbacks to them.
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof LoginListener) {
            loginListener = (LoginListener) getActivity();
        }
        codeSender = new PhoneCodeSenderPresenter(getActivity());
        mCountDownTimerPresenter = new TimerPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fmView = inflater.inflate(R.layout.loginsdk_phone_dynamic_finlogin_view, container, false);
        LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "pageshow", LoginConfig.logSource);//page show
        this.shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        Bundle bundle = getArguments();
        // Without arguments or without this key, adUrl stays null and loadBanner falls back to the
        // bundled picture.
        if (getArguments() != null) {
            adUrl = getArguments().getString("com.dortefen:loginsdk:finance_login_adurl");
        }
        loginButton = fmView.findViewById(R.id.phone_dynamic_password_button);
        loginButton.setOnClickListener(this);

        getCodeButton = fmView.findViewById(R.id.get_affirm_button);
        codeEdit = fmView.findViewById(R.id.affirm_dynamic_phone);
        getCodeButton.setOnClickListener(this);
        phoneEdit = fmView.findViewById(R.id.dynamic_phone);
        phoneEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);

        // Both buttons start unclickable; the watchers and the update calls near the end of this
        // method set their real state.
        getCodeButton.setClickable(false);
        // 设置初始按钮状态
        loginButton.setClickable(false);

        ImageButton leftBtn = fmView.findViewById(R.id.title_left_btn);
        leftBtn.setOnClickListener(this);

        TextView titleView = fmView.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setOnButClickListener(dialogClickListener);
        loadingDialog.setBackListener(backListener);
        bannerView = fmView.findViewById(R.id.dynamic_finance_layout);

        titleView.setText(R.string.login_user_title);
        Button registerButton = fmView.findViewById(R.id.title_right_btn);
        registerButton.setText(R.string.register_text);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(this);

        loginButton.setText(R.string.dynamic_login_verify);
        TextView relogin = fmView.findViewById(R.id.dynamic_relogin);
        relogin.setVisibility(View.VISIBLE);
        relogin.setOnClickListener(this);
        // This setText runs before any watcher is attached, so it does not update the buttons by
        // itself.
        if (rememberAccount) {
            String phone = LoginPrefs.getRememberedPhone();
            if (phone == null || "".equals(phone)) {
                phone = "";
            }

            phoneEdit.setText(phone);

        }

        // 监听输入
        phoneEdit.addTextChangedListener(new TextWatcher() {
            // 在调用BeforeTextChanged之后，调用after之前，输入框的内容发生了变化。
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Needed because the prefill above happened before the watchers existed; without this call
        // a prefilled 11-digit number would leave the button disabled.
        updateGetCodeButton();


        // On a fresh instance the token is still "", so the one last saved under TAG is taken from
        // TokenStore.
        if (TextUtils.isEmpty(mTokenCode)) {
            // 通过key获取已保存的token
            mTokenCode = TokenStore.getInstance().getToken(TAG);
        }
        // Must run after the views are found, because the timer callback writes getCodeButton.
        setupPresenters();
        // The last typed phone replaces the remembered phone set above, or blanks the field when
        // there is none and no account is remembered. Both watchers are already attached, so each
        // setText re-evaluates both buttons.
        String phone = LoginPrefs.getLastInputPhone();
        if (!TextUtils.isEmpty(phone)) {// 历史输入数据
            phoneEdit.setText(phone);
        } else if (!rememberAccount) {
            phoneEdit.setText("");
        }
        mLoadingView = fmView.findViewById(R.id.request_loading);
        // The inline loading view gets no button handler here.
        mLoadingView.setOnButClickListener(null);
        loadBanner();
        // Covers the case where neither setText above fired a watcher, such as an empty last-input
        // phone while rememberAccount is true.
        updateLoginButtonState();
        return fmView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The token from the last code send is saved so that it survives recreation.
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("tokencode", mTokenCode);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // onViewStateRestored runs after onCreateView, so a restored token replaces the one read
        // from TokenStore there.
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            mTokenCode = savedInstanceState.getString("tokencode", "");
        }
    }


    /**
     * Enables the login button only when the code has 5 or 6 characters and the phone has exactly
     * 11; for example an 11-digit phone with a 6-digit code turns it white and clickable, while a
     * 4-digit code turns it grey.
     */
    private void updateLoginButtonState() {
        int codeLength = codeEdit.getText().length();
        if ((codeLength == 5 || codeLength == 6) && phoneEdit.getText().length() == PHONE_LENGTH) {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setClickable(true);
            int c = getResources().getColor(R.color.dynamic_login_verify_color);

            loginButton.setBackgroundColor(c);
        } else {
            int c = getResources().getColor(R.color.unlogin_text_grey);
            loginButton.setTextColor(c);
            loginButton.setClickable(false);
            c = getResources().getColor(R.color.unlogin_bg_grey);
            loginButton.setBackgroundColor(c);
        }
    }


    /**
     * An empty or null adUrl shows the bundled bitmap; otherwise the loader fetches the URL and is
     * told whether a network is available.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(adUrl)) {
            BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_login_pic);
            bannerView.setImageBitmap(bmpDraw.getBitmap());
        } else {
            imageLoader = new AdImageLoader();
            imageLoader.load(bannerView, adUrl, NetworkUtils.isNetworkAvailable());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the profile request ends the flow as a successful login.
        if (requestCode == REQUEST_CODE_FILL_PROFILE) {
            onLoginSuccess();
            return;
        }
    }


    /**
     * Reports code 0 together with the loading view so the host can handle it; when there is no
     * listener, nothing happens.
     */
    private void onLoginSuccess() {
        if (loginListener != null) {
            // 登陆成功回调接口
            loginListener.onLoginResultWithView(0, "登录成功", mLoadingView);
            return;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The input manager is first obtained here, so onClick and onResume depend on this
        // callback having run.
        this.shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard shown so that the phone field can be typed into at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //显示键盘
        phoneEdit.requestFocus();
        inputMethodManager.showSoftInput(phoneEdit, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        //显示键盘
        phoneEdit.requestFocus();
        // Focus returns to the phone field on every resume, including after the code step.
        inputMethodManager.showSoftInput(phoneEdit, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Login button: checks the network, validates, then starts the phone-code login.
        if (viewId == R.id.phone_dynamic_password_button) {

            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.net_unavailable_exception_msg);
                return;
            }
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "enter", LoginConfig.logSource);//button

            // Made unclickable before validation; if the first validation fails it stays
            // unclickable until an edit in either field runs updateLoginButtonState.
            loginButton.setClickable(false);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Values are trimmed here, unlike in the length checks that enable the buttons.
            phone = phoneEdit.getText().toString().trim();
            mVerifyNumber = codeEdit.getText().toString().trim();
            if (!validatePhoneAndCode(phone, mVerifyNumber)) {
                return;
            }
            phone = phoneEdit.getText().toString().trim();
            mVerifyNumber = codeEdit.getText().toString().trim();
            // When the text contains "*", validation sets this.phone to the stored user phone, so
            // that stored number is what gets sent.
            if (validatePhoneAndCode(phone, mVerifyNumber)) {
                mLoadingView.stateToLoading(getString(R.string.login_wait_alert));
                // The callback is added before the request so that the response is delivered to
                // it; each callback method removes it again.
                UserCenter.getInstance().addLoginCallback(loginCallback);
                // mTokenCode comes from the last code send, from TokenStore or from saved state.
                UserCenter.getInstance().loginByPhoneCode(phone, mVerifyNumber, mTokenCode, "", "", null);

            } else {
                loginButton.setClickable(true);
            }

        } else if (viewId == R.id.dynamic_phone) {

            phoneEdit.requestFocus();
            inputMethodManager.showSoftInput(phoneEdit, 0);

        } else if (viewId == R.id.affirm_dynamic_phone) {
            codeEdit.requestFocus();
            inputMethodManager.showSoftInput(codeEdit, 0);

        } else if (viewId == R.id.get_affirm_button) {
            // Get-code button: checks the network, validates the phone, then asks the presenter to
            // send an SMS.
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "getcode", LoginConfig.logSource);//button

            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils2.showToast(R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            phone = phoneEdit.getText().toString().trim();

            if (!validatePhone(phone)) {
                return;
            }
            // Uses the field phone, which validatePhone may have replaced with the stored user
            // phone.
            codeSender.requestPhoneCode(phone, "0");

        } else if (viewId == R.id.title_left_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "close", LoginConfig.logSource);//左上角x

            // Code 2 tells the host that the user closed the screen.
            if (loginListener != null) {
                // 关闭时回调
                loginListener.onLoginResult(2, "登录关闭");
            }
        } else if (viewId == R.id.title_right_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "register", LoginConfig.logSource);//注册

            // The cast throws ClassCastException if the host is any other activity type.
            UserPhoneFragmentActivity activity = (UserPhoneFragmentActivity) getActivity();
            activity.showPage("register");
            return;
        } else if (viewId == R.id.dynamic_relogin) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "account", LoginConfig.logSource);//账号登录按钮
            // Leaves this page through the activity's normal back handling.
            getActivity().onBackPressed();
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * Wires the two presenter callbacks to this fragment's UI; it uses codeSender and the timer
     * presenter, so it needs onCreate to have run.
     */
    private void setupPresenters() {
        // 短信验证码发送完毕后的回调
        codeSender.attach(this);
        codeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> pair) {
                // Skips UI work once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // A false flag or a missing bean counts as a failure; the toast shows the
                    // bean's message when there is one, otherwise a generic network message.
                    if (!pair.first || pair.second == null) {
                        ToastUtils2.showToast(pair.second != null ? pair.second.getMsg() : getString(R.string.network_login_unuseable));
                    } else {
                        // 短信验证码发送成功，开始短信倒数计时
                        mTokenCode = pair.second.getTokenCode();
                        // Persisted under TAG so that a new instance finds it in onCreateView.
                        TokenStore.getInstance().putToken(TAG, mTokenCode);
                        mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
                        mIsCountingOn = true;
                        updateGetCodeButton();
                    }
                }
            }
        });
        // 计时器回调
        mCountDownTimerPresenter.attach(this);
        mCountDownTimerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer data) {
                // 0 ends the countdown; the flag is cleared first so that updateGetCodeButton can
                // enable the button again for an 11-character phone.
                if (data == 0) {
                    mIsCountingOn = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    // Formats the remaining value into the counting label.
                    String countDowning = getResources().getString(R.string.sms_request_counting, data);
                    getCodeButton.setText(countDowning);
                }
            }
        });
    }


    /**
     * UpdateGetCodeButton 据输入数据更新获取验证码按钮可点击状态
     */
    private void updateGetCodeButton() {
        // A running countdown takes priority over the phone-length rule.
        if (mIsCountingOn) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else {
            if (phoneEdit.getText().length() == PHONE_LENGTH) {
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setClickable(false);
            }
        }
    }


    /**
     * Returning false leaves the dialog's back press unconsumed.
     */
    private OnBackListener backListener = new OnBackListener() {
        @Override
        public boolean onBack() {

            return false;
        }
    };

    @Override
    public boolean onBack() {
        // Consumes back while the loading view shows Loading or Error and returns it to Normal;
        // otherwise returns false so the host handles back.
        RequestLoadingView.State state = mLoadingView.getState();
        if (state == RequestLoadingView.State.Loading) {
            mLoadingView.stateToNormal();
            return true;
        }
        if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
            return true;
        }
        return false;
    }


    /**
     * Text containing "*" skips the other checks and passes, with this.phone replaced by the
     * stored user phone; empty or non-matching text shakes the field, shows a toast and returns
     * false.
     */
    private boolean validatePhone(String phone) {
        String errMsg = null;
        if (phone.contains("*")) {
            this.phone = LoginPrefs.getUserPhone();
        } else if (TextUtils.isEmpty(phone)) {
            errMsg = "请输入手机号";
        } else if (!isMobileNum(phone)) {
            errMsg = "请输入正确的手机号";
        }

        if (errMsg != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            ToastUtils2.showToast(errMsg);
            return false;
        }
        return true;
    }


    /**
     * Runs the same phone checks as validatePhone, then rejects an empty code by shaking the code
     * field; focus goes to the field that failed.
     */
    private boolean validatePhoneAndCode(String phone, String code) {
        String errMsg = null;
        if (phone.contains("*")) {
            this.phone = LoginPrefs.getUserPhone();
        } else if (TextUtils.isEmpty(phone)) {
            errMsg = "请输入手机号";
        } else if (!isMobileNum(phone)) {
            errMsg = "请输入正确的手机号";
        }

        if (errMsg != null) {
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            ToastUtils2.showToast(errMsg);
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            errMsg = "请输入验证码";
        }

        if (errMsg != null) {
            codeEdit.requestFocus();
            codeEdit.startAnimation(shakeAnimation);
            ToastUtils2.showToast(errMsg);
            return false;
        }

        return true;
    }


    /**
     * Returns false and shows a toast when the image code is empty, and true otherwise.
     */
    private boolean validateImageCode(String code) {
        String errMsg = null;
        if (TextUtils.isEmpty(code)) {
            errMsg = "请输入图片验证码";
        }
        if (errMsg != null) {
            ToastUtils2.showToast(errMsg);
            return false;
        }
        return true;
    }


    /**
     * Handles the loading dialog's left button by returning the dialog to its normal state; the
     * right button does nothing.
     */
    private RequestLoadingView.OnButClickListener dialogClickListener = new RequestLoadingView.OnButClickListener() {

        @Override
        public void onLeft(RequestLoadingView.State state, Object data) {

            loadingDialog.stateToNormal();
            if (!(data instanceof Integer)) {
                return;
            }
            loadingDialog.stateToNormal();
        }

        @Override
        public void onRight(RequestLoadingView.State state, Object data) {
        }
    };

    /**
     * Package-visible so the fragment can remove it in onDestroy as well as in each outcome.
     */
    UserCenter.LoginCallback loginCallback = new UserCenter.LoginCallback() {

        @Override
        public void onLoginSucceed(PassportCommonBean response) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "entersuc", LoginConfig.logSource);

            UserCenter.getInstance().removeLoginCallback(loginCallback);
            // After success the button stays unclickable and the loading view is not reset here;
            // it is handed to the listener instead.
            loginButton.setClickable(false);
            onLoginSuccess();
        }

        @Override
        public void onLoginFailed(PassportCommonBean response) {
            UserCenter.getInstance().removeLoginCallback(loginCallback);
            loginButton.setClickable(true);
            mLoadingView.stateToNormal();
            // getString needs an attached fragment, so the toasts are skipped once the activity is
            // gone.
            if (getActivity() == null) {
                return;
            }
            if (response == null) {
                ToastUtils2.showToast(getString(R.string.login_check_fail));
            } else {
                ToastUtils2.showToast(response.getMsg());
            }
            if (loginListener != null) {
                // Code 1 reports a failed login to the host.
                loginListener.onLoginResult(1, "登录失败");
            }
        }

        @Override
        public void onLoginException(Exception e) {
            UserCenter.getInstance().removeLoginCallback(loginCallback);
            loginButton.setClickable(true);
            mLoadingView.stateToNormal();
            // The exception path reports code 1 with the loading view, and shows the network toast
            // only when an exception object is present.
            if (loginListener != null) {
                loginListener.onLoginResultWithView(1, "登录异常", mLoadingView);
            }
            if (e != null) {
                ToastUtils2.showToast(R.string.network_login_unuseable);
            }
        }
    };


    /**
     * Matches exactly 11 digits: "1", then 3 to 9, then 9 more digits; for example "139" followed
     * by 8 digits matches, while any number starting "12" fails.
     */
    public boolean isMobileNum(String mobileNumber) {
        // 第一位为1，第二位为3-9，其后8位数字
        String telRegex = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobileNumber);
        return matcher.matches();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback here covers a request that is still pending when the fragment is
        // destroyed.
        releaseImageLoader();
        UserCenter.getInstance().removeLoginCallback(loginCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both presenters are detached when the view goes, since their callbacks touch views of
        // this fragment.
        if (codeSender != null) {
            codeSender.detach();
        }
        if (mCountDownTimerPresenter != null) {
            mCountDownTimerPresenter.detach();
        }
    }

    /**
     * Null until loadBanner uses a URL, so nothing is released when the bundled image was shown.
     */
    private void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.quit();
        }
    }

}
