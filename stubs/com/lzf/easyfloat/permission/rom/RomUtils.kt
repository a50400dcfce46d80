// Plain stand-in for the floating-window library's ROM check (com.lzf.easyfloat, not served): MIUI is a Xiaomi build.
package com.lzf.easyfloat.permission.rom

import android.os.Build

object RomUtils {

    fun checkIsMiuiRom(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
