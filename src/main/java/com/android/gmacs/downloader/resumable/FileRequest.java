/*
 * Describes the download of one url to a file in a shared directory, and creates its FileTask at
 * construction. getTask skips the download when the stored record says finished and the file is
 * present.
 */
package com.android.gmacs.downloader.resumable;

import android.os.Environment;

import com.common.gmacs.utils.StringUtil;

import java.io.File;

public class FileRequest extends Request {

    /**
     * DownloadRequestManager.init overwrites this with the configured directory.
     */
    public static String DIR_PATH = Environment.getExternalStorageDirectory() + "/downloads";

    /**
     * 描述:文件名
     */
    public String fileName;

    public FileRequest(String url, String certificate,String fileName) {
        super(url);
        this.certificate = certificate;
        if (fileName != null && fileName.length() > 0) {
            this.fileName = fileName;
        } else {
            // A null or empty name falls back to the MD5 of the url, which getFilePathByUrl relies
            // on.
            this.fileName = StringUtil.MD5(url);
        }
        this.task = new FileTask(this);
    }

    @Override
    public Task getTask() {
        DownloadInfo downloadInfo = DownloadInfoCache.getInstance().getDownloadInfo(url);
        if (null != downloadInfo
                && DownloadState.finished == downloadInfo.state
                && new File(DIR_PATH, fileName).exists()) {
            // The finished record goes to listeners at once, and returning null tells start not to
            // schedule anything.
            task.dispatchResponse(DownloadInfoCache.getInstance().getDownloadInfo(url), false);
            return null;
        }
        return task;
    }

    public String getFilePath() {
        return DIR_PATH + "/" + fileName;
    }

    public String getFileName(){
        return fileName;
    }

    @Override
    public String toString() {
        return "FileRequest{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='"+ getFilePath() + '\'' +
                ", mSerialNumber=" + mSerialNumber +
                '}';
    }

}
