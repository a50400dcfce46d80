/*
 * Forwards SDK events to WMDA.trackEvent, always with -1 and the label loginsdk; the one-argument
 * report sends an empty map.
 */
package com.dortefen.loginsdk.stats;

import com.dortefen.wmda.api.WMDA;

import java.util.Collections;
import java.util.Map;

/**
 * The login SDK's events, sent to the app's analytics.
 */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void report(long eventId) {
        report(eventId, Collections.emptyMap());
    }

    public static void report(long eventId, Map<String, String> params) {
        WMDA.trackEvent(eventId, -1, "loginsdk", params);
    }
}
