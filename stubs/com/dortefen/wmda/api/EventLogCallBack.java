// Working replacement for the analytics SDK's log callback (com.dortefen.wmda, not served).
package com.dortefen.wmda.api;

public interface EventLogCallBack {
    void onEventLog(String content);

    void onEventLog(String content, Throwable tr);
}
