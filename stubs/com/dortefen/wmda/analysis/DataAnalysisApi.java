// Working replacement for the analytics SDK's data-analysis switch (com.dortefen.wmda, not served).
package com.dortefen.wmda.analysis;

public final class DataAnalysisApi {
    private static boolean sPrivacyGranted;

    private DataAnalysisApi() {
    }

    public static void setPrivacyGranted(boolean granted) {
        sPrivacyGranted = granted;
    }

    public static boolean isPrivacyGranted() {
        return sPrivacyGranted;
    }
}
