/*
 * Logs a debug line under the DialogLoginActivity tag whenever a dialog it is set on is shown.
 */
package com.dortefen.loginsdk.activity.account

import android.content.DialogInterface
import com.dortefen.loginsdk.log.LOGGER

internal object ShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        LOGGER.d("DialogLoginActivity", "dialog on show")
    }
}
