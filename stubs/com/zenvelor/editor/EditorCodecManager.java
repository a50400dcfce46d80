// Plain stand-in for the video SDK's editor codec choice (com.zenvelor.editor, not served): keeps the codec type chosen.
package com.zenvelor.editor;

public class EditorCodecManager {

    public enum CodecType { FFMPEG }

    private static CodecType currentCodecType = CodecType.FFMPEG;

    public static void register() {
    }

    public static void setCurrentCodecType(CodecType type) {
        currentCodecType = type;
    }
}
