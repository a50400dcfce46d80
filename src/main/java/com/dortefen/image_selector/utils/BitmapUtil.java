/*
 * Records a picture's rotation in its EXIF orientation tag through ExifInterface and writes the
 * metadata back to the file. Errors while reading or saving are logged, not thrown.
 */
package com.dortefen.image_selector.utils;

import android.media.ExifInterface;

import com.dortefen.commons.log.LOGGER;

import java.io.IOException;

/**
 * Records how a saved picture must be turned to stand upright.
 */
public class BitmapUtil {

    /**
     * Writes degree (0, 90, 180 or 270) into the file's EXIF orientation.
     */
    public static void setPictureDegree(String path, int degree) {
        int orientation;
        // Normalizes any int to the range 0 to 359 first: -90 becomes 270, and 450 becomes 90.
        // Angles that are not right angles fall back to ORIENTATION_NORMAL.
        switch ((degree % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // saveAttributes writes the file; without it the tag would change only in memory.
            exif.saveAttributes();
        } catch (IOException e) {
            LOGGER.e("BitmapUtil", "setPictureDegree", e);
        }
    }
}
