/*
 * Saves an image named by a URI into a subfolder of the public Pictures directory and reports the
 * saved path through a listener or an Observable. When Fresco already holds the encoded bytes in
 * its main or small-image disk cache, that file is copied byte for byte. Otherwise the image is
 * fetched and decoded, and the bitmap is re-encoded as JPEG. Both paths name the target with
 * generateFile and ask the media scanner to index the result. Callers get an absolute path on
 * success, an empty string on failure, or null when no context is given.
 */
package com.dortefen.commercial.previewLib.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment

import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import rx.Observable

class ImageUtils {

    /**
     * Receives the single outcome of a save: the absolute path, an empty string on failure, or
     * null.
     */
    interface OnPicItemCompleteListener {
        fun onComplete(path: String?)
    }

    /**
     * The cached encoded file is copied first, which keeps the original bytes. A fetch is started
     * only on a cache miss, and its callback then completes the listener asynchronously.
     */
    private fun saveImage(context: Context?, uri: Uri?, completeListener: OnPicItemCompleteListener) {
        val file = getFrescoDiskCache(uri)
        if (file != null) {
            var savePath: String? = null
            try {
                if (context != null) {
                    val outFile = generateFile()
                    if (outFile != null) {
                        savePath = copyFile(context, file, outFile)
                    }
                }
                // This reports null when context is null. A copy error thrown above skips this
                // line, and an empty string is reported instead.
                completeListener.onComplete(savePath)
            } catch (e: Exception) {
                LOGGER.d("DetailImageDownloadUtil", "复制图片出错" + e.message)
                completeListener.onComplete("")
            }
        } else {
            val imagePipeline = FrescoWubaCore.getImagePipeline()
            val imageRequest = ImageRequest.fromUri(uri)
            val dataSource = imagePipeline.fetchDecodedImage(imageRequest, context)
            // CallerThreadExecutor runs the callbacks on whatever thread delivers the result, so
            // the listener may be called off the main thread.
            dataSource.subscribe(
                    object : BaseBitmapDataSubscriber() {
                        // BaseBitmapDataSubscriber releases the bitmap once this method returns,
                        // so it has to be compressed to disk synchronously here.
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            bitmap ?: return completeListener.onComplete("")
                            val outFile = generateFile()
                            if (outFile != null) {
                                var savePath: String? = ""
                                // A target that already exists is left untouched and reported as
                                // an empty string.
                                if (!outFile.exists()) {
                                    savePath = if (context != null) saveImageToDCIM(context, bitmap, outFile) else null
                                }
                                completeListener.onComplete(savePath)
                            }
                        }

                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                            completeListener.onComplete("")
                        }
                    },
                    CallerThreadExecutor.getInstance())
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into file, then starts a media scan. Returns
     * the absolute path, or null if writing failed; errors are logged, not thrown.
     */
    fun saveImageToDCIM(context: Context, bmp: Bitmap, file: File): String? {
        var savePath: String? = null
        var fos: FileOutputStream? = null
        try {
            //返回到流对象
            fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            //这里是把文件插入到系统图库
            MediaScannerConnection.scanFile(context, arrayOf(file.toString()), arrayOf(file.name), null)
            savePath = file.absolutePath
        } catch (e: Exception) {
            LOGGER.d("DetailImageDownloadUtil", "存储图片出错" + e.message)
        } finally {
            try {
                fos!!.close()
            } catch (e: Exception) {
                LOGGER.d("DetailImageDownloadUtil", "关闭流出错" + e.message)
            }
        }
        return savePath
    }


    /**
     * 复制图片到目标文件，并通知媒体库扫描
     */
    @Throws(IOException::class)
    fun copyFile(context: Context, sourceFile: File?, targetFile: File): String {
        // Any existing target is deleted and recreated empty before the copy.
        if (targetFile.exists()) {
            targetFile.delete()
        }
        if (!targetFile.exists()) {
            targetFile.createNewFile()
        }
        // Streams in 8 KB chunks, flushing after each one, and closes both streams in finally. An
        // IOException from opening or reading reaches the caller. The media scan and the returned
        // path happen only after a complete copy.
        val from = BufferedInputStream(FileInputStream(sourceFile))
        var to: BufferedOutputStream? = null
        try {
            to = BufferedOutputStream(FileOutputStream(targetFile))
            val buffer = ByteArray(8192)
            var l: Int
            while (from.read(buffer).also { l = it } != -1) { // 读取一段字节到缓冲区
                to!!.write(buffer, 0, l) //输出(写字节)：从0到读取的长度
                to.flush()
            }
        } finally {
            if (from != null) from.close()
            if (to != null) to.close()
        }
        //插入到媒体数据库
        MediaScannerConnection.scanFile(context, arrayOf(targetFile.toString()), arrayOf(targetFile.name), null)
        return targetFile.absolutePath
    }

    /**
     * Each subscription runs a new save, then emits the listener's path once and completes.
     */
    fun rxSaveImage(context: Context?, uri: Uri?): Observable<String?> {
        val observable = Observable.create<String?> { subscriber ->
            saveImage(context, uri, object : OnPicItemCompleteListener {
                override fun onComplete(path: String?) {
                    subscriber.onNext(path)
                    subscriber.onCompleted()
                }
            })
        }
        return observable
    }

    /**
     * 获取 Fresco 磁盘缓存文件
     */
    private fun getFrescoDiskCache(imageUri: Uri?): File? {
        // A null URI counts as a cache miss.
        imageUri ?: return null
        val cacheKey = CdnAwareCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(imageUri), null)
        var resource: FileBinaryResource? = null
        // Looks up the CDN-aware encoded key in the main disk cache first, then in the small-image
        // cache. The resource's file is the cached encoded image on disk.
        if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
            resource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey) as FileBinaryResource?
        } else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
            resource = FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey) as FileBinaryResource?
        }
        return resource?.file
    }


    /**
     * The name is the current time to the millisecond plus .jpg, so two calls in the same
     * millisecond get the same name. The Pictures subfolder is created on demand.
     */
    fun generateFile(): File {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
        val fileName = dateFormat.format(Date(System.currentTimeMillis())) + ".jpg"
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wubaCommercial")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, fileName)
    }
}
