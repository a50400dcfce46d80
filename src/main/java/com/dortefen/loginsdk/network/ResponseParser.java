/*
 * Turns a response body's text into T; an exception thrown here ends the request as an error.
 */
package com.dortefen.loginsdk.network;

public interface ResponseParser<T> {
    T parse(String response) throws Exception;
}
