/*
 * Downloads an image to a local file on a background thread, copies it into a public Pictures
 * subfolder under a timestamp name, asks the media scanner to index it, and reports the path on
 * the UI thread. rxSaveImage wraps that callback flow in an rx Observable. saveImageToDCIM is a
 * separate path that writes an in-memory Bitmap as JPEG and also triggers a scan.
 */
package com.dortefen.commercial.previewLib.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.util.ImageUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Observable

class ImageUtilsOld {

    private fun saveImage(context: Context?, uri: Uri, completeListener: OnPicItemCompleteListener) {
        // With no request manager the method returns without calling the listener, so an
        // rxSaveImage subscriber then gets no emission at all.
        val requestManager = ImageUtils.getRequestManager(context) ?: return

        doAsync {
            var retPath: String? = null
            try {
                // get() blocks until the download finishes, which is acceptable only because this
                // runs inside doAsync.
                val sourceFile = requestManager.asFile().load(uri).submit().get()

                // When the download yields null, the initial value is reported. When context is null,
                // or the download or copy throws, null is reported.
                retPath = ""
                if (sourceFile != null) {
                    retPath = context?.let {
                        // generateFile creates the target directory when missing before the copy
                        // writes into it.
                        val tempFile = generateFile()
                        copyFile(it, sourceFile, tempFile)
                    }
                }
            } catch (e: Exception) {
                LOGGER.d("DetailImageDownloadUtil", "保存图片出错" + e.message)
                retPath = null
            }
            uiThread {
                // Once past the request manager check, the listener is called exactly once, on the
                // UI thread, whatever the outcome.
                completeListener.onComplete(retPath)
            }
        }
    }

    fun interface OnPicItemCompleteListener {
        fun onComplete(path: String?)
    }

    fun saveImageToDCIM(context: Context, bmp: Bitmap, file: File): String? {
        // 首先保存图片
        var os: FileOutputStream? = null

        var path: String? = null
        try {
            os = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            MediaScannerConnection.scanFile(context, arrayOf(file.toString()), arrayOf(file.name), null)
            // Reached only when the write and flush succeeded. Any exception leaves path null.
            path = file.absolutePath
        } catch (e: java.lang.Exception) {
            LOGGER.d("DetailImageDownloadUtil", "存储图片出错" + e.message)
        } finally {
            try {
                os!!.close()
            } catch (e: java.lang.Exception) {
                LOGGER.d("DetailImageDownloadUtil", "关闭流出错" + e.message)
            }
        }
        return path
    }

    @Throws(IOException::class)
    fun copyFile(context: Context, sourceFile: File?, targetFile: File): String {
        var inBuff: BufferedInputStream? = null
        var outBuff: BufferedOutputStream? = null

        try {
            //如果文件存在则删除
            if (targetFile.exists()) {
                targetFile.delete()
            }

            //如果文件不存在则加之
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }

            // 新建文件输入流并对它进行缓冲
            inBuff = BufferedInputStream(FileInputStream(sourceFile))
            // 新建文件输出流并对它进行缓冲
            outBuff = BufferedOutputStream(FileOutputStream(targetFile))

            // 缓冲数组
            val b = ByteArray(1024 * 8)
            var len: Int
            // Reads at most 8 KiB per pass and stops when read returns -1 at end of stream.
            while (inBuff.read(b).also { len = it } != -1) {
                outBuff.write(b, 0, len)
                outBuff.flush()
            }
        } finally {
            // 关闭流
            inBuff?.close()
            outBuff?.close()
        }

        // 通知媒体库扫描该文件
        MediaScannerConnection.scanFile(context, arrayOf(targetFile.toString()), arrayOf(targetFile.name), null)

        // The scan and the return happen only when the copy finished without throwing.
        return targetFile.absolutePath
    }

    // 下载 uri 对应的图片并保存到相册，发射保存后的路径
    fun rxSaveImage(context: Context, uri: Uri): Observable<String> {
        // Each subscription starts a fresh download. The subscriber gets one onNext, which may
        // carry null or an empty string, followed by onCompleted on the UI thread.
        return Observable.create { subscriber ->
            saveImage(context, uri, object : OnPicItemCompleteListener {
                override fun onComplete(path: String?) {
                    subscriber.onNext(path)
                    subscriber.onCompleted()
                }
            })
        }
    }

    fun generateFile(): File {
        // Millisecond precision keeps names of quick successive saves distinct. A clash would
        // still be handled, since copyFile deletes any existing target.
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
        val name = "${formatter.format(Date(System.currentTimeMillis()))}.jpg"

        // A fixed subfolder of the shared public Pictures directory.
        val dest = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "wubaCommercial")
        if (!dest.exists()) {
            dest.mkdirs()
        }

        return File(dest, name)
    }
}
