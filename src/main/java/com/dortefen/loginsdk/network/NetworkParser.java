/*
 * Turns a passport answer's JSON text into a PassportCommonBean; malformed JSON throws the parse
 * exception to the caller.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.model.PassportCommonBean;

import org.json.JSONObject;

public final class NetworkParser {
    private NetworkParser() {
    }

    public static PassportCommonBean parsePassportBean(String json) throws Exception {
        return new PassportCommonBean(new JSONObject(json));
    }
}
