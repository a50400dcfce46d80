/*
 * Parses one value from the jump properties into a target class name, an interface marker and a
 * bitmask of Intent activity flags, all fixed at construction. For example,
 * "com.x.WebActivity@interface;clearTop|newTask" gives target "com.x.WebActivity", isInterface
 * true, and FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK.
 */
package com.dortefen.house.jumpcenterlib;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

//格式：xxx.aaa.webviewActivity@interface;clearTop|clearTop
public class JumpConfig {
    private static final String FLAG_CLEAR_TOP = "clearTop";
    private static final String FLAG_SINGLE_TOP = "singleTop";
    private static final String FLAG_NEW_TASK = "newTask";
    private static final String MARK_INTERFACE = "interface";
    private String target;
    private int flag;
    private boolean isInterface;

    public JumpConfig(String action) {
        // A null or empty value leaves target null, flag 0 and isInterface false, which
        // TransferHandler.generateIntent treats as no match.
        if (!TextUtils.isEmpty(action)) {
            String[] split = action.split(";");
            String targetString = split[0];
            String[] splitByInterface = targetString.split("@");
            target = splitByInterface[0];
            if (splitByInterface.length > 1 && MARK_INTERFACE.equals(splitByInterface[1])) {
                isInterface = true;
            }
            // Only the second ';' segment is read; anything after it is ignored.
            if (split.length > 1) {
                String flagsString = split[1];
                flag = createFlag(flagsString);
            }
        } else {
            Log.d("JumpCenter", "no target Activity");
        }
    }

    private int createFlag(String flagsString) {
        if (TextUtils.isEmpty(flagsString))
            return 0;
        int flag = 0;
        String[] split = flagsString.split("\\|");
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            flag = flag | match(s);
        }
        return flag;
    }

    private int match(String s) {
        if (FLAG_CLEAR_TOP.equals(s))
            return Intent.FLAG_ACTIVITY_CLEAR_TOP;
        if (FLAG_SINGLE_TOP.equals(s))
            return Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if (FLAG_NEW_TASK.equals(s))
            return Intent.FLAG_ACTIVITY_NEW_TASK;
        // Unknown or misspelled names contribute 0, so they drop out of the OR without error.
        return 0;
    }

    public int getFlag() {
        return flag;
    }

    public String getTarget() {
        return target;
    }
    public boolean isInterface() {
        return isInterface;
    }
}
