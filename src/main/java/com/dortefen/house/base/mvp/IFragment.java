/*
 * Marker view type for fragments; adds nothing to IHouseView.
 */
package com.dortefen.house.base.mvp;

public interface IFragment extends IHouseView {
}
