// Plain stand-in for the video SDK's timeline registration (com.zenvelor.timeline, not served): the native codecs are a device; nothing to register.
package com.zenvelor.timeline;

public class TimelineGeneratorRegister {

    public static void register() {
    }
}
