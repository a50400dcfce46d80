// Working replacement for the dynamic-permission SDK's rationale entry (com.dortefen.dynamic, not served).
package com.dortefen.dynamic.permission.data

data class PermissionTip(val title: String, val content: String)
