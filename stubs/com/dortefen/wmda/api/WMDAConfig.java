// Working replacement for the analytics SDK's settings (com.dortefen.wmda, not served).
package com.dortefen.wmda.api;

import android.content.Context;

public class WMDAConfig {
    private Context context;
    private String appID;
    private String appKey;
    private String channelID;
    private boolean debug;
    private EventLogCallBack eventLogCallBack;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getChannelID() { return channelID; }
    public void setChannelID(String channelID) { this.channelID = channelID; }
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public EventLogCallBack getEventLogCallBack() { return eventLogCallBack; }
    public void setEventLogCallBack(EventLogCallBack eventLogCallBack) { this.eventLogCallBack = eventLogCallBack; }
}
