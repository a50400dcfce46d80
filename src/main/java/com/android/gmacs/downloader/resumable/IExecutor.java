package com.android.gmacs.downloader.resumable;

/**
 * Runs download tasks.
 */
public interface IExecutor {
    void execute(Task task);
}
