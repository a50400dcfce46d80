/*
 * Holds one option's label and a color string that Color.parseColor must accept.
 */
package com.dortefen.commons.views.btmdialog

data class DialogItem(
        val text: String,
        val textColor: String
)
