/*
 * Contract for a screen that receives an INavigationView and can clear its unread count.
 */
package com.dortefen.house.commercial.view.navigation;

import com.dortefen.house.commercial.view.navigation.view.INavigationView;

public interface NavigationFragment {
    void setBottomNavigation(INavigationView bottomNavigation);

    void clearUnreadCount();
}
