/*
 * Describes one login-SDK operation as an operate code plus a Bundle of UI and business
 * parameters, and carries it between Android components as a Parcelable. Callers fill a Builder,
 * whose create() turns each setting into a namespaced Bundle key and attaches the chosen operate
 * code; the Request itself only exposes those two values. writeToParcel and the Parcel constructor
 * must keep the same order, int first and then Bundle. A small static pool, guarded by one lock,
 * links reset instances through nextInPool so they can be reused.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Request implements Parcelable {

    /**
     * Operate codes passed to Builder.setOperate and read back through getOperate; the values are
     * not contiguous, so compare against the constants rather than against ranges.
     */
    public static final int LOGIN = 1;
    public static final int BIND_PHONE = 3;
    public static final int UNBIND_PHONE = 5;
    public static final int BIND_QQ = 9;
    public static final int BIND_SINA = 6;
    public static final int BIND_WX = 10;
    public static final int BIND_THIRD = 12;
    public static final int LOGIN_WX = 11;
    public static final int AUTH_QQ = 14;
    public static final int REGISTER = 2;
    public static final int RETRIVE_PWD = 20;
    public static final int PHONE_LOGIN = 21;
    public static final int JUMP_WEB = 22;
    public static final int USER_ACCOUNT_LIST = 23;
    public static final int LOGIN_QQ = 24;
    public static final int LOGIN_SINA = 25;
    public static final int UNBIND_WX = 26;
    public static final int UNBIND_QQ = 27;
    public static final int FINGER_LOGIN = 30;
    public static final int OFF_ACCOUNT = 31;
    public static final int UNBIND_SINA = 32;
    public static final int GATEWAY_LOGIN = 33;
    public static final int AUTH_LOGIN = 34;
    public static final int ACCOUNT_LOGIN = 35;
    public static final int SET_PWD = 37;
    public static final int AUTH_BIND = 38;
    public static final int AUTH_UNBIND = 39;
    public static final int H5_BIZ_FUNCTION = 40;
    public static final int ACCOUNT_APPEAL = 41;
    public static final int ACCOUNT_SAFETY = 42;
    public static final int WX_AUTH_UPLOAD = 43;
    public static final int BIOMETRIC_LOGIN = 44;
    public static final int MAIL_REGISTER = 45;
    public static final int MAIL_RETRIEVE_PWD = 46;
    public static final int SWITCH_ENTERPRISE = 47;

    /**
     * These deprecated codes still occupy 17 to 19, so a new operate code must not reuse those
     * values.
     */
    @Deprecated
    public static final int QQ_LOGIN_NO_UI = 17;
    @Deprecated
    public static final int WX_LOGIN_NO_UI = 18;
    @Deprecated
    public static final int WB_LOGIN_NO_UI = 19;

    /**
     * Private, so instances come only from Builder.create, the Parcel constructor or the pool.
     */
    private Request() {
    }

    public int getOperate() {
        return mOperate;
    }

    /**
     * Returns the Bundle built by create() or read from a Parcel; it is null after recycle().
     */
    public Bundle getParams() {
        return mParams;
    }

    /**
     * Collects settings through chained setters that each return this; nothing reaches a Request
     * until create() is called.
     */
    public static class Builder {

        public boolean isDialogLogin() {
            return isDialogLogin;
        }

        private Bundle extra;

        private String phoneNumber;
        private String jumpLoginUrl;
        private String jumpLoginTitle;

        /**
         * Defaults to LOGIN (1) when setOperate is never called.
         */
        private int operate = 1;
        private int logoResId = R.drawable.loginsdk_account_newlogin_logo;
        private boolean closeEnable = true;
        /**
         * Tri-state: -1 means the caller never chose, 1 means shown and 0 means hidden;
         * setSocialEntranceEnable only ever writes 1 or 0.
         */
        private int showSocial = -1;
        private boolean showPhoneLogin = true;
        private boolean showRegisterEntrance = true;
        private boolean showSwitchLogin = true;
        private boolean showForgetPwd = true;
        private boolean accountLoginSwitch = true;
        private boolean needClearRemember = false;
        private String authAppName;
        /**
         * Empty rather than null, so create() puts an empty string under the remember-name key by
         * default.
         */
        private String loginRememberName = "";
        /**
         * Same tri-state as showSocial: -1 while unset, then 1 or 0 once setShowBiometricLogin is
         * called.
         */
        private int showBiometricLogin = -1;

        private String entranceId;
        private String functionId;

        private boolean isDialogLogin = false;

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        public Builder setExtra(Bundle extra) {
            this.extra = extra;
            return this;
        }

        /**
         * A global logo id in WubaSetting wins over the argument whenever it is neither -1 nor 0;
         * for example, a global id of 5 with an argument of 7 stores 5.
         */
        public Builder setLogoResId(int logoResId) {
            if (WubaSetting.getLogoId() != -1 && WubaSetting.getLogoId() != 0) {
                this.logoResId = WubaSetting.getLogoId();
            } else {
                this.logoResId = logoResId;
            }
            return this;
        }

        /**
         * Re-checks the global id on every call and writes it into the field, so a global logo set
         * after setLogoResId still takes effect in create().
         */
        public int getLogoResId() {
            if (WubaSetting.getLogoId() != -1 && WubaSetting.getLogoId() != 0) {
                this.logoResId = WubaSetting.getLogoId();
            }
            return this.logoResId;
        }

        public Builder setDialogLogin(boolean isDialogLogin) {
            this.isDialogLogin = isDialogLogin;
            return this;
        }

        public Builder setPhoneLoginEnable(boolean showPhoneLogin) {
            this.showPhoneLogin = showPhoneLogin;
            return this;
        }

        public Builder setSocialEntranceEnable(boolean showSocial) {
            if (showSocial) {
                this.showSocial = 1;
            } else {
                this.showSocial = 0;
            }
            return this;
        }

        public Builder setCloseButtonEnable(boolean closeEnable) {
            this.closeEnable = closeEnable;
            return this;
        }

        public Builder setForgetPwdEnable(boolean showForgetPwd) {
            this.showForgetPwd = showForgetPwd;
            return this;
        }

        public Builder setShowBiometricLogin(boolean showBiometricLogin) {
            if (showBiometricLogin) {
                this.showBiometricLogin = 1;
            } else {
                this.showBiometricLogin = 0;
            }
            return this;
        }

        public Builder setRegistEnable(boolean showRegisterEntrance) {
            this.showRegisterEntrance = showRegisterEntrance;
            return this;
        }

        public Builder setLoginEnable(boolean showSwitchLogin) {
            this.showSwitchLogin = showSwitchLogin;
            return this;
        }

        public Builder setAccountLoginSwitchEnable(boolean accountLoginSwitch) {
            this.accountLoginSwitch = accountLoginSwitch;
            return this;
        }

        public Builder setIsNeedClearRemember(boolean needClearRemember) {
            this.needClearRemember = needClearRemember;
            return this;
        }

        public Builder setAuthAppName(String authAppName) {
            this.authAppName = authAppName;
            return this;
        }

        public Builder setLoginRememberName(String loginRememberName) {
            this.loginRememberName = loginRememberName;
            return this;
        }

        public Builder setJumpLoginUrl(String jumpLoginUrl) {
            this.jumpLoginUrl = jumpLoginUrl;
            return this;
        }

        public Builder setJumpLoginTitle(String jumpLoginTitle) {
            this.jumpLoginTitle = jumpLoginTitle;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public Builder setFunctionId(String functionId) {
            this.functionId = functionId;
            return this;
        }

        /**
         * Builds a fresh Bundle on each call, so one Builder can create several independent
         * Requests.
         */
        public Request create() {
            Request request = new Request();
            Bundle params = new Bundle();
            // Calls getLogoResId rather than reading the field, so the global logo override is
            // applied at creation time.
            params.putInt("com.dortefen:loginsdk:logo_res", getLogoResId());
            params.putBoolean("com.dortefen:loginsdk:is_close_enable", closeEnable);
            params.putInt("com.dortefen:loginsdk:is_social_entrance_enable", showSocial);

            params.putBoolean("com.dortefen:loginsdk:is_login_register_enable", showRegisterEntrance);
            params.putBoolean("com.dortefen:loginsdk:is_register_login_enable", showSwitchLogin);
            params.putBoolean("com.dortefen:loginsdk:is_login_login_enable", showPhoneLogin);
            params.putBoolean("com.dortefen:loginsdk:is_login_forget_pwd_enable", showForgetPwd);

            params.putBoolean("com.dortefen:loginsdk:is_account_login_switch_enable", accountLoginSwitch);
            params.putBoolean("com.dortefen:loginsdk:is_need_clear_remember", needClearRemember);

            params.putBoolean("com.dortefen:loginsdk:is_dialog_login", isDialogLogin());

            params.putString("com.dortefen:loginsdk:login_remember_name", loginRememberName);
            params.putInt("com.dortefen:loginsdk:is_show_biometric_login", showBiometricLogin);

            // These three keys are put even when the value is null, unlike the entrance, function
            // and phone keys below, which are skipped when null or empty.
            params.putString("com.dortefen:loginsdk:web_jump_url", jumpLoginUrl);
            params.putString("com.dortefen:loginsdk:web_jump_title", jumpLoginTitle);
            // 来源app
            params.putString("com.dortefen:loginsdk:auth_app_source", authAppName);
            if (!TextUtils.isEmpty(entranceId)) {
                // 触发业务的入口
                params.putString("com.dortefen:loginsdk:entrance_id", entranceId);
            }
            if (!TextUtils.isEmpty(functionId)) {
                // 触发业务的入口的功能ID
                params.putString("com.dortefen:loginsdk:function_id", functionId);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                params.putString("com.dortefen:loginsdk:business_with_phone_number", phoneNumber);
            }
            // Merged last, so any extra key equal to one of the keys above replaces the builder's
            // value; for example, extra holding is_close_enable=false overrides
            // setCloseButtonEnable(true).
            if (extra != null) {
                params.putAll(extra);
            }

            request.mParams = params;
            request.mOperate = operate;
            return request;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Request(Parcel): the operate int first, then the Bundle.
        dest.writeInt(this.mOperate);
        dest.writeBundle(this.mParams);
    }

    protected Request(Parcel in) {
        this.mOperate = in.readInt();
        // Reads the fields in the same order writeToParcel wrote them.
        this.mParams = in.readBundle(Bundle.class.getClassLoader());
    }

    private int mOperate;
    private Bundle mParams;
    private static final int DEFAULT_OPERATE = 1;
    /**
     * Link to the next pooled instance; null while the instance is out of the pool.
     */
    Request nextInPool;
    private static Request recycledHead;
    private static final Object POOL_LOCK = new Object();
    /**
     * Number of instances linked from recycledHead, kept at no more than MAX_POOL_SIZE.
     */
    private static int poolSize;
    private static final int MAX_POOL_SIZE = 3;

    /**
     * Resets operate to LOGIN and drops the params, then pushes this instance onto the pool head
     * under POOL_LOCK; when three are already pooled the instance is not linked, although the log
     * line is still written.
     */
    void recycle() {
        mOperate = DEFAULT_OPERATE;
        mParams = null;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = recycledHead;
                recycledHead = this;
                poolSize += 1;
            }
        }
        LOGGER.log("Request recycled");
    }

    private static final int RESERVED_FLAG = 4;

    /**
     * Pops the pool head under the lock, clears its link and decrements the count; when the pool
     * is empty it creates a new instance outside the lock. A pooled instance comes back with
     * operate 1 and null params, as recycle left it.
     */
    private static Request obtain() {
        synchronized (POOL_LOCK) {
            if (recycledHead != null) {
                Request request = recycledHead;
                recycledHead = recycledHead.nextInPool;
                request.nextInPool = null;
                poolSize--;
                LOGGER.log("Obtain recycled request");
                return request;
            }
        }
        LOGGER.log("No recycled request, make new instance");
        return new Request();
    }

    /**
     * Rebuilds a Request from a Parcel, always as a new instance rather than one taken from the
     * pool.
     */
    public static final Parcelable.Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };


    @Override
    public String toString() {
        // Prints an empty string in place of null params; after recycle, for example, this gives
        // Request{mOperate=1, mParams=}.
        return "Request{" + "mOperate=" + mOperate + ", mParams=" + (mParams != null ? mParams.toString() : "") + '}';
    }


    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Operate {
    }

}
