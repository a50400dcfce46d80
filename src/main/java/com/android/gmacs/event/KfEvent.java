/*
 * Wraps a single string payload in the public mData field.
 */
package com.android.gmacs.event;

public class KfEvent {
    public String mData;

    public KfEvent(String data){
        mData = data;
    }
}
