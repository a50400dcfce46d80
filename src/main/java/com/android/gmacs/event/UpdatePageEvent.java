/*
 * Carries one int status, set at construction and read through getStatus.
 */
package com.android.gmacs.event;

public class UpdatePageEvent {
    private int status;

    public UpdatePageEvent(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
