package com.android.gmacs.chat.view.card;

/**
 * A tip line in the middle of the chat.
 */
public class IMTipMsgView extends IMBubbleTextView {
}
