/*
 * Base class for the SDK's initialization steps: each subclass supplies doInit, and execute() runs
 * it either on a TaskExecutor task or directly on the caller's thread, as set by the async flag
 * passed at construction. In both modes any Throwable from doInit is logged and swallowed, so a
 * failing step never reaches the caller of execute().
 */
package com.dortefen.loginsdk.init;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.task.Task;
import com.dortefen.loginsdk.task.TaskExecutor;

public abstract class InitProcessor {

    protected static final String TAG = "SdkInitProcessor";
    // 为true则通过{@link TaskExecutor}
    private boolean async;

    protected LoginSdk.LoginConfig config;

    protected abstract void doInit();

    public InitProcessor(LoginSdk.LoginConfig config, boolean async) {
        this.config = config;
        this.async = async;
    }

    /**
     * In async mode this returns before doInit has run, so callers cannot rely on its effects
     * being in place afterwards.
     */
    public void execute() {
        if (async) {
            TaskExecutor.execute(new Task("AbsInitProcessor") {

                @Override
                public void run() {
                    try {
                        doInit();
                    } catch (Throwable e) {
                        LOGGER.d(TAG, "execute:", e);
                    }
                }
            });
        } else {
            try {
                doInit();
            } catch (Throwable e) {
                LOGGER.d(TAG, "execute:", e);
            }
        }
    }
}
