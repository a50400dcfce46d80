/*
 * Pairs a dialog title with its list of options, and holds data only.
 */
package com.dortefen.commons.views.btmdialog

data class BottomDialogBean(
        val dialogItems: List<DialogItem>,
        val title: String
)
