/*
 * Event object carrying a single unread count, set at construction.
 */
package com.dortefen.house.commonlib.model;

public class ContactUnreadEvent {
    public int unreadCount;

    public ContactUnreadEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
