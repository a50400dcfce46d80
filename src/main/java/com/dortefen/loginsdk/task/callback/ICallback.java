package com.dortefen.loginsdk.task.callback;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * Result of a local (store or loader) operation. error is optional to override.
 */
public abstract class ICallback<T> {
    public abstract void call(T t);

    public void error(Exception e) {
        LOGGER.d("ICallback", "error", e);
    }
}
