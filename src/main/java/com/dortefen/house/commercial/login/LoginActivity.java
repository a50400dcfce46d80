/*
 * Runs the account-and-password login screen. Text watchers keep the button enabled only for
 * plausible input. A tap or the keyboard's done key, once the agreement box is ticked, shows
 * progress, validates the trimmed input and passes it to the SDK's AccountLoginPresenter. The
 * response action from prepareAction then has the server check the SDK ticket, caches the result
 * in LoginServiceImpl's shared static field and binds analytics and push to the broker ID. The
 * main page opens only after IM login succeeds. Every failure path restores the button and shows a
 * toast.
 */
package com.dortefen.house.commercial.login;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commonlib.constant.HouseConstant;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.IIMLogicService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.commonlib.util.StatusBarUtil;
import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.house.commonlib.wmda.WmdaHelper;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.loginlib.R;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbpush.Push;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseSimpleActivity implements View.OnClickListener {

    EditText mUserNameEt;
    EditText mPasswordEt;
    View mLoginBtnView;
    ImageView mLoginAnimIv;
    TextView mLoginBtnTv;
    private TextView mAgreementTv;
    private CheckBox mAgreementCb;
    AccountLoginPresenter mAccountLoginPresenter;
    /**
     * Trimmed copies of the input, taken by executeWubaLogin just before validation and login.
     */
    private String mUsername;
    private String mPassword;
    private TextView mBizRegisterTv;
    /**
     * Shake played on whichever field fails accountValidate.
     */
    Animation mShakeAnimation;
    TextView mServiceNumTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);
        Map<String, String> params = new HashMap<>();
        params.put("pageName", "loginPage");
        WmdaHelper.Companion.getInstance().sendWmdaLog(49, params);
        // Order matters: views are bound before setupViews fills them, and the presenter must
        // exist before prepareAction registers its response action on it.
        initViews();
        setupViews();
        mAccountLoginPresenter = new AccountLoginPresenter(this);
        mAccountLoginPresenter.attach(this);
        WmdaHelper.Companion.getInstance().sendWmdaLog(1);
        prepareAction();
    }

    private void initViews() {
        mUserNameEt = findViewById(R.id.et_user_name_login);
        mPasswordEt = findViewById(R.id.et_password_login);
        mLoginBtnView = findViewById(R.id.rl_login_btn);
        mLoginAnimIv = findViewById(R.id.iv_login_progress);
        mLoginBtnTv = findViewById(R.id.tv_login_btn);
        mAgreementTv = findViewById(R.id.tv_agreement_login);
        mServiceNumTv = findViewById(R.id.tv_service_num);
        mAgreementCb = findViewById(R.id.cb_agreement_login);
        mBizRegisterTv = findViewById(R.id.tv_register_biz);
        mLoginBtnView.setOnClickListener(this);
        mServiceNumTv.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
        mBizRegisterTv.setOnClickListener(this);
        // Runs while both fields are empty, so the button starts disabled. The user name
        // pre-filled later cannot enable it alone, because the password still needs six
        // characters.
        checkButtonClickable();
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.loginsdk_shake);
    }

    private void setupViews() {
        // Pre-fills the last account saved by executeWubaLogin. The watcher is attached only
        // afterwards, so this setText triggers no check.
        mUserNameEt.setText(SPUtils.getLastAccount());
        mUserNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonClickable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the user-name field gets this input filter; the password is checked by pattern in
        // accountValidate.
        mUserNameEt.setFilters(new InputFilter[]{UserUtils.filter});


        mPasswordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonClickable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key follows the same path as the login button: agreement first, then
                // the progress state, then login.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!mAgreementCb.isChecked()) {
                        ToastUtils.showToast(LoginActivity.this, "请先勾选协议");
                        return false;
                    }
                    onLoading();
                    executeWubaLogin(v);
                }
                // Returning false in every case leaves the keyboard's default done handling in
                // place.
                return false;
            }
        });

        // The agreement line is a lead-in string followed by two clickable spans. Each span opens
        // its page in the hybrid web view.
        String contentText = getResources().getString(R.string.login_agreement);
        mAgreementTv.setText(getResources().getString(R.string.login_fore_agreement));
        SpannableString contentSpannableString = new SpannableString(contentText);
        contentSpannableString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_agreement));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Hybrid.openUrl(LoginActivity.this, HouseConstant.USER_URL);
            }
        }, 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent colour removes the highlight drawn behind a tapped span.
        mAgreementTv.setHighlightColor(0x0000000);
        mAgreementTv.append(contentSpannableString);
        mAgreementTv.append(" & ");
        contentText = getResources().getString(R.string.login_security_agreement);
        contentSpannableString = new SpannableString(contentText);
        contentSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_agreement));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Hybrid.openUrl(LoginActivity.this, HouseConstant.PRIVACY_URL);
            }
        }, 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.append(contentSpannableString);
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        String serviceNum = SPUtils.getServiceCall();
        // Falls back to the bundled number when no service number has been stored.
        if (TextUtils.isEmpty(serviceNum)) {
            serviceNum = getString(R.string.default_service_num);
        }
        mServiceNumTv.setText(serviceNum);
        // The box starts ticked once a login has completed on this device, because
        // requestCheckTicket sets this flag.
        mAgreementCb.setChecked(SPUtils.hasLogon());
    }


    private void checkButtonClickable() {
        // Lengths are counted in characters. User "ab" with password "123456" enables the button,
        // while "a" or a five-character password disables it. accountValidate later applies
        // stricter byte and pattern rules.
        if (mUserNameEt.getText().length() >= 2 && mPasswordEt.getText().length() >= 6) {
            mLoginBtnView.setClickable(true);
            mLoginBtnView.setEnabled(true);
            mLoginBtnTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            mLoginBtnView.setClickable(false);
            mLoginBtnView.setEnabled(false);
            mLoginBtnTv.setTextColor(ContextCompat.getColor(this, R.color.login_text_grey));
        }
    }


    private void executeWubaLogin(View v) {
        // Both values are trimmed, so surrounding spaces do not count toward the length rules.
        mUsername = mUserNameEt.getText().toString().trim();
        mPassword = mPasswordEt.getText().toString().trim();

        if (accountValidate(mUsername, mPassword)) {
            DeviceUtils.hideSoftInputFromWindow(this);
            // The account is saved before the server answers, so even a failed attempt pre-fills
            // the name next time.
            SPUtils.saveAccount(mUsername);
            //密码登陆
            mAccountLoginPresenter.loginWithAccountPassword(mUsername, mPassword);
        } else {
            // Validation failed, so the progress state set by the caller is undone here. The
            // result action from prepareAction handles the other path.
            onLoadFinished();
        }
    }

    private void prepareAction() {
        // Registered once in onCreate. The presenter calls it after each password login with a
        // success flag and the passport response.
        mAccountLoginPresenter.addLoginResponseAction(new Action1<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void call(Pair<Boolean, PassportCommonBean> booleanPassportCommonBeanPair) {
                DeviceUtils.hideSoftInputFromWindow(LoginActivity.this);
                if (booleanPassportCommonBeanPair.first) {
                    // SDK success is not enough: the SDK ticket for this app's domain and key must
                    // still be accepted by the server.
                    requestCheckTicket(LoginClient.getTicket(LoginApplication.getDomain(),LoginApplication.key));
                } else {
                    onLoadFinished();
                    // The server's message is preferred; a null response falls back to the generic
                    // failure text.
                    String msg;
                    if (booleanPassportCommonBeanPair.second != null) {
                        msg = booleanPassportCommonBeanPair.second.getMsg();
                    } else {
                        msg = getString(R.string.login_check_fail);
                    }
                    ToastUtils.showToast(LoginActivity.this, msg);
                }
            }
        });
    }

    private void requestCheckTicket(String ticket) {
        LoginRequestApi.checkTicket(ticket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<CommercialLoginBean>() {

                    @Override
                    public void onNext(CommercialLoginBean commercialLoginBean) {
                        // The button resets as soon as the server answers, even though the IM
                        // login below may still fail.
                        onLoadFinished();
                        // Writes the shared cache that LoginServiceImpl.isLogin and getBrokerId
                        // read, so later checks can skip the network.
                        LoginServiceImpl.commercialLoginBean = commercialLoginBean;
                        WMDA.setUserID(commercialLoginBean.getBrokerId());
                        Push.getInstance().bindUser(commercialLoginBean.getBrokerId());
                        LOGGER.d("loginUserId" + commercialLoginBean.getBrokerId());
                        // This flag later pre-ticks the agreement box in setupViews.
                        SPUtils.setHasLogon();
                        CommercialServicesManager.getInstance().getService(IIMLogicService.class).loginIm(commercialLoginBean, (index, msg) -> {
                            LOGGER.d("IM LOGIN code = " + index + ", msg=" + msg);
                            // Only code 0 leads on. Any other code keeps the user here and shows
                            // the IM message, or the default failure text if it is empty.
                            if (index == 0) {
                                //IM登陆成功才允许进入大B项目
                                jump2NextPage();
                            } else {
                                ToastUtils.showToast(LoginActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.login_check_fail) : msg);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On this path nothing is cached and the IM step is never reached; the
                        // button is reset after the toast.
                        ToastUtils.showToast(LoginActivity.this, e.getMessage());
                        onLoadFinished();
                    }
                });
    }

    private void jump2NextPage() {
        // Opens the main page route, which carries a URL-encoded JSON params query, then finishes
        // so Back does not return to the login screen.
        PageTransferManager.jump(LoginActivity.this, Uri.parse("wbHouseCommercial://jump/house/main?params=%7b%22index%22%3a%221%22%7d"));
        finish();
    }


    /**
     * The user name is checked first and a failure there returns at once, so only one field
     * shakes. Password rules run only when the name passes.
     */
    public boolean accountValidate(String account, String password) {
        try {
            String warningMsg = null;
            if (TextUtils.isEmpty(account)) {
                warningMsg = getString(R.string.login_check_format_5);
            } else if (account.getBytes("GBK").length > 50) {
                warningMsg = getString(R.string.login_check_1);
            } else if (account.getBytes("GBK").length < 2) {
                warningMsg = getString(R.string.login_check_2);
            } else if (UserUtils.hasIllegalCode(account)) {
                warningMsg = getString(R.string.login_check_3);
            }

            if (warningMsg != null) {
                mUserNameEt.requestFocus();
                mUserNameEt.startAnimation(mShakeAnimation);
                ToastUtils.showToast(this, warningMsg);
                return false;
            } else if (TextUtils.isEmpty(password)) {
                warningMsg = getString(R.string.reg_check_format_6);
            } else {
                // Any 6 to 16 characters other than line breaks pass; for example "abc123" passes
                // and "abc12" fails.
                if (!password.matches("^(.){6,16}$")) {
                    warningMsg = getString(R.string.login_check_4);
                }
            }

            if (warningMsg == null) {
                return true;
            } else {
                mPasswordEt.requestFocus();
                mPasswordEt.startAnimation(mShakeAnimation);
                ToastUtils.showToast(this, warningMsg);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only if GBK is unsupported. The login is refused without a toast, and the caller
        // then restores the button.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to the analytics agent before being dispatched by view ID.
        WmdaAgent.onViewClick(view);
        int i = view.getId();
        if (i == R.id.rl_login_btn) {
            if (!mAgreementCb.isChecked()) {
                ToastUtils.showToast(LoginActivity.this, "请先勾选协议");
                return;
            }
            onLoading();
            executeWubaLogin(view);

        } else if (i == R.id.tv_service_num) {
            WmdaHelper.Companion.getInstance().sendWmdaLog(8);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number dialled is whatever the view shows, meaning the stored or default number
            // set in setupViews. ACTION_DIAL only opens the dialer with it filled in.
            Uri data = Uri.parse("tel:" + ((TextView) view).getText());
            intent.setData(data);
            startActivity(intent);
        } else if (i == R.id.tv_agreement_login) {
            // Tapping the agreement text also toggles the box.
            mAgreementCb.setChecked(!mAgreementCb.isChecked());
        } else if (i == R.id.tv_register_biz) {
            String json = "{\n" +
                    "    \"url\": \"https://brand.example/sh/h/brand/brandsettled/?os=android&from=zhaoshangApp\",\n" +
                    "    \"title\": \"开发商入驻\"}";
            // Opens the developer sign-up page in the hybrid web view, described by a JSON with
            // url and title.
            Hybrid.open(this, json);
        }
    }

    public void onLoading() {
        // Shows the spinner and starts its frame animation. The progress view's background must be
        // an AnimationDrawable, or the cast below throws.
        mLoginAnimIv.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mLoginAnimIv.getBackground()).start();
        mLoginBtnTv.setText(R.string.btn_login_progress);
    }

    private void onLoadFinished() {
        // Undoes onLoading's label and spinner. It is called on each failure path and as soon as
        // the server answers the ticket check.
        mLoginAnimIv.setVisibility(View.GONE);
        mLoginBtnTv.setText(R.string.btn_login_confirm);
    }

}
