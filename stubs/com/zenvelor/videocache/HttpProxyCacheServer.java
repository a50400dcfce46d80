// Plain stand-in for the video SDK's caching proxy (com.zenvelor.videocache, not served): no cache; the player gets the address itself.
package com.zenvelor.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
