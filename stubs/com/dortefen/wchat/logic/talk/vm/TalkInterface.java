// Working replacement for the IM UI kit's logic layer: talk-list callbacks (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vm;

import java.util.List;

public interface TalkInterface {
    interface ITalkStatusCallBack {
        void onTalkListChanged(List<ITalk> talks);
    }

    interface ITalkUnReadCallBack {
        void onUnReadTotal(int unreadTotal);
    }
}
