package com.dortefen.loginsdk.login;

/**
 * Settings of the finance login pages: logSource is the source written with their action logs.
 */
public final class LoginConfig {
    public static String logSource = "loginsdk";

    private LoginConfig() {
    }
}
