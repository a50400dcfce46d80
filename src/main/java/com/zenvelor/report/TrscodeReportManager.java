/*
 * Collects one transcode report: a BaseMsg built from the shared one, the source video, the
 * requested output settings and the produced file. It hands them to the upload thread as a kind-5
 * report. Calls must start with init, which leaves the manager uninitialized if no base message
 * exists yet. After that, the raw, preset and composite setters can come in any order, and report
 * sends only once all of them are filled. Errors are sent separately as kind-6 reports carrying
 * the same base message.
 */
package com.zenvelor.report;

import android.util.Log;

import com.zenvelor.report.model.ErrorReport;
import com.zenvelor.report.model.TranscodeReport;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.ImageRaw;
import com.zenvelor.report.bean.ReportError;
import com.zenvelor.report.bean.VideoComposite;
import com.zenvelor.report.bean.VideoPreset;
import com.zenvelor.report.bean.VideoRaw;
import com.zenvelor.report.bean.VideoRawEditor;

public class TrscodeReportManager implements IEditorReportManager {

    private VideoPreset videoPreset;
    private VideoRaw videoRaw;
    private VideoComposite videoComposite;
    private BaseMsg baseMsg;
    private boolean initialized = false;

    @Override
    public void init(String version) {
        BaseMsg msg = ReportDataManager.getInstance().getBaseMsg();
        if (msg != null) {
            baseMsg = new BaseMsg(msg);
            if (baseMsg != null) {
                // sdk_version is set on the new BaseMsg, not on the object returned by
                // ReportDataManager.
                baseMsg.sdk_version = version;
            }
            // The flag is set only when a base message was found, so a later init call can still
            // succeed once one exists.
            initialized = true;
        }
    }

    @Override
    public void setVideoPreset(int w, int h, int videoBitRate, int audioBitRate, int fps, int sampleRate, String videoMime, String audioMime, int transcodeCodeType) {
        videoPreset = new VideoPreset();
        videoPreset.resolution = w + "*" + h;
        videoPreset.video_bitrate = videoBitRate;
        videoPreset.audio_bitrate = audioBitRate;
        videoPreset.audio_simple_rate = sampleRate;
        videoPreset.fps = fps;
        videoPreset.video_mime = videoMime;
        videoPreset.audio_mime = audioMime;
        videoPreset.code_type = transcodeCodeType;
    }

    @Override
    public void setVideoPreset(VideoPreset preset) {
        videoPreset = preset;
    }

    @Override
    public void setVideoRaw(int oWidth, int oHeight, int orient, long duration, String url, int videoBitRate, int audioBitRate, int fps,
                            int audioSimpleRate, String videoMime, String audioMime) {
        videoRaw = new VideoRaw();
        videoRaw.resolution = oWidth + "*" + oHeight;
        videoRaw.orient = orient;
        videoRaw.duration = duration;
        videoRaw.url = url;
        // Integer division by 1000 turns both 2500000 and 2500999 into 2500. Duration, fps and
        // sample rate are stored unchanged, and the MIME types go through the same mapping that
        // resolverVideo uses.
        videoRaw.video_bitrate = videoBitRate / 1000;
        videoRaw.audio_bitrate = audioBitRate / 1000;
        videoRaw.fps = fps;
        videoRaw.audio_sample_rate = audioSimpleRate;
        videoRaw.video_mine = ReportUtils.getInterpretVideoMime(videoMime);
        videoRaw.audio_mine = ReportUtils.getInterpretAudioMime(audioMime);
    }

    @Override
    public void setVideoRaw(VideoRaw orig) {
        // A null argument keeps the current raw info, whereas the preset setter stores whatever it
        // is given, including null.
        if (orig != null) {
            videoRaw = orig;
        }
    }

    @Override
    public void setVideoComposite(String url, long elapsedTime) {
        videoComposite = ReportUtils.resolverVideo(url);
        videoComposite.elapsed_time = elapsedTime / 1000F;
    }

    @Override
    public void report() {
        if (!initialized) {
            Log.e("TrscodeReportManager", "report: 上报模块未初始化");
            return;
        }
        if (baseMsg == null) {
            Log.e("TrscodeReportManager", "report: BaseMsg为null");
            return;
        }
        if (videoComposite == null) {
            Log.e("TrscodeReportManager", "report: VideoComposite为null，没有传入生成信息");
            return;
        }
        if (videoPreset == null) {
            Log.e("TrscodeReportManager", "report: VideoPreset为null，没有传入预设信息");
            return;
        }
        if (videoRaw == null) {
            Log.e("TrscodeReportManager", "report: 视频原始信息为null");
            return;
        }

        TranscodeReport transcodeReport = new TranscodeReport();
        transcodeReport.setBaseMsg(baseMsg);
        transcodeReport.setVideoRaw(videoRaw);
        transcodeReport.setVideoPreset(videoPreset);
        transcodeReport.setVideoComposite(videoComposite);
        ReportActuator.getInstance().sendReport(5, transcodeReport);
    }

    @Override
    public void reportError(int code, String msg) {
        // No readiness check runs here, and the error is queued with whatever baseMsg holds at
        // that moment.
        ReportError reportError = new ReportError(code, msg);
        ErrorReport mErrorReport = new ErrorReport();
        mErrorReport.setBaseMsg(baseMsg);
        mErrorReport.setReportError(reportError);
        ReportActuator.getInstance().sendReport(6, mErrorReport);
    }

    @Override
    public void addImageRaw(int oWidth, int oHeight, int orient, String url) {
    }

    @Override
    public void addImageRaw(ImageRaw imageRaw) {
    }

    @Override
    public void addVideoRaw(int oWidth, int oHeight, int orient, long duration, String url,
                            int videoBitRate, int audioBitRate, int fps, int audioSimpleRate,
                            String videoMime, String audioMime, double speed, int scaleMode, float audioVolumeProportion) {
    }

    @Override
    public void addVideoRaw(VideoRawEditor videoRawEditor) {
    }

    @Override
    public void setActions(String actionsJson, String effectsJson) {
    }

    @Override
    public void setMusics(String url, float start) {
    }

    @Override
    public void setEditorDisplayMode(int displayMode) {
    }

    @Override
    public void setEditorVolume(float videoVolume, float musicVolume) {
    }

    @Override
    public void release() {
        // The actuator is shared, so this drops pending uploads and retries from every caller, not
        // just from this manager.
        ReportActuator.getInstance().release();
    }
}
