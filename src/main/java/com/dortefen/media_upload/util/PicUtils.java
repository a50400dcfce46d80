/*
 * Turns an image file into upload bytes. It first reads the EXIF rotation. Files under the size
 * limit are sent as their raw bytes, or as a rotated JPEG at quality 100 when they need rotating.
 * Larger files are decoded with subsampling, scaled so the shorter side equals the given width,
 * rotated, and compressed to JPEG at the given quality. An optional six-slot dimenInfo array
 * receives the decoded source width and height [0,1], source KB [2], output width and height [3,4]
 * and output KB [5]. Any failure returns null.
 */
package com.dortefen.media_upload.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件描述：图片操作相关工具方法
 */
public final class PicUtils {
    /**
     * width must be positive: a zero width divides by zero in decodeUploadImage, and that
     * ArithmeticException is not caught. picMaxMemorrySize is in KB.
     */
    public static byte[] getUploadImageByte(String filePath, int quality, int width,
                                            int picMaxMemorrySize, int[] dimenInfo) {
        int oritation = getCorrectOreintation(filePath);
        int sourceSize = 0;
        try {
            Log.d("ImageDeal",
                    "set params [quality=" + quality + "; minSide=" + width
                            + "; uploadMaxSize=" + picMaxMemorrySize + "]");
            InputStream input_is = new FileInputStream(filePath);
            // For a freshly opened file stream, available() is the file length. For example,
            // 300,000 bytes / 1024 gives 292 KB.
            sourceSize = input_is.available() / 1024;
            Log.d("ImageDeal", "source image size=" + sourceSize);
            // The small-file path never scales the image and never writes to dimenInfo.
            if (sourceSize < picMaxMemorrySize) {

                if (oritation != 0) {//需要旋转图片
                    // The bitmap is decoded from the same stream before it is closed, then
                    // re-encoded at quality 100 rather than the requested quality.
                    Bitmap source_Bitmap = BitmapFactory.decodeStream(input_is);
                    input_is.close();
                    Bitmap correctBitmap = correctBitmapOreintation(source_Bitmap, oritation);
                    InputStream inputStream = compressBitmap(correctBitmap, Bitmap.CompressFormat.JPEG, 100);
                    int finalSize = inputStream.available() / 1024;
                    Log.d("ImageDeal", " rotate source image size=" + finalSize);
                    return getBytesFromStream(inputStream);
                } else {
                    // Returns the file's bytes unchanged. getBytesFromStream closes the stream.
                    return getBytesFromStream(input_is);
                }
            }
            input_is.close();
            Bitmap targetBitmap = decodeUploadImage(filePath, width, dimenInfo);
            // Rotation happens after scaling, so the sizes recorded in dimenInfo are the ones
            // before rotation.
            targetBitmap = correctBitmapOreintation(targetBitmap, oritation);
            if (targetBitmap == null) {
                return null;
            }

            Log.d("ImageDeal", "resize image size="
                    + targetBitmap.getHeight() + "; " + targetBitmap.getWidth()
                    + "; size=" + targetBitmap.getRowBytes()
                    * targetBitmap.getHeight() / 1024);
            final InputStream inputStream = compressBitmap(targetBitmap,
                    Bitmap.CompressFormat.JPEG, quality);
            int finalSize = 0;
            if (inputStream != null) {
                finalSize = inputStream.available() / 1024;
            }
            if (dimenInfo != null && dimenInfo.length == 6) {
                dimenInfo[2] = sourceSize;
                dimenInfo[5] = finalSize;
            }
            // The compressed bytes already sit in memory, so the bitmap can be freed here.
            targetBitmap.recycle();
            return getBytesFromStream(inputStream);
        } catch (IOException e) {
        }
        return null;
    }

    private static Bitmap decodeUploadImage(String filePath, int width, int[] dimenInfo) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A bounds-only decode reads the image size without allocating any pixels.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, option);

            if (option.mCancel || option.outWidth == -1 || option.outHeight == -1) {
                return null;
            }

            // Integer division picks the subsample. For example, 4000x3000 with width 1080 gives
            // min(3, 2) = 2, which decodes to 2000x1500. The decoder rounds non-power-of-two
            // values down, and values of 1 or less decode at full size.
            option.inSampleSize = Math.min(option.outWidth / width, option.outHeight
                    / width);
            option.inJustDecodeBounds = false;
            option.inDither = false;
            // RGB_565 uses two bytes per pixel and drops alpha, which reduces the memory the
            // decode needs.
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            Log.d("ImageDeal", "source image size=" + option.outHeight + "; "
                    + option.outWidth + "; inSampleSize=" + option.inSampleSize);

            Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath, option);
            if (sourceBitmap == null) {
                return sourceBitmap;
            }

            Log.d("ImageDeal", "option decode width=" + sourceBitmap.getWidth()
                    + "; height=" + sourceBitmap.getHeight() + "; size="
                    + (sourceBitmap.getRowBytes() * sourceBitmap.getHeight() / 1024)
                    + "k");
            // If either side is already within width, no scaling is done, and the source and
            // output slots get the same size.
            if (sourceBitmap.getWidth() <= width
                    || sourceBitmap.getHeight() <= width) {
                if (dimenInfo != null && dimenInfo.length == 6) {
                    dimenInfo[0] = dimenInfo[3] = sourceBitmap.getWidth();
                    dimenInfo[1] = dimenInfo[4] = sourceBitmap.getHeight();
                }
                return sourceBitmap;
            }
            int destWidth;
            int destHeight;
            // Scales so the shorter side equals width and keeps the aspect ratio. For example,
            // 2000x1500 gives 2000 * 1080 / 1500 = 1440 by 1080.
            if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
                destWidth = width;
                destHeight = sourceBitmap.getHeight() * width
                        / sourceBitmap.getWidth();
            } else {
                destWidth = sourceBitmap.getWidth() * width
                        / sourceBitmap.getHeight();
                destHeight = width;

            }
            Bitmap destBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                    destWidth, destHeight, false);

            if (dimenInfo != null && dimenInfo.length == 6
                    && sourceBitmap != null && destBitmap != null) {
                dimenInfo[0] = sourceBitmap.getWidth();
                dimenInfo[1] = sourceBitmap.getHeight();
                dimenInfo[3] = destBitmap.getWidth();
                dimenInfo[4] = destBitmap.getHeight();
            }
            // The decoded source is freed once the scaled copy exists.
            sourceBitmap.recycle();

            Log.d("ImageDeal", "resized bitmap width=" + destBitmap.getWidth()
                    + "; height=" + destBitmap.getHeight() + "; size="
                    + (destBitmap.getRowBytes() * destBitmap.getHeight() / 1024)
                    + "k");
            return destBitmap;
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Reads in 128-byte chunks and always closes the input stream, so the caller's stream is used
     * up. Null input or an IOException returns null.
     */
    private static byte[] getBytesFromStream(InputStream ins) {
        if (ins == null) {
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[128];
            int len = 0;
            while ((len = ins.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
                outStream.flush();
            }
            String size = "";
            size = outStream.size() / 1024 + "K";
            Log.d("ImageDeal", "deal image size=" + size);
            return outStream.toByteArray();

        } catch (IOException e) {

        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ioe1) {
                }
            }
        }
        return null;
    }

    /**
     * 功能描述：压缩Bitmap
     *
     * @throws IOException
     */
    public static InputStream compressBitmap(Bitmap source_Bitmap,
                                             Bitmap.CompressFormat format, int quality) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source_Bitmap.compress(format, quality, baos);
        baos.flush();
        baos.close();
        ByteArrayInputStream swapStream = new ByteArrayInputStream(
                baos.toByteArray());
        return swapStream;
    }

    /**
     * Rotates by the given degrees with filtering and frees the input bitmap, so callers must use
     * only the returned one. With 0 the same bitmap comes back.
     */
    private static Bitmap correctBitmapOreintation(Bitmap bitmap, int oritation) {
        if (bitmap == null) {
            return null;
        }
        if (oritation != 0) {
            Matrix m = new Matrix();
            m.postRotate(oritation);
            Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            bitmap.recycle();
            return newBmp;
        } else {
            return bitmap;
        }
    }

    /**
     * Only the 90, 180 and 270 EXIF rotations map to degrees. Flipped, normal or undefined tags,
     * and files whose EXIF cannot be read, all give 0.
     */
    private static int getCorrectOreintation(String fileName) {
        ExifInterface exif = null;
        int oritation = 0;
        try {
            exif = new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif != null) {
// 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    oritation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    oritation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    oritation = 270;
                    break;
                default:
                    oritation = 0;
                    break;
            }
        }
        return oritation;
    }
}
