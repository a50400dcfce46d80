// Working replacement for the IM UI kit's logic layer: the open state of each talk's chat screen (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vm;

import java.util.HashMap;

public class ChatVM {
    private static final HashMap<String, ChatVM> sChats = new HashMap<>();
    private boolean talking;

    /** The chat of a talk whose screen exists, or null. */
    public static synchronized ChatVM getChatVM(String talkId) {
        return sChats.get(talkId);
    }

    public static synchronized ChatVM open(String talkId) {
        ChatVM vm = sChats.get(talkId);
        if (vm == null) sChats.put(talkId, vm = new ChatVM());
        return vm;
    }

    public static synchronized void close(String talkId) {
        sChats.remove(talkId);
    }

    /** True while the chat screen is in front. */
    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }
}
