// Plain stand-in for the video SDK's editing action registration (com.zenvelor.action, not served): the native codecs are a device; nothing to register.
package com.zenvelor.action;

public class ActionGeneratorRegister {

    public static void register() {
    }
}
