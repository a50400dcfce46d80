package com.dortefen.house.commonlib.util;

public class VersionUtil {

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9", and a missing
     * or non-numeric part counts as 0. Returns a negative number, 0 or a positive number.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1 == null ? new String[0] : version1.split("\\.");
        String[] b = version2 == null ? new String[0] : version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
