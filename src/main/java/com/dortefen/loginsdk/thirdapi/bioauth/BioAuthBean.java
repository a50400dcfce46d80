package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * Outcome of a biometric open or verify: the passport's answer (dataJson) when the device check
 * passed, else the device's error code.
 */
public class BioAuthBean {
    private int code;
    private final String dataJson;

    public BioAuthBean(int code, String dataJson) {
        this.code = code;
        this.dataJson = dataJson;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDataJson() {
        return dataJson;
    }
}
