// Working replacement for the upload SDK's file description (com.dortefen.wos, not served).
package com.dortefen.wos;

public class WFilePathInfo {
    public final String localPath;
    public final String token;
    public final String fileName;
    public final long timeoutMs;

    public WFilePathInfo(String localPath, String token, String fileName, long timeoutMs) {
        this.localPath = localPath;
        this.token = token;
        this.fileName = fileName;
        this.timeoutMs = timeoutMs;
    }
}
