/*
 * Loads an app resource's raw bytes by name for Flutter callers. getImageByte strips a .9.png,
 * .png or .jpg suffix and resolves the resource id in the given type folder, drawable by default,
 * within the app's own package. It then opens that resource and reads it fully into a byte array.
 * Any failure is printed and yields null instead of throwing.
 */
package com.dortefen.house.flutter_house_base.util

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.InputStream

class HouseFlutterImageUtil {

    companion object {
        fun getImageByte(mContext: Context?, imageName: String?, resType: String?): ByteArray? {
            if (mContext == null) return null
            var byteArray: ByteArray? = null
            try {
                val bitName = removeImageSuffix(imageName)
                var bitType = resType
                if (bitType == null) bitType = "drawable"
                // getIdentifier returns 0 for an unknown name, and openRawResource then throws,
                // which the catch below turns into a null result.
                val id = mContext.resources.getIdentifier(bitName, bitType, mContext.packageName)
                val mInputStream: InputStream? = mContext.resources.openRawResource(id)
                byteArray = getBytesFromStream(mInputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return byteArray
        }

        //移除资源图片后缀
        private fun removeImageSuffix(imageName: String?): String? {
            var result = imageName
            if (result.isNullOrEmpty()) return result

            // The .9.png case is checked first so that "bg.9.png" becomes "bg"; the generic branch
            // would cut only ".png" and leave "bg.9".
            if (result.endsWith(".9.png")) {
                val position = result.lastIndexOf(".9.png")
                result = result.substring(0, position)
            } else if (result.endsWith(".png") || result.endsWith(".jpg")) {
                val position = result.lastIndexOf(".")
                result = result.substring(0, position)
            }
            return result
        }

        private fun getBytesFromStream(mInputStream: InputStream?): ByteArray? {
            if (mInputStream == null) return null
            val mByteArrayOutputStream = ByteArrayOutputStream()
            var byteArray: ByteArray? = null
            try {
                val buf = ByteArray(128)
                var len: Int
                // Reads in 128-byte chunks until read returns -1 at the end of the stream.
                while (mInputStream.read(buf).also { len = it } != -1) {
                    mByteArrayOutputStream.write(buf, 0, len)
                }
                byteArray = mByteArrayOutputStream.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    mByteArrayOutputStream.close()
                    mInputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return byteArray
        }

    }

}
