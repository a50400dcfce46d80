/*
 * Hosts the main screen. initView adds MainFragment, and initData registers this activity for push
 * callbacks and asks the presenter for meta data and an update check. The presenter answers
 * through setupByMetaData, which stores the publish tab, builds the navigation and replays a
 * start-up push message. Publish pages open in the fragment's publish sheet and sit on the back
 * stack under the name "publish". Tab jumps apply at once when this activity is on top of the
 * stack; otherwise they are stored in the hidePublish and jumpTabName fields and applied in
 * onResume.
 */
package com.dortefen.house.commercial.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.dortefen.commercial.pushlib.CommercialPushListener;
import com.dortefen.commercial.pushlib.PushMsgBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.base.mvp.BaseHouseMVPActivity;
import com.dortefen.house.commercial.HouseApplication;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.fragment.MainFragment;
import com.dortefen.house.commercial.model.MainMetaBean;
import com.dortefen.house.commonlib.model.BindBuildingBean;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.service.inter.IMainPage;
import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.commonlib.util.StatusBarUtil;
import com.dortefen.house.flutterlib.channelModule.FlutterDataProvider;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.publish.start.IPublishStartContainer;
import com.dortefen.publish.start.PublishStartFragment;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbpush.Push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseHouseMVPActivity<IMainContract.IPresenter>
        implements IPublishStartContainer, IMainPage, IMainContract.IView, CommercialPushListener {

    private static final String TAG = "MainActivity";
    /**
     * Codes passed to onError that are treated as bind results, not failures: 1 for binding or
     * unbinding a user, 2 for binding an alias.
     */
    private static final int BIND_USER_OK = 1;
    private static final int BIND_ALIAS_OK = 2;
    /**
     * 首页Fragment
     */
    private MainFragment mMainFragment;

    /**
     * 全屏幕Fragment承载区域
     */
    private View mFullScreenView;
    /**
     * 发布Fragment
     */
    private PublishStartFragment publishStartFragment;

    /**
     * First tab in the meta data whose pageName is "publish", or null if there is none; its params
     * are passed when the publish sheet opens.
     */
    private MainMetaBean.TabListBean mPublishTabBean;
    /**
     * Set by onStacksClear and consumed in onResume, which clears all publish pages once and then
     * resets the flag.
     */
    private boolean hidePublish = false;
    /**
     * Tab requested while another activity was on top; onResume applies it once and sets it back
     * to null.
     */
    private String jumpTabName;

    /**
     * Push content taken from the application at start-up; setupByMetaData replays it once the
     * navigation is built and then clears it.
     */
    private String pushContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitSystemBar(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bind state on every resume, not only on creation.
        checkBindStatus();

        if (hidePublish) {
            clearAllPublishPage();
            hidePublish = false;
        }
        if (!TextUtils.isEmpty(jumpTabName)) {
            mMainFragment.jumpToTab(jumpTabName);
            jumpTabName = null;
        }
    }

    private void checkBindStatus() {
        // The request runs on the io scheduler and delivers on the main thread. Any non-zero
        // isBind counts as bound, so 2 sets bindHouses to true and 0 sets it to false.
        FlutterDataProvider.requestBindBuilding()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BindBuildingBean>() {
                    @Override
                    public void onNext(BindBuildingBean housesBean) {
                        CommercialServicesManager.getInstance().getService(ILoginService.class)
                                .getCommercialLoginBean().setBindHouses(housesBean.getIsBind() != 0);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The protocol extra holds JSON, and without it nothing changes. A missing pageName falls
        // back to "index", so {"x":1} jumps to the index tab while {"pageName":"mine"} jumps to
        // "mine"; malformed JSON is printed and ignored.
        String protocol = intent.getStringExtra("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(protocol);
            String pageName = json.optString("pageName", "index");
            jumpToTab(pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        mFullScreenView = findViewById(R.id.view_full_screen_main);
        // Reuses the fragment if one was already made, so repeated calls keep a single instance.
        if (mMainFragment == null) {
            mMainFragment = MainFragment.newInstance();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Popping with a null name and the inclusive flag empties the whole back stack, removing
        // leftover publish entries before the main fragment is added.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.add(R.id.view_full_screen_main, mMainFragment);
        // Commits while allowing state loss, so the add does not throw if the state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        ((HouseApplication) getApplication()).setPushListener(this);
        // An empty page name makes the presenter use its default meta address.
        mPresenter.requestData("");
        mPresenter.requestAppUpdate();
        // setupByMetaData replays this content once the meta data arrives, so navigation exists
        // before any jump.
        pushContent = ((HouseApplication) getApplicationContext()).getPushContent();
    }

    @Override
    protected IMainContract.IPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the top publish page first. Otherwise the fragment may consume it, and if it
        // does not, the task moves to the background instead of the activity finishing.
        if (hidePublishPage()) {
            return;
        }
        if (mMainFragment != null && !mMainFragment.onBackPressed()) {
            moveTaskToBack(true);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void showPublishFragment() {
        // Opens the publish sheet from the centre of the bottom navigation view: with the view at
        // (0, 1800) and a size of 1080 by 150, the centre is (540, 1875). The params come from
        // mPublishTabBean, which only setupByMetaData sets.
        int[] location = new int[2];
        mMainFragment.navView.getLocationOnScreen(location);
        int xCenter = location[0] + mMainFragment.navView.getWidth() / 2;
        int yCenter = location[1] + mMainFragment.navView.getHeight() / 2;
        mMainFragment.viewPublish.pushView(mPublishTabBean.getParams(), xCenter, yCenter, null);
    }


    @Override
    public void replacePublishFragment(PublishStartFragment publishFragment) {
        if (publishFragment == null) {
            return;
        }
        // A supplied fragment is pushed with empty params and a zero centre; null is ignored.
        mMainFragment.viewPublish.pushView("", 0, 0, publishFragment);
    }

    /**
     * 隐藏发布页面
     *
     * @return true ：有发布页，发布页被隐藏  false ：没有发布页
     */
    public boolean hidePublishPage() {
        // Returns false whenever the back stack is empty. Only the top entry is checked.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
        if ("publish".equals(backStackEntry.getName())) {
            //有发布页 直接关掉
            manager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 清除所有的发布页面
     */

    public void clearAllPublishPage() {
        // The publish tab's pages are stacked in the main fragment's publish sheet.
        if (mMainFragment != null && mMainFragment.viewPublish != null) {
            // Closes the sheet's pages while more than one child remains, then closes once more
            // for the last one.
            while (mMainFragment.viewPublish.getChildCount() > 1) {
                mMainFragment.viewPublish.close();
            }
            mMainFragment.viewPublish.close();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Pops only the run of "publish" entries at the top and stops at the first other name: for
        // [a, publish, publish], two entries are popped and a stays. Immediate pops keep the count
        // and the entry lookup in step.
        while (count > 0) {
            FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(count - 1);
            if ("publish".equals(backStackEntry.getName())) {
                //有发布页 直接关掉
                manager.popBackStackImmediate();
            } else {
                break;
            }
            count--;
        }
    }

    @Override
    public void setupByMetaData(MainMetaBean mMetaDataBean) {
        // The publish meta is stored before the navigation is set up, and a stored push message is
        // replayed only after that, and only once.
        mPublishTabBean = getPublishMeta(mMetaDataBean);
        mMainFragment.setupDefaultNavigation(mMetaDataBean);
        if (!TextUtils.isEmpty(pushContent)) {
            handlePushClick(pushContent);
            pushContent = null;
        }
    }

    private MainMetaBean.TabListBean getPublishMeta(MainMetaBean metaBean) {
        List<MainMetaBean.TabListBean> tabList = metaBean.getTabList();
        // Returns the first tab whose pageName is "publish": for tabs [index, publish, mine] it
        // returns the second; with none it returns null.
        for (int i = 0, size = tabList.size(); i < size; i++) {
            MainMetaBean.TabListBean tab = tabList.get(i);
            if ("publish".equals(tab.getPageName())) {
                return tab;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the main fragment as well.
        if (mMainFragment != null) {
            mMainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((HouseApplication) getApplication()).setPushListener(null);
        Log.d(TAG, "MainActivity onDestroy ");
    }

    @Override
    public void onMessageArrived(Push.PushMessage message) {
        Log.d(TAG, "onMessageArrived:" + message.messageContent);
    }

    @Override
    public void onNotificationClicked(Push.PushMessage message) {
        Log.d(TAG, "onNotificationClicked:" + message.messageContent);
        // A tapped notification is handled at once, unlike the start-up content, which waits for
        // the meta data.
        handlePushClick(message.messageContent);
    }

    private void handlePushClick(String messageContent) {
        PushMsgBean pushMsgBean = null;
        // A ClassCastException is rethrown; other fastjson parse errors are printed and leave the
        // bean null. A null bean or an empty jumpAction means no jump; otherwise jumpAction is
        // parsed as a URI and opened.
        try {
            pushMsgBean = JSON.parseObject(messageContent, PushMsgBean.class);
        } catch (Exception e) {
            if (e instanceof ClassCastException) {
                throw e;
            }
            e.printStackTrace();
        }
        if (pushMsgBean == null || TextUtils.isEmpty(pushMsgBean.getJumpAction())) {
            return;
        }
        PageTransferManager.jump(this, Uri.parse(pushMsgBean.getJumpAction()));
    }

    @Override
    public void onError(int errorCode, String errorString) {
        Log.d(TAG, "onError errorCode = " + errorCode + " errorString = " + errorString);
        // Codes 1 and 2 are bind results and are logged at error level with a success text; any
        // other code gets only the debug line.
        if (errorCode == BIND_USER_OK || errorCode == BIND_ALIAS_OK)
            LOGGER.e(errorCode == BIND_USER_OK ? String.format("bind user or unbind user sucess") : String.format("bind alias sucess"));
    }

    @Override
    public void onDeviceIDAvailable(String deviceId) {
        String result = String.format("onDeviceIDAvailable :%s", deviceId);
        Log.d(TAG, "onDeviceIDAvailable :" + result);
    }

    @Override
    public void onNotificationStatus(int status) {
        Log.d(TAG, "onNotificationStatus : " + status);
    }

    @Override
    public void onStacksClear() {
        // Only records the request; onResume does the clearing when this activity is shown again.
        hidePublish = true;
    }

    @Override
    public void jumpToTab(String pageName) {
        // When this activity is on top, the tab switch and publish clean-up happen now. Otherwise
        // both are deferred through hidePublish and jumpTabName, so a jump to "mine" from another
        // screen lands once this activity resumes.
        if (ActivityStackHelper.getInstance().getTopStackActivity() == this) {
            mMainFragment.jumpToTab(pageName);
            clearAllPublishPage();
        } else {
            //jumpTab 需要栈顶是MainActivity
            onStacksClear();
            jumpTabName = pageName;
        }

    }
}
