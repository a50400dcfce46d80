package com.dortefen.house.commonlib.network;

/**
 * A reply whose status is not a success; the message is the server's msg.
 */
public class CommercialRequestException extends Exception {
    private final int status;

    public CommercialRequestException(String msg, int status) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
