/*
 * Wraps a contact hit as a search row with the contact's avatar and the given title and detail; a
 * contact is never a group, needs no members fetched and ignores member updates.
 */
package com.android.gmacs.search.model;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;

import java.util.HashSet;

public class SearchedContact extends SearchBean {
    private Contact contact;

    public SearchedContact(Contact contact, String title, String detail) {
        this.contact = contact;
        avatarUrl = contact.avatar;
        this.title = title;
        this.detail = detail;
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        return null;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
    }
}
