/*
 * Identifies the device's vendor system build from Android system properties. isRomType probes
 * properties in a fixed order, then checks Build.DISPLAY for Flyme, and otherwise uses the
 * upper-cased manufacturer. The first result is cached in static fields, so later calls skip the
 * probes. getSystemProperty reads one property by running the getprop command. isHuaweiDevice
 * first reads the EMUI API level through SystemProperties via reflection and falls back to
 * isRomType("EMUI").
 */
package com.dortefen.wbpush.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class RomUtils2 {
    private final static String TAG = "RomUtils2";

    /**
     * Stays null until the first isRomType call and then holds the detected name for the life of
     * the process.
     */
    private static String romName;

    /**
     * Holds the value of the property that matched, or Build.UNKNOWN when the manufacturer
     * fallback was used.
     */
    private static String romVersion;


    /**
     * 判断当前android is Huawei device
     * Return true when it is Huawei mobile device
     *
     * @return boolean
     */
    public static boolean isHuaweiDevice(){
        // Stays 0 when the property is missing, not numeric or unreadable through reflection,
        // which sends the decision to the fallback below.
        int VERSION_HW = 0;
        try {
            Class<?> ClassType = Class.forName("android.os.SystemProperties");
            Method getIntMethod = ClassType.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            Object hwVersion = getIntMethod.invoke(ClassType, "ro.build.hw_emui_api_level");
            if (hwVersion instanceof String) {
                String versionStr = (String) hwVersion;
                // The empty check is needed because isNumeric also accepts "". For example, "21"
                // parses to 21 and makes the method return true.
                if (!TextUtils.isEmpty(versionStr) && isNumeric(versionStr)) {
                    // Digits too long for an int throw NumberFormatException, which is caught and
                    // leaves the level at 0.
                    VERSION_HW = Integer.valueOf(versionStr);
                }else {
                    VERSION_HW = 0;
                }
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, e.toString());
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        if (VERSION_HW > 0) {
            return true;
        }else {
            // The contains check is case-sensitive, so a manufacturer string must hold upper-case
            // "HUAWEI".
            return isRomType("EMUI") && Build.MANUFACTURER.contains("HUAWEI");
        }
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // getprop prints the value followed by a newline, so an unset property gives an empty
            // line. null is returned only on an IOException or when the output has no line at all.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Logger.e(TAG, "Unable to read prop " + propName+", with the exception of " + ex.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.e(TAG, "BufferedReader close with the exception of " + e.getMessage());
                }
            }
            if (p != null) {
                // Destroying the process releases it even when only the first output line was
                // read.
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 判断字符串是否为数字
     */
    private static boolean isNumeric(String str) {
        // The star also matches the empty string, so callers must reject "" themselves.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    public static boolean isRomType(String type) {
        // Once a name is cached, every later query is answered from it without running getprop
        // again.
        if (romName != null) {
            return romName.equals(type);
        }
        // Order matters: a device that exposes several of these properties is named after the
        // first one found.
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
            return romName.equals(type);
        }
        romVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "EMUI";
            return romName.equals(type);
        }
        romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "OPPO";
            return romName.equals(type);
        }
        romVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "VIVO";
            return romName.equals(type);
        }
        romVersion = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "SMARTISAN";
            return romName.equals(type);
        }
        romVersion = Build.DISPLAY;
        if (romVersion.toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            romVersion = Build.UNKNOWN;
            // For example, a manufacturer of "samsung" becomes "SAMSUNG", so isRomType("SAMSUNG")
            // then returns true.
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(type);
    }
}
