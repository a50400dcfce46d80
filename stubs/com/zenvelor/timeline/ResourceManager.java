// Plain stand-in for the video SDK's timeline resources (com.zenvelor.timeline, not served): media registered under an id.
package com.zenvelor.timeline;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();
    private final ConcurrentHashMap<String, String> videos = new ConcurrentHashMap<>();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void registerVideo(String id, String path) {
        videos.put(id, path);
    }
}
