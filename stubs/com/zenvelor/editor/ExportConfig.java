// Plain stand-in for the video SDK's export settings (com.zenvelor.editor, not served).
package com.zenvelor.editor;

public class ExportConfig {

    public final int width;
    public final int height;
    public final int bitRate;
    public final int encoderFormat;
    public final String videoSavePath;

    private ExportConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitRate = builder.bitRate;
        encoderFormat = builder.encoderFormat;
        videoSavePath = builder.videoSavePath;
    }

    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int encoderFormat;
        private String videoSavePath;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setEncoderFormat(int encoderFormat) {
            this.encoderFormat = encoderFormat;
            return this;
        }

        public Builder setVideoSavePath(String videoSavePath) {
            this.videoSavePath = videoSavePath;
            return this;
        }

        public ExportConfig build() {
            return new ExportConfig(this);
        }
    }
}
