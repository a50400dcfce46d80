/*
 * Shared string constants: jump-link prefixes, key strings and two https page addresses. The
 * fields are static but not final, so they can be reassigned at runtime and every reader sees the
 * latest value.
 */
package com.dortefen.house.commonlib.constant;

public class HouseConstant {

    public static String JUMP_PREFIX_MAIN_PROTOCOL = "wbHouseCommercial://jump/house/main";
    /**
     * Ends with params=, so callers append the parameter value directly after it.
     */
    public static String JUMP_PREFIX_FLUTTER_PROTOCOL = "wbHouseCommercial://jump/house/flutter?params=";

    public static String PRE_NAME = "wuba_commercial_shareParams";
    public static String KEY_SHOW_PRIVACY = "get_privacy_has_shown";
    public static String KEY_SHOW_PERMISSION = "get_permission_has_shown";
    public static String KEY_SAVE_HAS_LOGON = "USER_HAS_LOGON";
    public static String KEY_SAVE_ACCOUNT = "get_save_account";
    public static String KEY_IGNORE_VERSION = "ignore_version";
    public static String KEY_SHOW_GUIDE_PAGE = "show_guide_page";
    public static String KEY_IM_USER_INFO = "im_user_info";
    public static String KEY_SERVICE_CALL = "service_call";


    public static String USER_URL = "https://pages.example/active/1608014157236";
    public static String PRIVACY_URL = "https://pages.example/active/1670812371428";
}
