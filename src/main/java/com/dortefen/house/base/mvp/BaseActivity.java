/*
 * Base screen that fixes the setup order: onCreate sets the layout from getLayoutId, registers the
 * activity with ActivityStackHelper, then calls initView, initData and bindListener, so subclasses
 * can rely on views existing before data loads. getResources applies a default Configuration, with
 * font scale 1, on every call, so text size ignores the system font setting. Messages are shown as
 * toasts.
 */
package com.dortefen.house.base.mvp;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.commonlib.util.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity implements IActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityStackHelper.getInstance().addActivity(this);
        initView();
        initData();
        bindListener();
    }

    @Override
    public Resources getResources() { //设置字体大小不跟随系统字体大小变化
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * 获取布局id
     *
     * @return 对应布局的id值
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 绑定监听器
     */
    public void bindListener() {
    }

    /**
     * Satisfies IHouseView by returning this activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
