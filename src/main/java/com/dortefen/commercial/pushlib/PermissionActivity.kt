/*
 * Runs a one-shot runtime permission request and closes whatever the outcome.
 */
package com.dortefen.commercial.pushlib

import android.app.Activity
import android.os.Build
import android.os.Bundle

/**
 * Asks for the permissions the push SDK needs (extra "permissions"), then closes.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra("permissions")
        // Runtime requests exist from API 23 on; below that, or with no permissions, it closes at
        // once.
        if (permissions.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish()
            return
        }
        requestPermissions(permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Closes on any result; the grants are not checked.
        finish()
    }
}
