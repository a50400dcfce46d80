/*
 * Reports to exit2Login callers whether a logged-in account existed.
 */
package com.dortefen.house.im

interface LogoutCallback {
    fun onLogout(hasLogon: Boolean)
}
