// Plain stand-in for the video SDK's bitmap helper (com.zenvelor.core.util, not served): decodes a JPEG and turns it upright.
package com.zenvelor.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {

    public static Bitmap makeFitBitmap(byte[] data, int rotation, boolean mirror) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || (rotation % 360 == 0 && !mirror)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
