package com.dortefen.android.web.webview;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Recognises the bridge messages: nativechannel://&lt;action&gt;?params=&lt;json&gt;&amp;errcallback=&lt;fn&gt;.
 */
public class SchemesUtils {
    private static final String BRIDGE_SCHEME = "nativechannel://";

    /** Actions that only steer the page itself, allowed for untrusted pages too. */
    private static final Set<String> PAGE_ACTIONS = new HashSet<>(Arrays.asList("page_finish", "reload", "retry", "goback"));

    public static boolean isValidAction(String message) {
        return message != null && message.startsWith(BRIDGE_SCHEME) && message.length() > BRIDGE_SCHEME.length();
    }

    public static boolean isSensitiveAction(String message) {
        return !PAGE_ACTIONS.contains(Uri.parse(message).getAuthority());
    }
}
