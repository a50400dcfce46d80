/*
 * Callback that passes a single integer result to its listener.
 */
package com.dortefen.loginsdk.activity.view

interface ResultListener {

    fun onResult(result: Int)
}
