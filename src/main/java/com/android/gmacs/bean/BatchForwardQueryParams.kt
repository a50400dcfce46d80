/*
 * Mutable holder of a message id plus sender and receiver ids and sources.
 */
package com.android.gmacs.bean

class BatchForwardQueryParams {
    var msgId = -1L
    var senderId=""
    var senderSource=-1
    var receiverId:String=""
    var receiverSource=-1
}
