// Working replacement for the IM UI kit's logic layer: an item of a talk list (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vm;

public interface ITalk {
    long getSortableTimeStamp();

    boolean isStickPost();

    int getUnreadCount();

    int getRealUnreadCount();
}
