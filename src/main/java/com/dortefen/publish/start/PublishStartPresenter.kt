/*
 * Loads publish choices for the fragment. requestData fetches the list from the given URL on the
 * IO scheduler and delivers it to the view on the main thread. getViewModel builds a fixed item
 * with a preset title and description.
 */
package com.dortefen.publish.start

import android.text.TextUtils
import com.dortefen.house.base.mvp.BaseHousePresenter
import com.dortefen.publish.model.PublishStartItemBean
import com.dortefen.publish.service.PublishApi
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PublishStartPresenter(mView: PublishStartContract.IPublishStartView) : BaseHousePresenter<PublishStartContract.IPublishStartView>(mView), PublishStartContract.IPublishStartPresenter {

    override fun requestData(dataUrl: String) {
        // An empty URL sends no request, leaving the list the view already shows.
        if (TextUtils.isEmpty(dataUrl)) return

        PublishApi.requestChoices(dataUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<List<PublishStartItemBean>>() {
            override fun onNext(result: List<PublishStartItemBean>) {
                // The result replaces the view's whole list.
                mView.setChoices(result as MutableList<PublishStartItemBean>)
            }
        })
    }

    override fun getViewModel(): PublishStartItemBean {
        val itemBean = PublishStartItemBean()
        itemBean.title = "房源"
        itemBean.desc = "添加一个或多个新房源"
        return itemBean
    }
}
