/*
 * Reads the "time" field of a vibrate action into a VibrateBean. A missing or unconvertible value
 * becomes 0. Any throwable raised while reading sets the time to -1, which VibrateBean.check()
 * rejects.
 */
package com.dortefen.android.hybrid.vibrate;

import com.dortefen.android.hybrid.HybridLogger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * VibrateParser     震动协议解析类
 * 格式
 * actionName + 参数对：
 * time  震动时间
 */
public class VibrateParser extends WebActionParser {

    public static String actionName = "vibrate";

    public VibrateBean parseVibrate(org.json.JSONObject jsonObject) {
        VibrateBean bundle = new VibrateBean();
        try {
            // optLong falls back to 0 instead of throwing, so a missing "time" leads to no
            // vibration rather than a parse error.
            long time = jsonObject.optLong("time", 0);
            bundle.time = time;
        } catch (Throwable t) {
            HybridLogger.logError("Hybrid", "time invalid, " + jsonObject.toString());
            bundle.time = -1;
        }
        return bundle;
    }

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseVibrate(json);
    }
}
