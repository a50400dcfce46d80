/*
 * Carries a list of PublicContactInfo entries for a WChatClient. The constructor keeps the list
 * reference without copying or null checks, so a null list passed in comes back as null from
 * getPublicContactInfos.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.pubcontact.PublicContactInfo;

import java.util.List;

public class PublicAccountListEvent {
    private List<PublicContactInfo> publicContactInfos;
    private WChatClient client;

    public PublicAccountListEvent(WChatClient client, List<PublicContactInfo> publicContactInfos) {
        this.publicContactInfos = publicContactInfos;
        this.client = client;
    }

    public List<PublicContactInfo> getPublicContactInfos() {
        return publicContactInfos;
    }

    public WChatClient getClient() {
        return client;
    }
}
