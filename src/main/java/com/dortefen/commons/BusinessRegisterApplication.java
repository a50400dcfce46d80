package com.dortefen.commons;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the modules' start-up classes. The host application hands itself in through setContext
 * and then calls onCreate, so a module works with the application's context as its own.
 */
public class BusinessRegisterApplication extends ContextWrapper {

    public BusinessRegisterApplication() {
        super(null);
    }

    public void setContext(Context context) {
        attachBaseContext(context);
    }

    public void onCreate() {
    }
}
