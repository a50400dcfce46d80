/*
 * Cancels an OkHttp call only if there is one and it is not cancelled yet; null is ignored.
 */
package com.dortefen.loginsdk.network;

import okhttp3.Call;

public final class RequestCanceller {
    private RequestCanceller() {
    }

    public static void cancel(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
