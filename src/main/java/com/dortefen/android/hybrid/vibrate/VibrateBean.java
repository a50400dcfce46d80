/*
 * Holds the vibration length in milliseconds for a vibrate action. check() reports error code 3
 * when the time is negative.
 */
package com.dortefen.android.hybrid.vibrate;

import com.dortefen.android.web.parse.ActionBean;

/**
 * vibrate协议解析数据的数据bean
 * 格式如下：
 * vibrate   /常规本地ACTION
 * time 长整型整数，毫秒数目
 */
public class VibrateBean extends ActionBean {

    long time;

    VibrateBean() {
        super("vibrate");
    }

    /**
     * json数据完整性检测
     */
    @Override
    protected WebActionErr check() {
        // Zero passes this check, but VibrateCtrl ignores any time of zero or less; the parser's
        // failure value of -1 is caught here.
        if (time < 0) {
            return new WebActionErr(3, "time不能为负数");
        }
        return null;
    }

    @Override
    public String help() {
        return "vibrate，支持毫秒数传递,time为长整型整数";
    }
}
