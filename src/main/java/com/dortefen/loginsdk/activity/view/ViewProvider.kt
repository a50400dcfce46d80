/*
 * Supplies a login view, either standalone or inflated into a container.
 */
package com.dortefen.loginsdk.activity.view

import android.view.View
import android.view.ViewGroup

interface ViewProvider {

    fun createView(): View?

    fun inflateView(container: ViewGroup?, addToRoot: Boolean): View?

}
