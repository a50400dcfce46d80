package com.android.gmacs.emoji;

/**
 * Holds the emoji parser that the app registers at start.
 */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();
    private IEmojiParser parser;

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    public void setEmojiPaser(IEmojiParser parser) {
        this.parser = parser;
    }

    public IEmojiParser getEmojiParser() {
        return parser;
    }
}
