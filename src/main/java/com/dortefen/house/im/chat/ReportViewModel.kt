/*
 * Fetches and caches the report page URL for a chat peer and can open it. getReportUrl reuses the
 * cached URL when it is non-empty; otherwise it requests the URL on the IO scheduler. On the main
 * thread it then stores the result and, when asked to jump, opens it or shows a toast. Each
 * subscription is kept until it finishes or onCleared unsubscribes it.
 */
package com.dortefen.house.im.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import com.dortefen.android.hybrid.Hybrid
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.house.im.network.requestReportUrl
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class ReportViewModel : ViewModel() {
    private val subscriptions: MutableList<Subscription> = mutableListOf()
    /**
     * Cached across calls; an empty value counts as missing and triggers a new request.
     */
    var reportUrl: String? = null

    fun getReportUrl(context: Context, userId: String, needJump: Boolean = false) {
        val subscriber: Subscription = Observable.just(userId)
            .flatMap(object : Func1<String, Observable<String>> {
                override fun call(s: String): Observable<String> {
                    // The emitted s is not used; userId from the enclosing call is read directly.
                    return if (reportUrl.isNullOrEmpty()) {
                        requestReportUrl(userId).map { it.report_url }
                    } else {
                        Observable.just(reportUrl)
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                RxWubaSubsriber<String>() {
                override fun onNext(s: String?) {
                    // A null emission is ignored entirely, so both the cache update and the jump
                    // are skipped.
                    s?.let {
                        reportUrl = it
                        if (needJump) {
                            if (reportUrl.isNullOrEmpty()) {
                                ToastUtils.showToast(context, "举报暂未开通")
                            } else {
                                Hybrid.openUrl(context, reportUrl)
                            }
                        }
                    }
                }

                // The toast is shown on any failure, including prefetches where needJump is false.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showToast(context, "网络错误")
                }
            })
        // Every call adds an entry; finished entries are dropped here, the rest through onCleared.
        subscriptions.removeAll { it.isUnsubscribed }
        subscriptions.add(subscriber)
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.forEach {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }
}
