// Working replacement for the analytics SDK's entry (com.dortefen.wmda, not served): records events in memory.
package com.dortefen.wmda.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WMDA {

    /** One tracked event, as the SDK would queue it for upload. */
    public static final class Event {
        public final long id;
        public final int type;
        public final String channel;
        public final Map<String, String> params;
        public final String userId;

        Event(long id, int type, String channel, Map<String, String> params, String userId) {
            this.id = id;
            this.type = type;
            this.channel = channel;
            this.params = params;
            this.userId = userId;
        }
    }

    private static WMDAConfig sConfig;
    private static String sUserId;
    private static boolean sPrivacyGranted;
    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<>());

    private WMDA() {
    }

    public static void init(WMDAConfig config) {
        sConfig = config;
        log("init appID=" + config.getAppID() + " channel=" + config.getChannelID());
    }

    public static void setUserID(String userId) {
        sUserId = userId;
        log("userID=" + userId);
    }

    public static void setPrivacyGranted(boolean granted) {
        sPrivacyGranted = granted;
    }

    public static void trackEvent(long id, int type, String channel, Map<String, String> params) {
        if (sConfig == null) {
            return;
        }
        sEvents.add(new Event(id, type, channel, new HashMap<>(params), sUserId));
        log("event " + id + " " + params);
    }

    public static String getUserID() {
        return sUserId;
    }

    public static boolean isPrivacyGranted() {
        return sPrivacyGranted;
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }

    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void log(String msg) {
        if (sConfig != null && sConfig.isDebug() && sConfig.getEventLogCallBack() != null) {
            sConfig.getEventLogCallBack().onEventLog(msg);
        }
    }
}
