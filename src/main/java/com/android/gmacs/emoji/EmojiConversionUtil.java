/*
 * Puts a size span on each symbol character in a range of text, walking the text by code point.
 */
package com.android.gmacs.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Emoji parser that sets each emoji character of the range to the asked size.
 */
public class EmojiConversionUtil implements IEmojiParser {
    public EmojiConversionUtil(Context context) {
    }

    @Override
    public void replaceEmoji(Spannable content, int start, int end, int sizeDip) {
        // The range is clamped to 0..length. A surrogate pair starting before end is spanned
        // whole.
        for (int i = Math.max(0, start); i < Math.min(end, content.length()); ) {
            int cp = Character.codePointAt(content, i);
            int n = Character.charCount(cp);
            // Example: in "a😀", U+1F600 at index 1 is an OTHER_SYMBOL above 0x2000 of two chars,
            // so it gets a span over 1..3.
            if (Character.getType(cp) == Character.OTHER_SYMBOL && cp > 0x2000) {
                content.setSpan(new AbsoluteSizeSpan(sizeDip, true), i, i + n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += n;
        }
    }
}
