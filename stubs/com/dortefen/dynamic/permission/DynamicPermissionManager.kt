// Working replacement for the dynamic-permission SDK (com.dortefen.dynamic, not served): shows the rationale, requests the permissions and reports granted, denied or cancelled.
package com.dortefen.dynamic.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.dortefen.dynamic.permission.data.PermissionTip
import java.util.concurrent.atomic.AtomicInteger

class DynamicPermissionManager private constructor(private val activity: Activity) {
    private var rationaleTitle: String? = null
    private var tips: List<PermissionTip> = emptyList()
    private var defaultDeniedView = false
    private var permission: Permission = Permission()
    private var onGranted: ((Boolean) -> Unit)? = null
    private var onDenied: ((List<String>) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    companion object {
        private val nextKey = AtomicInteger()

        fun from(activity: Activity) = DynamicPermissionManager(activity)
    }

    fun showPermissionMessageRationaleView(title: String, vararg tips: PermissionTip) = apply {
        rationaleTitle = title
        this.tips = tips.toList()
    }

    fun showDefaultDeniedView() = apply { defaultDeniedView = true }

    fun request(permission: Permission) = apply { this.permission = permission }

    fun granted(f: (Boolean) -> Unit) = apply { onGranted = f }

    fun denied(f: (List<String>) -> Unit) = apply { onDenied = f }

    fun cancel(f: () -> Unit) = apply { onCancel = f }

    /** Granted at once when all are held; else the rationale (if any), then the system request. */
    fun checkPermission() {
        val missing = permission.permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onGranted?.invoke(true)
            return
        }
        if (tips.isEmpty()) {
            ask(missing)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(rationaleTitle?.takeIf { it.isNotEmpty() } ?: tips.first().title)
            .setMessage(tips.joinToString("\n\n") { it.title + "\n" + it.content })
            .setPositiveButton(android.R.string.ok) { _, _ -> ask(missing) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.invoke() }
            .setOnCancelListener { onCancel?.invoke() }
            .show()
    }

    private fun ask(missing: List<String>) {
        val host = activity as? ComponentActivity
        if (host == null) {
            onDenied?.invoke(missing)
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = host.activityResultRegistry.register(
            "dynamic-permission#" + nextKey.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val denied = missing.filter { result[it] != true }
            if (denied.isEmpty()) {
                onGranted?.invoke(true)
            } else {
                if (defaultDeniedView) {
                    AlertDialog.Builder(activity).setMessage(tips.joinToString("\n") { it.content })
                        .setPositiveButton(android.R.string.ok, null).show()
                }
                onDenied?.invoke(denied)
            }
        }
        launcher.launch(missing.toTypedArray())
    }
}
