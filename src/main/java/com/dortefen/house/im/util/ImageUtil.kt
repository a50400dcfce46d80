/*
 * Appends height and width query parameters to an image URL.
 */
package com.dortefen.house.im.util

import android.text.TextUtils

class ImageUtil {
    companion object {
        /**
         * Null or empty input gives "". With height 100 and width 200, "a/b.jpg?x=1" becomes
         * "a/b.jpg?x=1&h=100&w=200" and "a/b.jpg" becomes "a/b.jpg?h=100&w=200".
         */
        fun makeUpUrl(url: String?, height: Int, width: Int): String? {
            var retUrl: String? = ""
            if (TextUtils.isEmpty(url)) {
                retUrl = ""
            } else if (url!!.lastIndexOf('/') < url.lastIndexOf('?')) {
                // The URL already has a query string
                retUrl = url + "&h=" + height + "&w=" + width
            } else {
                retUrl = url + "?h=" + height + "&w=" + width
            }
            return retUrl
        }
    }
}
