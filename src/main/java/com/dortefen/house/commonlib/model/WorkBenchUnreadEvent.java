/*
 * Event object carrying a single unread count, set at construction.
 */
package com.dortefen.house.commonlib.model;

public class WorkBenchUnreadEvent {
    public int unreadCount;

    public WorkBenchUnreadEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
