/*
 * Shared chat constants: URL prefixes for getting and setting a button state by key, two
 * multi-select mode codes, and the message types that may not be forwarded or collected. Only the
 * collect list bars universal_card6 and universal_card7, and only the forward list bars
 * default_contactinfo_card.
 */
package com.android.gmacs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomerDefine {
    
    
    /**
     * These prefixes and both type lists are not final, so other code can reassign them at
     * runtime.
     */
    public static String UniversalCard6GetButtonStateUrl = "http://203.0.113.22:8001/lua/get?key=";
    public static String UniversalCard6SetButtonStateUrl = "http://203.0.113.22:8001/lua/set?key=";
    public static final int MULTI_COLLECTED_MSG = 1;
    public static final int MULTI_FORWARD_MSG = 2;

    /**
     * 业务方自己定义的转发的forbidden_type。
     */
    public static String[] ForbiddenForwardType = {"tip", "modify_msg", "operation_tip", "auth_tip", "call",
            "req_friend", "invitee_agreement", "standard_evaluate_card1", "standard_evaluate_card2",
            "default_contactinfo_card", "provide_contactinfo_card", "shop_common_card"};
    /**
     * 业务方自己定义的收藏的forbidden_type。
     */
    public static String[] ForbiddenCollectedType = {"tip", "modify_msg", "operation_tip", "auth_tip", "call",
            "req_friend", "invitee_agreement", "standard_evaluate_card1", "standard_evaluate_card2",
            "provide_contactinfo_card", "shop_common_card", "universal_card6", "universal_card7"};

    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckForbiddenMode {

    }
    
}
