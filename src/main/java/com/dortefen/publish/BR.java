package com.dortefen.publish;

/**
 * Variable ids of the publish layouts, in the app-wide numbering the other modules' BR classes
 * use.
 */
public class BR {
  public static final int _all = 0;

  public static final int itemBean = 10;
}
