package com.android.gmacs.chat.view.card;

/**
 * Universal card 4: drawn as card 1 (title, text and picture; a tap opens its page).
 */
public class IMUniversalCard4MsgView extends IMUniversalCard1MsgView {
}
