/*
 * Holds the request path and URL strings used by the IM network calls.
 */
package com.dortefen.house.im.network

class Constant {
    companion object {
        const val REQUEST_REPORT_URL = "/app/micro/report"
        const val VERIFY_CODE_API = "http://im-test.example/passport/getverifycode"
    }
}
