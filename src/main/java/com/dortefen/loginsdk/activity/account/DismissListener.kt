/*
 * Logs a debug line under the DialogLoginActivity tag whenever a dialog it is set on is dismissed.
 */
package com.dortefen.loginsdk.activity.account

import android.content.DialogInterface
import com.dortefen.loginsdk.log.LOGGER

internal object DismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        LOGGER.d("DialogLoginActivity", "dialog on dismiss")
    }
}
