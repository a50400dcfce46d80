// Working replacement for the rx data layer's entry (com.dortefen.rx, not served): holds the HTTP engine and prepares the data directory.
package com.dortefen.rx;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxHttpEngine;

import java.io.File;

import rx.Observable;

public class RxDataManager {
    private static final RxDataManager INSTANCE = new RxDataManager();
    private static volatile RxHttpEngine httpEngine;
    private File storageDir;

    public static RxDataManager getInstance() {
        return INSTANCE;
    }

    public static void prepareNet(RxHttpEngine engine) {
        httpEngine = engine;
    }

    /** Throws until prepareNet has run. */
    public static RxHttpEngine getHttpEngine() {
        if (httpEngine == null) {
            throw new IllegalStateException("RxDataManager.prepareNet has not run");
        }
        return httpEngine;
    }

    /** Creates the data directory; emits whether it is there. */
    public Observable<Boolean> prepareStorageInMainProcess(Context context) {
        return Observable.fromCallable(() -> prepareStorage(context));
    }

    public void prepareStorageInSubProcess(Context context) {
        prepareStorage(context);
    }

    private boolean prepareStorage(Context context) {
        storageDir = context.getDir("rxdata", Context.MODE_PRIVATE);
        return storageDir.isDirectory();
    }

    public File getStorageDir() {
        return storageDir;
    }
}
