// Working replacement for the IM UI kit's logic layer: header and footer counts of a chat list (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vv;

public interface IRecyclerViewHeaderAndFooter {
    int getHeaderViewsCount();

    int getFooterViewsCount();
}
