// Plain stand-in for the video SDK's hardware codec registration (com.zenvelor.hardcodec, not served): the native codecs are a device; nothing to register.
package com.zenvelor.hardcodec;

public class HardCodecGeneratorRegister {

    public static void register() {
    }
}
