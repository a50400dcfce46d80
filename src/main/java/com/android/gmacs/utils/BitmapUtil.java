package com.android.gmacs.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Video thumbnails for sending: a frame of the video saved as a JPEG in the cache.
 */
public class BitmapUtil {
    /**
     * Returns the thumbnail's path, width and height; an empty path and 0 x 0 when no frame can be
     * read.
     */
    public static String[] getVideoThumbnail(String path, int kind) {
        return saveThumbnail(path, ThumbnailUtils.createVideoThumbnail(path, kind));
    }

    /**
     * The same, with the frame scaled to fit within the given width and height.
     */
    public static String[] getVideoThumbnail(String path, int kind, int width, int height) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (frame != null && width > 0 && height > 0 && (frame.getWidth() > width || frame.getHeight() > height)) {
            float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
            frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)), Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }
        return saveThumbnail(path, frame);
    }

    private static String[] saveThumbnail(String videoPath, Bitmap frame) {
        if (frame == null) {
            return new String[]{"", "0", "0"};
        }
        File file = new File(FileUtil.getCacheDir(UIKitEnvi.appContext, "thumbnail"), new File(videoPath).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            return new String[]{"", "0", "0"};
        }
        return new String[]{file.getAbsolutePath(), String.valueOf(frame.getWidth()), String.valueOf(frame.getHeight())};
    }
}
