/*
 * Shows a dialog that gets a privacy number for a call and then opens the dialer with it. The user
 * can use the logged-in phone shown in tv_phone, or switch to a second view, type another phone
 * and confirm it with a verification code. onViewCreated wires every click to onClick and reads
 * telInfo, which supplies the URLs for both requests. getVerCode stores verCodeId and starts a
 * countdown on the code button; getPrivacyPhone later sends that id with the typed code. The timer
 * state is shared with the UI thread and is released in onDestroyView.
 */
package com.dortefen.commons.views.callPhoneDialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dortefen.commons.views.dialog.BaseCenterDialogFragment
import com.dortefen.house.commonlib.R
import com.dortefen.house.commonlib.model.SecretTel
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.ILoginService
import com.dortefen.house.commonlib.util.AppGlobals
import com.dortefen.house.commonlib.util.PhoneUtil
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wmda.autobury.WmdaAgent
import java.util.Timer
import java.util.TimerTask
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CallPhoneDialogFragment : BaseCenterDialogFragment(), View.OnClickListener {

    /**
     * One Timer is created lazily and reused; timerTask is the current countdown task, cancelled
     * when the count reaches zero or the view is destroyed.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val CountdownTime = 60 //60s倒计时
    /**
     * Counts down from CountdownTime and is set back to CountdownTime once it reaches zero, so the
     * next code request starts again at 60.
     */
    private var timeSecond = CountdownTime
    private var telInfo: SecretTel? = null
    /**
     * Holds the responseId of the last successful code request and is sent as codeId with the
     * typed code; it stays empty until such a request succeeds.
     */
    private var verCodeId = ""

    override fun getLayoutRes(): Int {
        return R.layout.layout_dialog_call_phone
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window animation is set on the dialog returned by super, after its window exists.
        val dialog = super.onCreateDialog(savedInstanceState)
        //设置Dialog的动画
        dialog.window?.attributes?.windowAnimations = R.style.CenterDialogAnimStyle
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the first view a touch outside dismisses the dialog; switching to manual entry turns
        // this off.
        dialog?.setCanceledOnTouchOutside(true)
        requireView().findViewById<ImageView>(R.id.iv_change_phone).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_phone_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_call_phone).setOnClickListener(this)
        // Read from the "telInfo" argument; if it is missing, both requests get a null URL.
        telInfo = arguments?.getParcelable("telInfo")
        val loginService =
            CommercialServicesManager.getInstance().getService(ILoginService::class.java)
        // tv_phone is filled only when the login service and its login bean both exist; otherwise
        // its text goes through the same length check when the call button is pressed.
        if (loginService != null && loginService.commercialLoginBean != null) {
            requireView().findViewById<TextView>(R.id.tv_phone).text =
                loginService.commercialLoginBean.phone
        }
        requireView().findViewById<EditText>(R.id.et_phone).addTextChangedListener(textWatcher)
    }

    override fun onClick(v: View?) {
        // Each click is reported to WmdaAgent before being dispatched by view id.
        WmdaAgent.onViewClick(v)
        when (v?.id) {
            R.id.iv_change_phone -> {
                requireView().findViewById<View>(R.id.view_call_phone_1).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_call_phone_2).visibility = View.VISIBLE
                // After switching views, a stray touch outside no longer closes the dialog and
                // discards the typed phone and code.
                dialog?.setCanceledOnTouchOutside(false)
            }
            R.id.iv_phone_clear -> {
                requireView().findViewById<EditText>(R.id.et_phone).setText("")
            }
            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_sure -> {
                val phoneNum =
                    requireView().findViewById<EditText>(R.id.et_phone).text.toString()
                getPrivacyPhone(phoneNum, false)
            }
            R.id.tv_get_code -> {
                getVerCode()
            }
            R.id.tv_call_phone -> {
                val phoneNum = requireView().findViewById<TextView>(R.id.tv_phone).text.toString()
                getPrivacyPhone(phoneNum, true)
            }
        }
    }

    /**
     * Rejects any number whose length is not exactly 11, so a 10-character input only shows a
     * toast. The manual path (isUserPhone false) also needs a non-empty code and adds verCode and
     * codeId. The request runs on the io scheduler and its result is handled on the main thread.
     */
    private fun getPrivacyPhone(phoneNum: String, isUserPhone: Boolean = true) {
        if (phoneNum.length != 11) {
            ToastUtils.showToast(context, "请输入正确的手机号码")
            return
        }
        val params = mutableMapOf<String, String>()
        params["phone"] = phoneNum
        if (!isUserPhone) {
            val verCode = requireView().findViewById<EditText>(R.id.et_code).text.toString()
            if (verCode.isEmpty()) {
                ToastUtils.showToast(context, "请输入验证码")
                return
            }
            params["verCode"] = verCode
            params["codeId"] = verCodeId
        }
        CallPhoneApi.requestPrivacyPhone(telInfo?.secretCallUrl, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<PrivacyPhoneBean>() {
                override fun onNext(privacyPhoneBean: PrivacyPhoneBean?) {
                    val secPhone = privacyPhoneBean?.secphone
                    // A null bean or empty secphone shows a toast and leaves the dialog open.
                    if (secPhone.isNullOrEmpty()) {
                        ToastUtils.showToast(context, "获取小号失败,请重试")
                        return
                    }
                    // real 不为 true 时提示隐私号码的有效期
                    if (privacyPhoneBean?.real != true) {
                        ToastUtils.showToast(
                            AppGlobals.getApplication(),
                            "该隐私号码有效时间为30分钟，失效后请重新点击拨打电话按钮"
                        )
                    }
                    // 获取到小号后自动调起拨号界面
                    PhoneUtil.callPhone(context, secPhone)
                    // The dialog closes only after a number was obtained and the dialer was
                    // started.
                    dismissAllowingStateLoss()

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.showToast(
                        context,
                        if (e?.message.isNullOrEmpty()) "获取小号失败,请重试" else e?.message
                    )
                    // On failure the logged-in-phone path closes the dialog, while the manual path
                    // stays open so the code or phone can be corrected.
                    if (isUserPhone) {
                        dismissAllowingStateLoss()
                    }
                }
            })
    }

    /**
     * Uses the same 11-character check as getPrivacyPhone. The button is disabled before the
     * request, so it cannot send a second request while one is pending. It is enabled again by
     * onError or when the countdown ends.
     */
    private fun getVerCode() {
        val phoneNum =
            requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (phoneNum.length != 11) {
            ToastUtils.showToast(context, "请输入正确的手机号码")
            return
        }
        requireView().findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        CallPhoneApi.requestVerCode(telInfo?.getPhoneCodeRequestUrl, phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<VerCodeBean>() {
                override fun onNext(verCodeBean: VerCodeBean?) {
                    // The id is stored even when the view is already gone; the view check only
                    // skips starting the countdown.
                    verCodeId = verCodeBean?.responseId ?: ""
                    if (view == null) return
                    startCountdown()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.showToast(
                        context,
                        if (e?.message.isNullOrEmpty()) "获取验证码失败" else e?.message
                    )
                    view?.findViewById<TextView>(R.id.tv_get_code)?.isEnabled = true
                }
            })
    }

    /**
     * Schedules a tick at once and then every 1000 ms, each run on the UI thread. Starting from
     * 60, the first tick shows 59S; the 60th tick reaches 0, enables the button, cancels the task
     * and resets the count to 60.
     */
    private fun startCountdown() {
        if (timer == null) {
            timer = Timer()
        }
        val task = object : TimerTask() {
            override fun run() {
                // If the activity is null the tick does nothing, so the count does not go down for
                // that second.
                activity?.runOnUiThread {
                    --timeSecond
                    setVerCodeState()
                    if (timeSecond <= 0) {
                        timerTask?.cancel()
                        timeSecond = CountdownTime
                    }
                }
            }
        }
        timerTask = task
        timer?.schedule(task, 0, 1000)
    }

    /**
     * Sets gray text with the seconds left while the count is above zero, and blue enabled "get
     * code" text at zero. Any exception, such as requireView failing after the view is gone, is
     * caught and the tick is ignored.
     */
    private fun setVerCodeState() {
        try {
            if (timeSecond <= 0) {
                requireView().findViewById<TextView>(R.id.tv_get_code)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_1881EF
                        )
                    )
                requireView().findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                requireView().findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            } else {
                requireView().findViewById<TextView>(R.id.tv_get_code)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_AAAAAA
                        )
                    )
                requireView().findViewById<TextView>(R.id.tv_get_code)
                    .text = "${timeSecond}S后重发"
                requireView().findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        // Both the task and the timer are cancelled before super, so no further ticks touch the
        // views.
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // An empty field hides the clear icon, which also happens after the clear click sets
            // the text to "".
            if (s?.toString().isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_phone_clear).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_phone_clear).visibility = View.VISIBLE
            }
        }

    }
}
