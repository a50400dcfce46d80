// Plain stand-in for the video SDK's FFmpeg codec registration (com.zenvelor.codec, not served): the native codecs are a device; nothing to register.
package com.zenvelor.codec;

public class FFMpegCodecGeneratorRegister {

    public static void register() {
    }
}
