/*
 * Carries the settings init reads: the download directory, a context, the pool sizing for
 * DefaultExecutor, and optional class names for the executor, retry policy and cache. Both
 * construction paths reject a null directory or context, and they keep the application context
 * rather than the one passed in.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloaderConfig {

    /**
     * 下载文件的存放目录
     */
    public File downloadDir;

    /**
     * 做些初始化的消息和数据库配置
     */
    public Context context;

    /**
     * 默认使用 4
     */
    public int corePoolSize;

    /**
     * 默认使用 4
     */
    public int maximumPoolSize;

    /**
     * 默认使用 10
     */
    public long keepAliveTime;

    /**
     * 默认使用 {@link TimeUnit#SECONDS}
     */
    public TimeUnit unit;

    /**
     * 重试策略的实现类名
     */
    public String retryPolicyName;

    /**
     * Executor的实现类名
     */
    public String executorName;

    /**
     * cache的实现类名
     */
    public String cacheName;

    public DownloaderConfig(File downloadDir, Context context) {
        // Defaults are 4 core and 4 maximum threads with a 10 second keep-alive; the class-name
        // fields stay null, so init uses its defaults.
        this(downloadDir, context, 4, 4, 10, TimeUnit.SECONDS);
    }

    public DownloaderConfig(File downloadDir, Context context, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {

        if (downloadDir == null || context == null) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }

        this.downloadDir = downloadDir;
        // The application context outlives activities, so a long-lived config holding it does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.unit = unit;
    }

    /**
     * Reachable only through Builder.create.
     */
    private DownloaderConfig(Builder builder) {

        if (builder.downloadDir == null || builder.context == null) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }

        this.downloadDir = builder.downloadDir;
        this.context = builder.context.getApplicationContext();
        this.corePoolSize = builder.corePoolSize;
        this.maximumPoolSize = builder.maximumPoolSize;
        this.keepAliveTime = builder.keepAliveTime;
        this.unit = builder.unit;
    }


    /**
     * Builder carries no class-name fields, so a built config has them null unless they are
     * assigned on the public fields afterwards. Unset numbers stay 0 and the unit stays null, as
     * Java field defaults, rather than the 4, 4 and 10 seconds of the short constructor.
     */
    public final static class Builder {

        public File downloadDir;

        public Context context;

        public int corePoolSize;

        public int maximumPoolSize;

        public long keepAliveTime;

        public TimeUnit unit;

        public Builder setDownloadDir(File val) {
            downloadDir = val;
            return this;
        }

        public Builder setContext(Context val) {
            context = val;
            return this;
        }

        public Builder setCorePoolSize(int val) {
            corePoolSize = val;
            return this;
        }

        public Builder setMaximumPoolSize(int val) {
            maximumPoolSize = val;
            return this;
        }

        public Builder setKeepAliveTime(long val) {
            keepAliveTime = val;
            return this;
        }

        public Builder setUnit(TimeUnit val) {
            unit = val;
            return this;
        }

        /**
         * Throws IllegalArgumentException when the directory or context was not set.
         */
        public DownloaderConfig create() {
            return new DownloaderConfig(this);
        }
    }
}
