/*
 * Logs a debug message under the DialogLoginActivity tag when a dialog it is set on is cancelled.
 */
package com.dortefen.loginsdk.activity.account

import android.content.DialogInterface
import com.dortefen.loginsdk.log.LOGGER

internal object CancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        LOGGER.d("DialogLoginActivity", "dialog on cancelCurrentBiometricTask")
    }
}
