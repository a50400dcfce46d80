// Plain stand-in for the floating-window library's layout callback (com.lzf.easyfloat, not served).
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
