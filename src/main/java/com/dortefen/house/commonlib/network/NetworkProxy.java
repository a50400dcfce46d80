/*
 * Thin static wrapper that reports connectivity by delegating to NetworkHook's singleton.
 */
package com.dortefen.house.commonlib.network;

import com.dortefen.commoncode.network.NetworkHook;

public class NetworkProxy {

    /**
     * 检查网络是否可用（一般在真正执行一个网络请求操作之前执行该检查）
     */
    public static boolean isConnected() {
        return NetworkHook.getInstance().isConnected();
    }
}
