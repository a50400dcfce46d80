/*
 * Holds one process-wide IWMDAHelper behind a double-checked, volatile singleton; callers set a
 * helper and read it back through getWmdaHelper.
 */
package com.android.gmacs.logic;

public class WmdaProxy {

    private static volatile WmdaProxy instance;
    private IWMDAHelper wmdaHelper;

    public static WmdaProxy getInstance() {
        if (instance == null) {
            synchronized (WmdaProxy.class) {
                if (instance == null) {
                    instance = new WmdaProxy();
                }
            }
        }
        return instance;
    }

    public void setWmdaHelper(IWMDAHelper wmdaHelper) {
        this.wmdaHelper = wmdaHelper;
    }

    public IWMDAHelper getWmdaHelper() {
        // With no helper set, a do-nothing helper is created and kept, so callers never get null;
        // a later setWmdaHelper replaces it.
        if (wmdaHelper == null) {
            wmdaHelper = new IWMDAHelper() {
                @Override
                public void sendWmdaLog(long pageId) {
                }
            };
        }
        return wmdaHelper;
    }

    public interface IWMDAHelper {
        public void sendWmdaLog(long enterTime);
    }
}
