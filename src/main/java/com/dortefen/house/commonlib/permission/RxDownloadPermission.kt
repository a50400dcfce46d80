/*
 * Asks for the permission to install unknown apps through a headless fragment and reports the
 * answer on a Boolean subject. requestInstallPermission finds or adds the fragment and hands it a
 * fresh subject. On Android O and later it then opens the settings page from that fragment, so the
 * fragment gets the result; below O it emits true and completes at once.
 */
package com.dortefen.house.commonlib.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class RxDownloadPermission(val activity: FragmentActivity) {

    private val fragmentManager: FragmentManager = activity.supportFragmentManager
    var permissionFragment: WPermissionFragment? = null

    fun requestInstallPermission(): Subject<Boolean> {
        permissionFragment = fragmentManager.findFragmentByTag(TAG) as WPermissionFragment?
        if (permissionFragment == null) {
            permissionFragment = WPermissionFragment()
            fragmentManager
                .beginTransaction()
                .add(permissionFragment!!, TAG)
                .commitNow()
        }
        val subject: Subject<Boolean> = PublishSubject.create<Boolean>()
        permissionFragment?.subject = subject
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gotoSettingsPage()
        } else {
            subject.onNext(true)
            subject.onComplete()
        }
        return subject
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun gotoSettingsPage() {
        val uri = Uri.parse("package:" + activity.packageName)
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        // Request code 1 matches WPermissionFragment.INSTALL_PERMISSION, which the fragment checks
        // in onActivityResult.
        permissionFragment?.startActivityForResult(intent, 1)
    }

    companion object {
        const val TAG = "InstallPermission"
    }
}
