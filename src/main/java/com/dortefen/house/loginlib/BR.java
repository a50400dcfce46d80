/*
 * Gives each property name a fixed int constant, with _all at 0 and the named entries numbered 1
 * to 14 in alphabetical order.
 */
package com.dortefen.house.loginlib;

public class BR {
  /**
   * Index 0 is kept for _all, so every named property gets a value of 1 or more.
   */
  public static final int _all = 0;

  public static final int bottomNavItem = 1;

  public static final int checked = 2;

  public static final int clickListener = 3;

  public static final int desc = 4;

  public static final int iconRes = 5;

  public static final int iconResActive = 6;

  public static final int info = 7;

  public static final int isList = 8;

  public static final int item = 9;

  public static final int itemBean = 10;

  public static final int selectedItem = 11;

  public static final int statusHeight = 12;

  public static final int title = 13;

  public static final int unReadCount = 14;
}
