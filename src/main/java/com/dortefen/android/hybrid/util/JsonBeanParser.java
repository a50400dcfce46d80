/*
 * Base class for parsers that turn a JSON string into a T.
 */
package com.dortefen.android.hybrid.util;

import org.json.JSONException;

public abstract class JsonBeanParser<T> {

    public abstract T parseJumpBean(String json) throws JSONException;
}
