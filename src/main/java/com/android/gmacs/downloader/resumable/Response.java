/*
 * Wraps a DownloadInfo; the Request argument is accepted but not kept.
 */
package com.android.gmacs.downloader.resumable;

public class Response {
    DownloadInfo info;

    public Response(Request request, DownloadInfo info) {
        this.info = info;
    }
}
