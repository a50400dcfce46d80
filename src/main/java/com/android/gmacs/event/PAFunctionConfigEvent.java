/*
 * Delivers a PAFunctionConfig together with the WChatClient it applies to. Both fields are
 * assigned once in the constructor and afterwards are only read through the two getters.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.pubcontact.PAFunctionConfig;

public class PAFunctionConfigEvent {
    private WChatClient client;
    private PAFunctionConfig config;

    public PAFunctionConfigEvent(WChatClient client,PAFunctionConfig config) {
        this.client = client;
        this.config = config;
    }

    public WChatClient getClient() {
        return client;
    }

    public PAFunctionConfig getConfig() {
        return config;
    }
}
