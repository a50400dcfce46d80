/*
 * Holds a download URL and byte counts; getProgress gives current over total, so 50 of 200 is
 * 0.25.
 */
package com.dortefen.house.commonlib.update

data class ApkDownloadBean(var downloadUrl: String,
                           var currentSize: Int,
                           var totalSize: Int) {
    fun getProgress() = currentSize * 1.0 / totalSize
}
