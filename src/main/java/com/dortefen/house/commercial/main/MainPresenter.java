/*
 * Loads data for the main screen. requestData fetches the main meta data for a page and hands it
 * to the view's setupByMetaData, and requestAppUpdate fetches version data. Both requests run on
 * the io scheduler, deliver on the main thread, and pass their subscriptions to bindLifecycle.
 */
package com.dortefen.house.commercial.main;

import android.text.TextUtils;

import com.dortefen.house.base.mvp.BaseHousePresenter;
import com.dortefen.house.commercial.model.MainMetaBean;
import com.dortefen.house.commercial.network.CommercialHttpApi;
import com.dortefen.house.commonlib.model.AppUpdateBean;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter extends BaseHousePresenter<IMainContract.IView>
        implements IMainContract.IPresenter {

    /**
     * Meta address used when requestData gets an empty or null page name.
     */
    private static final String META_DEFAULT_URL = "https://commercial.example/app/work/mine";

    public MainPresenter(IMainContract.IView mView) {
        super(mView);
    }

    @Override
    public void requestData(String pageName) {
        // An empty or null pageName, as MainActivity passes, selects the default address; any
        // other value is sent as the request target itself.
        Subscription subscription = CommercialHttpApi.requestMainMeta(TextUtils.isEmpty(pageName) ? META_DEFAULT_URL : pageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<MainMetaBean>() {
                    @Override
                    public void onNext(MainMetaBean mMetaDataBean) {
                        mView.setupByMetaData(mMetaDataBean);

                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                    }
                });
        bindLifecycle(subscription);
    }

    @Override
    public void requestAppUpdate() {
        Subscription subscription = CommercialHttpApi.requestVersionUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<AppUpdateBean>() {
                    @Override
                    public void onNext(AppUpdateBean updateBean) {
                    }
                });
        bindLifecycle(subscription);
    }
}
