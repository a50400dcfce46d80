package com.dortefen.house.commonlib.network;

/**
 * The envelope of a reply: status (0 is success), message and the result text.
 */
public class SimpleNetBean {
    public int status;
    public String msg;
    public String result;
}
