// Plain stand-in for the video SDK's MediaCodec codec registration (com.zenvelor.mediacodec, not served): the native codecs are a device; nothing to register.
package com.zenvelor.mediacodec;

public class MediaCodecGeneratorRegister {

    public static void register() {
    }
}
