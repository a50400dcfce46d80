/*
 * Callback stored in LocalRegister under a string key and run through invoke.
 */
package com.dortefen.fair.register;

public interface ILocalRegister {
    void invoke();
}
