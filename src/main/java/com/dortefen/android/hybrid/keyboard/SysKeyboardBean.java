/*
 * Describes one "sys_keyboard" web action, which asks to open or close the native soft keyboard,
 * and holds the requested trigger state that the parser fills and the controller reads.
 */
package com.dortefen.android.hybrid.keyboard;

import com.dortefen.android.web.parse.ActionBean;

public final class SysKeyboardBean extends ActionBean {
    /**
     * 1 asks to open the keyboard and 2 to close it; any other value, including the default 0, is
     * ignored by the controller.
     */
    private int triggerState;

    SysKeyboardBean() {
        super("sys_keyboard");
    }

    int getTriggerState() {
        return triggerState;
    }

    void setTriggerState(int triggerState) {
        this.triggerState = triggerState;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "调用 native 的软键盘显示提示{\"action\":\"sys_keyboard\",\"trigger_state\":}" +
                "【trigger_state】：软键盘触发状态，必传，整型，1为打开，2为关闭";
    }
}
