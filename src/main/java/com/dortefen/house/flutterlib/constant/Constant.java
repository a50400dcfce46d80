/*
 * Holds one shared string key constant, CONTAINER_NAME, whose value is container_name.
 */
package com.dortefen.house.flutterlib.constant;

public class Constant {

    public static final String CONTAINER_NAME = "container_name";
}
