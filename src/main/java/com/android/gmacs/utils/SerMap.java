package com.android.gmacs.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A map that travels in an intent: the merged-forward card's server id to sender and receiver.
 */
public class SerMap implements Serializable {
    private final HashMap<String, String> map;

    public SerMap(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getMap() {
        return map;
    }
}
