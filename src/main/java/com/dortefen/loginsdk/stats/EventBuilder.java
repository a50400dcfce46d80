/*
 * Collects string parameters for one event id and hands them to StatsReporter on send; a repeated
 * key keeps its last value.
 */
package com.dortefen.loginsdk.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * An event with parameters, reported by send.
 */
public final class EventBuilder {
    private final long eventId;
    private final Map<String, String> params = new HashMap<>();

    private EventBuilder(long eventId) {
        this.eventId = eventId;
    }

    public static EventBuilder create(long eventId) {
        return new EventBuilder(eventId);
    }

    public EventBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Shorthand for the parameter key input.
     */
    public EventBuilder withInput(String input) {
        return put("input", input);
    }

    /**
     * Can be called more than once; each call reports the parameters as they stand then.
     */
    public void send() {
        StatsReporter.report(eventId, params);
    }
}
