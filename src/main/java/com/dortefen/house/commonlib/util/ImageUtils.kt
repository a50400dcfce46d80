/*
 * Wraps Glide for loading images into ImageViews, rounded and circular variants, preloading,
 * pausing, resuming and clearing, plus bitmap downscaling and local video thumbnails. Each Glide
 * call first goes through getRequestManager, which returns null for a null context or a finishing
 * or destroyed Activity, and the caller then quietly does nothing. The loadImage overloads build
 * RequestOptions and end in one load call. loadCircleImage goes through loadRoundImage, which
 * applies the same corner or circle shape to the placeholder and to the loaded bitmap.
 */
package com.dortefen.house.commonlib.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.dortefen.house.commonlib.R

import java.io.ByteArrayOutputStream
import java.io.IOException

object ImageUtils {
    private val IMAGE_TEMP_CATALOG = "cxtPicture"

    /**
     * 图片缩放到 maxSize(KB) 左右
     * @param bitmap
     * @return 压缩好比例的图片
     */
    @Throws(IOException::class)
    fun imageZoomToSize(bitmap: Bitmap?, maxSize: Long): Bitmap? {
        // A null bitmap is returned unchanged.
        if (bitmap == null) return bitmap
        var ret: Bitmap = bitmap
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // Measures the size in KB of a full-quality JPEG encoding; the returned bitmap is only
            // rescaled, never JPEG-compressed.
            var options = baos.toByteArray().size / 1024.0
            if (options > maxSize) {
                options /= maxSize
                // Scaling each side by the square root of the ratio shrinks the area by the ratio.
                // For example, 400 KB against a maxSize of 100 gives a ratio of 4, so each side is
                // halved and the pixel count is quartered.
                ret = zoomImage(bitmap, bitmap.width / Math.sqrt(options), bitmap.height / Math.sqrt(options))
            }
        } finally {
            baos?.close()
        }
        return ret
    }

    /**
     * Builds a filtered, scaled copy of the whole source with a Matrix; the source is not
     * recycled.
     */
    private fun zoomImage(bgImage: Bitmap, newWidth: Double,
                          newHeight: Double): Bitmap {
        val width = bgImage.width.toFloat()
        val height = bgImage.height.toFloat()
        // 创建操作图片用的matrix对象
        val matrix = Matrix()
        // 缩放图片动作
        val scaleWidht = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidht, scaleHeight)
        return Bitmap.createBitmap(bgImage, 0, 0, width.toInt(),
                height.toInt(), matrix, true)
    }

    /**
     * Centre-crops by default and sets a placeholder only when defaultResId is positive, so 0
     * means no placeholder.
     */
    fun loadImage(imageView: ImageView?, picObject: Any?, defaultResId: Int = 0, centerCrop: Boolean = true) {
        if (imageView == null) {
            return
        }
        var options = RequestOptions()
        if (centerCrop) {
            options = options.centerCrop()
        }
        if (defaultResId > 0) {
            options = options.placeholder(defaultResId)
        }
        loadImage(imageView, picObject, options)
    }

    /**
     * picObject goes straight to Glide's load, so it may be anything Glide accepts, such as a URL
     * string, Uri, File or resource id. Null options become default RequestOptions.
     */
    fun loadImage(imageView: ImageView?, picObject: Any?, options: RequestOptions?) {
        if (imageView == null) {
            return
        }
        val requestManager = getRequestManager(imageView.context) ?: return
        requestManager
                .load(picObject)
                .apply(options ?: RequestOptions())
                .into(imageView)
    }

    fun getRequestManager(context: Context?): RequestManager? {
        return try {
            // Finishing or destroyed Activities are rejected because Glide.with throws for a
            // destroyed Activity, and any other exception from Glide.with also yields null.
            if (context != null && !(context is Activity && (context.isFinishing || context.isDestroyed))) {
                Glide.with(context)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null or detached fragment gives null, and so does any exception from Glide.with.
     */
    fun getRequestManager(fragment: Fragment?): RequestManager? {
        return try {
            if (fragment != null && !fragment.isDetached) Glide.with(fragment) else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 加载圆角图片，round 小于 0 时加载圆形图片
     *
     * @param imageView
     * @param defaultPicRes
     */
    @JvmOverloads
    fun loadRoundImage(imageView: ImageView?, imagePath: Any?, round: Int, defaultPicRes: Int) {
        if (imageView == null) {
            return
        }
        // The default resource is pre-shaped with the same circle or radius setting, then used as
        // the placeholder, the error image and the fallback.
        var drawable
                : RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                imageView.context.resources,
                BitmapFactory.decodeResource(imageView.context.resources, defaultPicRes))
        if (round < 0) {
            drawable.isCircular = true
        } else {
            drawable.cornerRadius = round.toFloat()
        }

        val requestManager = getRequestManager(imageView.context) ?: return
        var options = requestManager.asBitmap().load(imagePath)
                .centerCrop()
                .placeholder(drawable)
                .error(drawable)
                .fallback(drawable)
        // super sets the raw bitmap, which is then replaced by a RoundedBitmapDrawable of it. A
        // negative round makes it circular; otherwise round is the corner radius in pixels.
        options.into(object : BitmapImageViewTarget(imageView as ImageView?) {
            override fun setResource(resource: Bitmap?) {
                super.setResource(resource)
                var circleDrawable = RoundedBitmapDrawableFactory.create(imageView.context.resources, resource)
                if (round < 0) {
                    circleDrawable.isCircular = true
                } else {
                    circleDrawable.cornerRadius = round.toFloat()
                }
                imageView?.setImageDrawable(circleDrawable)
            }
        })

    }

    /**
     * 获取网络图片
     *
     * @param url
     * @return
     */
    fun getNetworkImage(context: Context?, url: String?): Bitmap? {
        val requestManager = getRequestManager(context) ?: return null
        // submit().get() blocks the calling thread until Glide finishes, and throws if the load
        // fails.
        return requestManager.asBitmap().load(url).submit().get()
    }

    /**
     * 加载圆形图片
     *
     * @param imageView
     * @param defaultPicRes
     */
    fun loadCircleImage(imageView: ImageView?, imagePath: Any?, defaultPicRes: Int = R.drawable.placeholder_circle_img) {
        // Passing -1 as round selects the circular branch in loadRoundImage.
        this.loadRoundImage(imageView, imagePath, -1, defaultPicRes)
    }

    /**
     * 预加载图片
     *
     * @param imageUrl
     * @param context
     */
    fun preloadImage(imageUrl: String?, context: Context?) {
        // Null or empty URLs are ignored.
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        val requestManager = getRequestManager(context) ?: return
        // Fetches into Glide's caches without a target, so a later load of the same URL can be
        // served from cache.
        requestManager.load(imageUrl).preload()
    }

    /**
     * 停止所有的加载请求，但是并没有立即回收内存，类似于滑动过程中的加载
     */
    fun pauseRequests(context: Context?) {
        if (context == null) {
            return
        }
        // Holds back queued requests for this context's manager until resumeRequests is called.
        getRequestManager(context)?.pauseRequests()
    }

    /**
     * 开启加载
     */
    fun resumeRequests(context: Context?) {
        if (context == null) {
            return
        }
        getRequestManager(context)?.resumeRequests()
    }

    /**
     * 清理绘制
     * @param context
     * @param view
     */
    fun clearCache(context: Context?, view: View?) {
        view ?: return
        context ?: return
        // Cancels any Glide load bound to the view and frees the resources it holds.
        getRequestManager(context)?.clear(view)
    }

    /**
     * 获取本地视频地址的缩略图
     *
     * @param filePath 文件路径
     * @return 缩略图bitmap
     */
    @Throws(IOException::class)
    fun getLocalVideoThumbnail(filePath: String?): Bitmap? {
        // Returns null when setDataSource rejects the path with IllegalArgumentException. Other
        // exceptions propagate after the retriever is released.
        var bitmap: Bitmap? = null
        // MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        // 的接口，用于从输入的媒体文件中取得帧和元数据；
        val retriever = MediaMetadataRetriever()
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(filePath)
            // frameAtTime with no argument returns a representative frame of the video.
            bitmap = retriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            // Runs on every path so the retriever's native resources are always released.
            retriever.release()
        }
        return bitmap
    }
}
