// Working replacement for the IM SDK's global search result (com.common.gmacs, not served).
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    public List<Contact> contacts = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<SearchedGroupMember> searchedGroupMembers = new ArrayList<>();
    public List<SearchedMessageList> searchedTalks = new ArrayList<>();
}
