package com.dortefen.commercial.pushlib

/**
 * The app's push message content (PushMessage.messageContent, JSON). jumpAction is the page the
 * click opens.
 */
class PushMsgBean {
    var msgId: String? = null
    var pushType: String? = null
    var sidDict: String? = null
    var jumpAction: String? = null
}
