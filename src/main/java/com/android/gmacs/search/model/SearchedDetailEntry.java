package com.android.gmacs.search.model;

import com.android.gmacs.R;
import com.android.gmacs.utils.UIKitEnvi;

/**
 * The "more" entry under a section that shows only its first rows; it opens the whole section.
 */
public class SearchedDetailEntry implements ISearchModel {
    private final int type;

    public SearchedDetailEntry(int type) {
        this.type = type;
    }

    public CharSequence getText() {
        switch (type) {
            case 1:
                return UIKitEnvi.appContext.getText(R.string.search_more_contacts);
            case 2:
                return UIKitEnvi.appContext.getText(R.string.search_more_groups);
            default:
                return UIKitEnvi.appContext.getText(R.string.search_more_talks);
        }
    }

    public int getType() {
        return type;
    }
}
