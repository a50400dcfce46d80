// Working replacement for the IM UI kit's logic layer: the factory of talk-list items (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.talk.Talk;

public interface ITalkExtendStrategy {
    <T extends TalkWrapper> T extendTalkModel(int clientIndex, Talk talk);
}
