/*
 * A Request whose task is a StringTask bound to it in the constructor, so getTask returns it
 * without further setup.
 */
package com.android.gmacs.downloader.resumable;

public class StringRequest extends Request {

    public StringRequest(String url) {
        super(url);
        task = new StringTask(this);
    }

    @Override
    public Task getTask() {
        return task;
    }
}
