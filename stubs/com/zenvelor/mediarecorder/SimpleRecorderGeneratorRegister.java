// Plain stand-in for the video SDK's simple recorder registration (com.zenvelor.mediarecorder, not served): the native codecs are a device; nothing to register.
package com.zenvelor.mediarecorder;

public class SimpleRecorderGeneratorRegister {

    public static void register() {
    }
}
