// Plain stand-in for the floating-window library's side pattern (com.lzf.easyfloat, not served).
package com.lzf.easyfloat.enums

enum class SidePattern { DEFAULT }
