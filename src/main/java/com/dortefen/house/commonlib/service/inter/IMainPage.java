/*
 * Contract for the main screen: switching to a named tab and handling stack clearing.
 */
package com.dortefen.house.commonlib.service.inter;

public interface IMainPage {
    void jumpToTab(String tab);

    void onStacksClear();
}
