/*
 * The three share actions that CommercialShareDialog handles when an option is tapped.
 */
package com.dortefen.commons.views.shareDialog

enum class SharedEnum{WeChat,WFriendCircle,Copy}
