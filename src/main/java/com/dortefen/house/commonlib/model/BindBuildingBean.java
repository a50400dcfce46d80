/*
 * Holds a binding flag as an int, with a plain getter and setter.
 */
package com.dortefen.house.commonlib.model;

public class BindBuildingBean {
    int isBind;

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
