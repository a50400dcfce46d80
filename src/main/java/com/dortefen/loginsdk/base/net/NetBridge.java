package com.dortefen.loginsdk.base.net;

/**
 * Network of the SDK's base layer: requests go to the implementation the init injects.
 */
public final class NetBridge {
    private static INetRequestBridge impl;

    public interface INetRequestBridge {
        void onRequest(RequestBuilder builder);
    }

    private NetBridge() {
    }

    public static void injectNetImpl(INetRequestBridge value) {
        impl = value;
    }

    public static void request(RequestBuilder builder) {
        if (impl == null) {
            builder.getCallback().onError(new IllegalStateException("NetBridge not injected"));
        } else {
            impl.onRequest(builder);
        }
    }
}
