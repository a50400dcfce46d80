/*
 * Holds the talk-type lists for the conversation list: four Gmacs talk types that filter which
 * talks are listed, and a separate one-element user-request list.
 */
package com.dortefen.house.im.constant

import com.common.gmacs.core.Gmacs

/**
 * 会话列表由 [sTalkMsgTypeList]来确定
 */
class CommercialTalkStrategy {
    companion object{
        /**
         * 过滤
         */
        val sTalkMsgTypeList = intArrayOf(
            Gmacs.TalkType.TALKTYPE_SYSTEM.value,
            Gmacs.TalkType.TALKTYPE_NORMAL.value,
            Gmacs.TalkType.TALKTYPE_OFFICIAL.value,
            Gmacs.TalkType.TALKTYPE_POSTINGS.value
        )

        /**
         * 请求留言者
         */
        var sTalkUserRequest = intArrayOf(Gmacs.TalkType.TALKTYPE_USER_REQUEST.value)
    }
}
