/*
 * Runnable that lets TaskExecutor deliver one observer's state-change notification.
 */
package com.dortefen.loginsdk.utils

internal class NotifyObserverTask(private val observer: NetworkHelper.NetworkStateObserver) :
    Runnable {
    override fun run() {
        observer.onStateChanged()
    }
}
