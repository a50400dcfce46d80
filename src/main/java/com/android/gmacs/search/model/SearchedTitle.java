/*
 * Gives the localized heading of a result section from its type number, read through the app
 * context.
 */
package com.android.gmacs.search.model;

import com.android.gmacs.R;
import com.android.gmacs.utils.UIKitEnvi;

/**
 * The title of a result section: 1 contacts, 2 groups, 4 chat history.
 */
public class SearchedTitle implements ISearchModel {
    private final int type;

    public SearchedTitle(int type) {
        this.type = type;
    }

    public CharSequence getText() {
        // Only 1 and 2 are matched. Type 4, and any other value, falls to the chat-history title.
        switch (type) {
            case 1:
                return UIKitEnvi.appContext.getText(R.string.search_title_contacts);
            case 2:
                return UIKitEnvi.appContext.getText(R.string.search_title_groups);
            default:
                return UIKitEnvi.appContext.getText(R.string.search_title_talks);
        }
    }

    public int getType() {
        return type;
    }
}
