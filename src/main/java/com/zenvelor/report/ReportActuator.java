/*
 * Runs report uploads on one background thread. Callers pass a numeric kind and a report to the
 * shared instance, which queues them on a Handler bound to that thread's looper. Each message is
 * checked against the report class its kind expects, turned into JSON and posted to that kind's
 * endpoint. The post runs on the same thread. A failed post is put back through the same entry
 * point while the report still allows retries, so first attempts and retries share one queue.
 */
package com.zenvelor.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zenvelor.report.model.BaseReport;
import com.zenvelor.report.model.EditorReport;
import com.zenvelor.report.model.ErrorReport;
import com.zenvelor.report.model.RecorderReport;
import com.zenvelor.report.model.TranscodeReport;
import com.zenvelor.report.net.ReportClient;
import com.zenvelor.report.net.ReportUrls;

public class ReportActuator extends HandlerThread implements Handler.Callback {

    /**
     * This is volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * built instance.
     */
    private static volatile ReportActuator sInstance;
    private Handler mHandler = null;


    /**
     * This uses double-checked locking. Only callers that find no instance take the lock, and the
     * inner null test stops two racing callers from each creating and starting a thread.
     */
    public static ReportActuator getInstance() {
        if (sInstance == null) {
            synchronized (ReportActuator.class) {
                if (sInstance == null) {
                    sInstance = new ReportActuator();
                }
            }
        }
        return sInstance;
    }

    private ReportActuator() {
        super("post_upload");
        // start must run before getLooper, because a HandlerThread that has not started returns no
        // looper. Once it has started, getLooper waits until the looper exists, so the Handler is
        // always bound to this thread.
        start();

        mHandler = new Handler(getLooper(), this);
    }

    /**
     * The kind becomes message.what and picks the branch in handleMessage. A report whose
     * shouldDelay is true waits 1000 ms; any other report is queued at once.
     */
    public void sendReport(int editorReport, BaseReport reportData) {
        Message message = mHandler.obtainMessage(editorReport, reportData);
        mHandler.sendMessageDelayed(message, reportData.shouldDelay() ? 1000 : 0);
    }

    @Override
    public boolean handleMessage(Message message) {

        Object report = message.obj;
        String reportUrl = "";
        String reportJson = "";
        BaseReport mBaseReport = new BaseReport();

        switch (message.what) {
            case 1:
                if (!(report instanceof RecorderReport)) {
                    Log.e("ReportActuator", "RECORDER :传入的数据结构不符");
                    return false;
                }
                mBaseReport = (RecorderReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getRecorderUrl();
                Log.e("ReportActuator", "RECORDER handleMessage: " + reportJson);
                break;
            case 2:
                if (!(report instanceof ErrorReport)) {
                    Log.e("ReportActuator", "ERROR:传入的数据结构不符");
                    return false;
                }
                mBaseReport = (ErrorReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getRecorderErrorUrl();
                Log.e("ReportActuator", "EDITOR handleMessage--" + message.what + ":" + reportJson);
                break;
            case 3:
                if (!(report instanceof EditorReport)) {
                    Log.e("ReportActuator", "EDITOR:传入的数据结构不符");
                    return false;
                }
                mBaseReport = (EditorReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getEditorUrl();
                Log.e("ReportActuator", "EDITOR handleMessage: " + reportJson);
                break;
            case 4:
                if (!(report instanceof ErrorReport)) {
                    Log.e("ReportActuator", "ERROR:传入的数据结构不符");
                    return false;
                }
                mBaseReport = (ErrorReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getEditorErrorUrl();
                Log.e("ReportActuator", "EDITOR handleMessage--" + message.what + ":" + reportJson);
                break;
            case 5:
                if (!(report instanceof TranscodeReport)) {
                    Log.e("ReportActuator", "TRANSCODE:传入的数据结构不符");
                    return false;
                }
                mBaseReport = (TranscodeReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getTranscodeUrl();
                Log.e("ReportActuator", "TRANSCODE handleMessage: " + reportJson);
                break;
            case 6:
                if (!(report instanceof ErrorReport)) {
                    Log.e("ReportActuator", "ERROR:传入的数据结构不符");
                    return false;
                }
                mBaseReport = (ErrorReport) report;
                reportJson = mBaseReport.getJson();
                reportUrl = ReportUrls.getErrorUrl();
                Log.e("ReportActuator", "EDITOR handleMessage--" + message.what + ":" + reportJson);
                break;
        }

        Log.e("ReportActuator", " reportUrl:" + reportUrl);
        ReportClient.ReportResponse reportResponse = ReportClient.request(reportUrl, reportJson);
        if (!reportResponse.success) {
            // The retry is resent with the same kind through sendReport, so it passes the class
            // check again. If its report asks for delay, it waits another 1000 ms before the next
            // attempt.
            if (mBaseReport.needRetry()) {
                mBaseReport.increaseRetry();
                sendReport(message.what, mBaseReport);
            }
            Log.e("ReportActuator", "response failed: " + reportResponse.message);
        } else {
            Log.e("ReportActuator", message.what + "-上报成功");
        }
        // Returning false also lets the Handler's own handleMessage run, and the plain Handler
        // built here leaves that method empty.
        return false;
    }

    /**
     * This removes every pending message, including delayed ones and queued retries. An upload
     * already in progress still finishes, and the thread keeps running, so later sendReport calls
     * are still handled.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
