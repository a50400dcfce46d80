/*
 * Marker view type for activities; adds nothing to IHouseView.
 */
package com.dortefen.house.base.mvp;

public interface IActivity extends IHouseView {
}
