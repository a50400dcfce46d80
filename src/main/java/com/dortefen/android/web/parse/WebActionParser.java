package com.dortefen.android.web.parse;

import org.json.JSONObject;

/**
 * Turns an action's params into its bean. Subclasses need a public no-arg constructor: the
 * controller creates them by reflection from getActionParserClass.
 */
public abstract class WebActionParser<T extends ActionBean> {

    public abstract T parseWebjson(JSONObject json) throws Exception;
}
