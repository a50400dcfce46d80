/*
 * Relays media uploads to Flutter through an EventChannel sink. doUpload hands a file to
 * WUploadManager with this object as both the result and progress listener. Each callback becomes
 * an UploadTaskItem JSON event keyed by task id, with status -1 for failure, 1 for progress and 2
 * for success. doUploadPic instead creates its own UUID task id and runs
 * MediaUploadNetwork.uploadPic on a four-thread pool. It forwards that call's raw content or error
 * code to the sink on the UI thread. Both methods return the task id at once, so later events can
 * be matched to it.
 */
package com.dortefen.media_upload

import android.app.Activity
import android.util.Log
import com.dortefen.media_upload.service.MediaUploadNetwork
import com.dortefen.media_upload.util.PicSizeUtil
import com.dortefen.wos.WError
import com.dortefen.wos.WFilePathInfo
import com.dortefen.wos.WUploadManager
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.Executors

class MediaUploadDelegate(private val activity: Activity, private val eventSink: EventChannel.EventSink?) :
    WUploadManager.OnUploadListener, WUploadManager.OnUploadProgressListener {

    private val mPicSizeUtil: PicSizeUtil by lazy { PicSizeUtil(activity) }
    var taskItems: Map<String, UploadTaskItem> = HashMap<String, UploadTaskItem>()
    var threadPool = Executors.newFixedThreadPool(4)

    private final val DEFAULT_IMAGE_UPLOAD_URL = "http://upload.example/upload?appid=YOUR_APP_ID"

    fun doUpload(localPath: String, fileName: String, token: String): String {
        val fileInfo = WFilePathInfo(localPath, token, fileName, 3000L)

        // Returns at once with the manager's task id; the outcome arrives later through the
        // callbacks below.
        val taskId = WUploadManager.get().uploadAsync(fileInfo, this, this)

        return taskId
    }

    override fun onUploadFailed(taskId: String?, error: WError?) {
        Log.e("MediaUploadDelegate", "onUploadFailed $taskId") // 上传失败

        // Callbacks with no task id are only logged and send no event.
        if (taskId != null) {
            var item = UploadTaskItem()
                ?.also {
                    it.taskId = taskId
                    // The error itself is not copied into the event; only the id and the failure
                    // status are.
                    it.status = -1
                }
            eventSink?.success(item?.toJson())
        }
    }

    override fun onUploadSuccess(taskId: String?, url: WUploadManager.WosUrl?) {
        Log.d(
            "MediaUploadDelegate",
            "onUploadSuccess taskId=$taskId url=${url?.url}"
        ) // 上传成功

        if (taskId != null) {
            var item = UploadTaskItem()?.also {
                it.taskId = taskId
                it.url = url?.url
                it.status = 2
            }
            eventSink?.success(item?.toJson())
        }
    }

    override fun onUploadProgress(taskId: String?, cur: Long, total: Long) {
        Log.d("MediaUploadDelegate", "onUploadProgress taskId=$taskId") // 任务进度更新

        if (taskId != null) {
            val item = UploadTaskItem()?.also {
                it.taskId = taskId
                it.curSize = cur
                it.totalSize = total
                // Truncates toward zero, so cur 512 of total 2048 gives 25. If total is 0, the
                // result becomes Int.MAX_VALUE when cur > 0, and 0 when cur is 0.
                it.progress = (cur * 100.0 / total).toInt()
                it.status = 1
            }
            eventSink?.success(item?.toJson())
        }
    }

    fun doUploadPic(localPath: String): Any {
        // The id is made here, so it can be returned before the pool thread even starts.
        val taskId = UUID.randomUUID().toString()
        threadPool.execute(object : Runnable {
            override fun run() {
                //此处上传图片
                MediaUploadNetwork.getInstance()
                    .uploadPic(taskId, File(localPath), object :
                        MediaUploadNetwork.UploadResultListener {
                        override fun success(content: String?) {
                            // The listener runs on a pool thread, so results are posted to the
                            // main thread before they reach the Flutter sink.
                            activity?.runOnUiThread {
                                eventSink?.success(content)
                            }
                        }

                        override fun error(code: String?, msg: String?) {
                            activity?.runOnUiThread {
                                eventSink?.error(code, msg, null)
                            }
                        }
                    })
            }
        })
        return taskId
    }

    private fun updateUIByState(state: Int) {

    }

    var state: Int = 0
        set(value) {
            field = value
            updateUIByState(value)
        }

}
