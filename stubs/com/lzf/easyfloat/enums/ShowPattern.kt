// Plain stand-in for the floating-window library's show pattern (com.lzf.easyfloat, not served).
package com.lzf.easyfloat.enums

enum class ShowPattern { ALL_TIME }
