// Working replacement for the IM SDK's captcha session (com.common.gmacs, not served).
package com.common.gmacs.parse.captcha;

public class Captcha2 {
    public String sessionId;
    public int level;
}
