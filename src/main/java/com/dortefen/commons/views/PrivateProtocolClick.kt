/*
 * Callback for a dialog's decline and accept choices, each receiving that dialog.
 */
package com.dortefen.commons.views

import androidx.fragment.app.DialogFragment

interface PrivateProtocolClick {
    fun onDisAgree(dialog: DialogFragment)
    fun onAgree(dialog: DialogFragment)
}
