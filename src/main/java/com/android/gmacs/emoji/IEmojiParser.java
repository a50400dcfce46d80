package com.android.gmacs.emoji;

import android.text.Spannable;

/**
 * Draws the emoji inside a range of text at a given size.
 */
public interface IEmojiParser {
    void replaceEmoji(Spannable content, int start, int end, int sizeDip);
}
