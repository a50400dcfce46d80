/*
 * Registers the FFmpeg, MediaCodec, hardware codec and recorder codec generators when the
 * application process starts.
 */
package com.dortefen.image_selector;

import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.hardcodec.HardCodecGeneratorRegister;
import com.zenvelor.mediacodec.MediaCodecGeneratorRegister;
import com.zenvelor.recorder.RecorderCodecManager;
import com.dortefen.commons.BusinessRegisterApplication;

public class ImageSelectorApplication extends BusinessRegisterApplication {
    @Override
    public void onCreate() {
        // These four registrations run in this order on the main thread, in Application.onCreate,
        // before any activity is created.
        FFMpegCodecGeneratorRegister.register();
        MediaCodecGeneratorRegister.register();
        HardCodecGeneratorRegister.register();
        RecorderCodecManager.register();
    }
}
