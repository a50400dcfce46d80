/*
 * Delivers a list of Group objects along with its WChatClient. The list reference is stored as
 * passed, so later changes made to that list elsewhere show through getGroups.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;

import java.util.List;

public class GroupsEvent {
    private List<Group> groups;
    private WChatClient client;

    public GroupsEvent(WChatClient client,List<Group> groups){
        this.groups = groups;
        this.client = client;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public WChatClient getClient() {
        return client;
    }
}
