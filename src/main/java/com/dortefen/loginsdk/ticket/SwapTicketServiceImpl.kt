/*
 * Exchanges login credentials for a cloud ticket through BiometricNetworkApi.swapTicket. The
 * member-based variant packs its fields into an ordered parameter map and calls the general
 * exchange with empty user and ticket values and type 1. It wraps the callback in
 * ExchangeCallback, which first reports the outcome to RegisterLauncher under a fixed code 26 and
 * then forwards the bean. Network errors and empty responses are turned into a bean with code -122
 * by sendErrorResult.
 */
package com.dortefen.loginsdk.ticket

import android.text.TextUtils
import com.dortefen.loginsdk.external.ILoginCallback
import com.dortefen.loginsdk.internal.RegisterLauncher
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.model.LoginSDKBeanParser
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.network.BiometricNetworkApi
import com.dortefen.loginsdk.network.NetworkCallback
import com.dortefen.loginsdk.utils.ErrorCode

class SwapTicketServiceImpl : ISwapTicketService {
    /**
     * 用会员信息换取cloud ticket
     */
    override fun ajkExchangeCloudTicket(ajkMemberId: String, ajkMemberToken: String, ajkImei: String, ajkMacId: String, ajkAppName: String, ajkCv: String, callback: ILoginCallback<PassportCommonBean>?) {
        // Insertion order is kept, and the values reach the server only as extendParams.
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["member_id"] = ajkMemberId
        params["member_token"] = ajkMemberToken
        params["ajkimei"] = ajkImei
        params["macid"] = ajkMacId
        params["app"] = ajkAppName
        params["cv"] = ajkCv
        LOGGER.d(TAG, "requestAjkSwapTicket: start")
        // Empty business user id and ticket, with ticket type 1, mean the member fields alone
        // carry the identity.
        exchangeCloudTicket("", "", 1, params, ExchangeCallback(callback))
    }

    private class ExchangeCallback constructor(private val mCallback: ILoginCallback<PassportCommonBean>?) : ILoginCallback<PassportCommonBean> {
        override fun onResult(bean: PassportCommonBean?) {
            if (bean != null) {
                val msg = bean.msg
                // When the server message is empty, a stock message is used instead: the one for
                // -123 on success, the one for -122 on failure.
                if (bean.isSucc) {
                    RegisterLauncher.notifyResult(26, true, if (TextUtils.isEmpty(msg)) ErrorCode.getErrorMsg(-123) else msg, LoginSDKBeanParser.getLoginSDKBean(bean, null))

                } else {
                    RegisterLauncher.notifyResult(26, false, if (TextUtils.isEmpty(msg)) ErrorCode.getErrorMsg(-122) else msg, LoginSDKBeanParser.getLoginSDKBean(bean, null))

                }
                if (mCallback != null) {
                    mCallback.onResult(bean)
                }
            } else {
                // A null bean is reported to RegisterLauncher as a failure with no converted data,
                // and then the null is still forwarded.
                val msg = ErrorCode.getErrorMsg(-122)
                RegisterLauncher.notifyResult(26, false, msg, null)
                if (mCallback != null) {
                    mCallback.onResult(bean)
                }
            }
        }
    }

    /**
     * 给定的的业务ticket换取云信息的ticket
     */
    override fun exchangeCloudTicket(businessUserId: String, businessTicket: String, ticketType: Int, extendParams: Map<String, String?>?, callback: ILoginCallback<PassportCommonBean>?) {
        // execute() starts the request, and the outcome arrives through exactly one of onError or
        // onSuccess below.
        BiometricNetworkApi.swapTicket(businessUserId, businessTicket, ticketType, extendParams, object : NetworkCallback<PassportCommonBean>() {

            override fun onError(e: Exception) {
                LOGGER.d(TAG, "exchangeCloudTicket", e)
                sendErrorResult(callback)
            }

            override fun onSuccess(bean: PassportCommonBean?) {
                // A null success body is treated like an error, so callback gets a non-null bean
                // whenever the request reports back.
                if (bean != null) {
                    callback?.onResult(bean)
                } else {
                    sendErrorResult(callback)
                }
            }
        }).execute()

    }

    /**
     * 回调执行后续流程
     */
    private fun sendErrorResult(callback: ILoginCallback<PassportCommonBean>?) {
        // Failures therefore reach callers as an ordinary bean that they can check by code -122,
        // not as null.
        val bean = PassportCommonBean()
        bean.code = -122
        bean.msg = ErrorCode.getErrorMsg(-122)
        callback?.onResult(bean)
    }

    companion object {
        const val TAG = "SwapTicketServiceImpl"
    }
}
