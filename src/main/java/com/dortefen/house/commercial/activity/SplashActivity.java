/*
 * Acts as the first screen and decides where the user goes next. onCreate routes at once when
 * privacy consent is stored; otherwise it shows PrivateProtocolDialog, whose agree path
 * initializes the application, saves consent and then routes. jumpIntoNextActivity checks in
 * order: an unseen guide opens GuideActivity, unshown permissions open PermissionActivity, and
 * otherwise an asynchronous login check leads to IM registration and the main page, or to
 * LoginActivity. The mRouting flag stops a second route when the count-down text is also tapped.
 */
package com.dortefen.house.commercial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.PrivateProtocolClick;
import com.dortefen.commons.views.PrivateProtocolDialog;
import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commercial.HouseApplication;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.login.LoginActivity;
import com.dortefen.house.commercial.network.CommercialHttpApi;
import com.dortefen.house.commonlib.constant.HouseConstant;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.model.ServiceCallBean;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.commonlib.util.StatusBarUtil;
import com.dortefen.house.commonlib.wmda.WmdaHelper;
import com.dortefen.house.im.controller.HouseImController;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbpush.Push;
import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseSimpleActivity  {

    private static final int DEFAULT_TIME_COUNT = 1;

    TextView mCountDownTv;

    /**
     * Set on the first call of jumpIntoNextActivity and never cleared, so later taps or calls do
     * nothing.
     */
    private boolean mRouting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitSystemBar(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash_activity);
        mCountDownTv = findViewById(R.id.tv_count_down_splash);
        // Tapping the count-down text skips ahead, and mRouting makes this harmless once routing
        // has started.
        mCountDownTv.setOnClickListener(view -> jumpIntoNextActivity());
        // Both consent paths share this map, so the same page-name event is logged either way.
        final Map<String, String> params = new HashMap<>();
        params.put("pageName","splashPage");

        if (SPUtils.hasShownPrivacy()) {
            WmdaHelper.Companion.getInstance().sendWmdaLog(49L, params);
            // Consent already exists, so push connects and routing starts with no dialog.
            Push.getInstance().connectService(this);
            jumpIntoNextActivity();

        } else {
            PrivateProtocolDialog.Companion.getInstance().setDialogClickListener(new PrivateProtocolClick() {
                @Override
                public void onAgree(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                    ((HouseApplication) getApplication()).initApp();
                    WmdaHelper.Companion.getInstance().sendWmdaLog(49L, params);
                    SPUtils.changePrivacyStatus(true);
                    Push.getInstance().connectService(SplashActivity.this);
                    jumpIntoNextActivity();
                }

                @Override
                public void onDisAgree(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                    // Consent is not saved, so the dialog appears again on the next launch.
                    finish();
                }
            }).show(getSupportFragmentManager(),"");
        }
    }

    public void setTime(int curTime) {
        // curTime is passed as a string; for example, 3 becomes "3" in the count_down_text format.
        mCountDownTv.setText(getString(R.string.count_down_text, curTime + ""));
    }

    public void jumpIntoNextActivity() {
        if (mRouting) {
            return;
        }
        mRouting = true;
        // The guide is checked before the permission screen, and either screen replaces this one
        // through finish.
        if (!SPUtils.hasShowGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }

        if (!SPUtils.hasShownPermission()) {
            Intent intent = new Intent();
            intent.setClass(this, PermissionActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The login check runs on the io scheduler and its result arrives on the main thread,
            // where activities are started and this one is finished.
            CommercialServicesManager.getInstance().getService(ILoginService.class)
                    .isLogin().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<Boolean>() {
                        @Override
                        public void onNext(Boolean isLogin) {
                            if (isLogin) {
                                // The broker id becomes the user id for push binding and for WMDA.
                                String loginUserId = CommercialServicesManager.getInstance().getService(ILoginService.class).getBrokerId();
                                Push.getInstance().bindUser(loginUserId);
                                WMDA.setUserID(loginUserId);
                                LOGGER.d("loginUserId" + loginUserId);

                                //已经登陆，重新登录IM
                                CommercialLoginBean commercialLoginBean = CommercialServicesManager.getInstance().getService(ILoginService.class).getCommercialLoginBean();

                                // If the bean is null or the IM code is not 0, the login page
                                // opens instead.
                                if (commercialLoginBean != null) {
                                    // Routing waits for this callback. Code 0 opens the main page;
                                    // a non-zero code with a bean still stored opens
                                    // LoginActivity; a non-zero code after the bean was cleared
                                    // only finishes.
                                    HouseImController.Companion.get().registerByUserInfo(commercialLoginBean, (code,msg) -> {
                                        LOGGER.d("IM LOGIN CODE=" + code + ", msg=" + msg);
                                        if (code == 0) {
                                            PageTransferManager.jump(SplashActivity.this,
                                                    HouseConstant.JUMP_PREFIX_MAIN_PROTOCOL);
                                            finish();
                                        } else {
                                            // A rejected IM token has already logged out and opened the login page.
                                            if (CommercialServicesManager.getInstance().getService(ILoginService.class).getCommercialLoginBean() != null) {
                                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                            }
                                            finish();
                                        }
                                    });
                                } else {
                                    // With no stored login bean, IM cannot register, so the user
                                    // must log in again.
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure of the login check is treated as logged out.
                            super.onError(e);
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

            // Runs alongside the login check and does not affect routing; without observeOn,
            // onNext runs on the io scheduler's thread.
            CommercialHttpApi.requestServiceCall().subscribeOn(Schedulers.io())
                    .subscribe(new RxWubaSubsriber<ServiceCallBean>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(ServiceCallBean serviceCallBean) {
                            // Only the service phone is kept from the response.
                            SPUtils.saveServiceCall(serviceCallBean.getServicePhone());
                        }
                    });


        }

    }
}
