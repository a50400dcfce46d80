/*
 * Sends stats event 10106 with the current input text each time a LoginAutoClearEditView's clear
 * action is clicked.
 */
package com.dortefen.loginsdk.activity.view

import com.dortefen.loginsdk.stats.EventBuilder
import com.dortefen.loginsdk.views.LoginAutoClearEditView

internal class ClearClickListener : LoginAutoClearEditView.OnClickClearListener {
    override fun onClick(inputText: String) {
        EventBuilder.create(10106).withInput(inputText).send()
    }
}
