// Plain stand-in for the video SDK's recorder codec choice (com.zenvelor.recorder, not served): keeps the codec type chosen.
package com.zenvelor.recorder;

public class RecorderCodecManager {

    public enum CodecType { FFMPEG }

    private static CodecType currentCodecType = CodecType.FFMPEG;

    public static void register() {
    }

    public static void setCurrentCodecType(CodecType type) {
        currentCodecType = type;
    }
}
