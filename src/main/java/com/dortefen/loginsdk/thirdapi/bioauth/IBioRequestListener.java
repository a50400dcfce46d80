/*
 * Receives the single outcome of a biometric request as a BioAuthBean.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

public interface IBioRequestListener {
    void onResult(BioAuthBean bean);
}
