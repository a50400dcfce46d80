/*
 * Keeps one process-wide instance, which holds the host's page component factory as an untyped
 * Object.
 */
package com.dortefen.loginsdk.router;

/**
 * Holds the host's page component factory.
 */
public final class Router {
    private static final Router INSTANCE = new Router();
    private Object componmentFactory;

    public static Router get() {
        return INSTANCE;
    }

    public void setComponmentFactory(Object factory) {
        componmentFactory = factory;
    }
}
