/*
 * Carries a contact list and a starred-contact list together with the WChatClient they belong to.
 * The constructor stores the references as given, and the getters return them unchanged, with no
 * copying or null checks.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;

import java.util.List;

public class ContactsEvent {
    private List<Contact> contactList;
    private List<Contact> stars;
    private WChatClient client;

    public ContactsEvent(WChatClient client, List<Contact> contactList, List<Contact> stars){
        this.contactList = contactList;
        this.stars = stars;
        this.client = client;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public List<Contact> getStars() {
        return stars;
    }

    public WChatClient getClient() {
        return client;
    }
}
