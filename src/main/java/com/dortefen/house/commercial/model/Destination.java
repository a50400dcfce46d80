/*
 * Data holder for a navigation target: page address, class name and boolean flags.
 */
package com.dortefen.house.commercial.model;

public class Destination {
    public int id;
    public String pageUrl;
    public String className;
    public boolean needLogin;
    public boolean asStarter;
    public boolean isFragment;

}
