/*
 * Lets the user set a new password for a phone number in two steps. First, "send code" asks
 * PhoneCodeSenderPresenter for an SMS code and keeps the token that a successful send returns.
 * Then "submit" checks the phone number and the password length and posts the number, the code,
 * the token and the password to /password/reset. The presenter is attached in onCreate and
 * detached in onDestroy. A passport success closes the page with RESULT_OK, while any other answer
 * leaves it open so the user can try again.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for a phone's account after an SMS code check; closes with RESULT_OK.
 */
public class PhoneRetrievePasswordActivity extends UserLoginBaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private PhoneCodeSenderPresenter codeSender;
    /**
     * Starts empty and is set only by a successful code send. Submitting before that posts an
     * empty token.
     */
    private String tokenCode = "";

    public static void start(Activity activity, int requestCode, Request request) {
        activity.startActivityForResult(new Intent(activity, PhoneRetrievePasswordActivity.class)
                .putExtra(EXTRA_REQUEST, request), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_retrieve_password_view);
        phoneEdit = findViewById(R.id.retrieve_phone);
        codeEdit = findViewById(R.id.retrieve_code);
        passwordEdit = findViewById(R.id.retrieve_password);
        // The phone number is prefilled from the request's params, and the field stays blank when
        // the key is absent.
        phoneEdit.setText(getRequest().getParams().getString("com.dortefen:loginsdk:business_with_phone_number", ""));
        Button sendCode = findViewById(R.id.retrieve_send_code);
        codeSender = new PhoneCodeSenderPresenter(this);
        codeSender.attach(this);
        // The result is a pair: first is the success flag and second is the passport's bean. The
        // token is taken only on success, but the message is shown either way.
        codeSender.addSMSCodeSentAction(result -> {
            if (result.first) tokenCode = result.second.getTokenCode();
            // A null bean stands for a failed request, so the generic network message is shown
            // instead of a passport message.
            ToastUtils2.showToast(result.second == null ? getString(R.string.network_login_unuseable) : result.second.getMsg());
        });
        sendCode.setOnClickListener(v -> {
            // No code is requested until the number passes the same check that submit uses.
            if (checkPhone()) codeSender.requestPhoneCode(phone(), "0");
        });
        findViewById(R.id.retrieve_submit).setOnClickListener(v -> submit());
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    private boolean checkPhone() {
        if (!UserUtils.isMobileNum(phone())) {
            ToastUtils2.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void submit() {
        String password = passwordEdit.getText().toString().trim();
        if (!checkPhone()) return;
        // Accepts any 6 to 16 characters after trimming. For example, "abc12" (5 characters) is
        // rejected, while "abc123" passes.
        if (!password.matches("^(.){6,16}$")) {
            ToastUtils2.showToast(R.string.login_check_4);
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("mobile", phone());
        body.put("code", codeEdit.getText().toString().trim());
        body.put("token", tokenCode);
        body.put("password", password);
        // The passport's message is always shown. Only isSucc() sets RESULT_OK and closes the
        // page.
        BiometricNetworkApi.post("/password/reset", body, new NetworkCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean bean) {
                ToastUtils2.showToast(bean.getMsg());
                if (bean.isSucc()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                // Any request failure gets the generic network message, and the page stays as it
                // is.
                ToastUtils2.showToast(R.string.network_login_unuseable);
            }
        }).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attach in onCreate so the presenter no longer calls back into a destroyed
        // page.
        codeSender.detach();
    }
}
