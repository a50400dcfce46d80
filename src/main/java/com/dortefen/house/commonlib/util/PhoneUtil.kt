/*
 * Starts phone calls from call info and shows a toast on failure, with a one-second guard against
 * repeated taps. It opens either a dialog for the secretsafe_call type or the system dialer,
 * prefilled with the plain number.
 */
package com.dortefen.house.commonlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.dortefen.commons.views.callPhoneDialog.CallPhoneDialogFragment
import com.dortefen.house.commonlib.model.TelInfoBean

object PhoneUtil {

    private const val TIME_INTERVAL = 1000
    /**
     * Holds the time of the last accepted request and is set before the null check, so a failed
     * attempt also blocks the next second: taps at 0 and 600 ms give one call, and a tap at 1200
     * ms gives another.
     */
    private var mLastClickTime: Long = 0
    fun callSafePhone(context: Context?, telInfo: TelInfoBean?) {
        if (System.currentTimeMillis() - mLastClickTime < TIME_INTERVAL) {
            return
        } else {
            mLastClickTime = System.currentTimeMillis();
        }
        if (telInfo == null) {
            ToastUtils.showToast(context, "拨打电话失败");
            return;
        }
        when (telInfo.type) {
            "secretsafe_call" -> { //    安全专机
                val callPhoneDialogFragment = CallPhoneDialogFragment();
                val arguments = Bundle();
                arguments.putParcelable("telInfo", telInfo.secret_tel);
                callPhoneDialogFragment.setArguments(arguments)
                // If the context is not a FragmentActivity, the method returns with no dialog and
                // no toast.
                callPhoneDialogFragment.show((context as? FragmentActivity?)?.supportFragmentManager
                        ?: return, "")
            }
            "normal_call" -> {
                callPhone(context, telInfo.phoneNum)
            }
            else -> {
                ToastUtils.showToast(context, "拨打电话失败");
            }
        }
    }

    fun callPhone(context: Context?, phoneNum: String?) {
        if (phoneNum.isNullOrEmpty()) {
            ToastUtils.showToast(context, "拨打电话失败");
            return
        }
        val intent = Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:$phoneNum"));
        context?.startActivity(intent)
    }


}
