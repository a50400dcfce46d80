/*
 * Receives the result of the install-permission settings page and relays it to the subject set by
 * RxDownloadPermission. For request code 1 on Android O and later, it emits whether the app may
 * now request package installs and then completes the subject; below O it only completes. The
 * lifecycle and visibility callbacks report to WmdaAgent before calling super. The instance is
 * retained across configuration changes, so the subject field survives them.
 */
package com.dortefen.house.commonlib.permission

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.wmda.autobury.WmdaAgent
import io.reactivex.rxjava3.subjects.Subject

class WPermissionFragment : Fragment() {

    var subject: Subject<Boolean>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        WmdaAgent.onSupportFragmentCreated(this)
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (INSTALL_PERMISSION == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val hasInstallPermission: Boolean =
                    GlobalConfig.getInstance().context.getPackageManager().canRequestPackageInstalls()
                if (hasInstallPermission) {
                    subject?.onNext(true)
                } else {
                    subject?.onNext(false)
                }
            }
            // Completion runs for the matching code even when no value was sent; if no subject is
            // set, nothing is signalled.
            subject?.onComplete()
        }
    }

    override fun onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        WmdaAgent.onSupportFragmentPaused(this)
        super.onPause()
    }

    override fun onResume() {
        WmdaAgent.onSupportFragmentResumed(this)
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        const val INSTALL_PERMISSION = 1
    }
}
