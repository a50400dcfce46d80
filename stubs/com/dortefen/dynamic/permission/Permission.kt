// Working replacement for the dynamic-permission SDK's permission group (com.dortefen.dynamic, not served).
package com.dortefen.dynamic.permission

class Permission(vararg val permissions: String)
