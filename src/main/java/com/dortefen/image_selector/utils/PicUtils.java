/*
 * Turns image files and in-memory bitmaps into upright, size-limited Bitmaps. A file is processed
 * in a fixed order: read the EXIF rotation, decode only the bounds, pick an inSampleSize with
 * computeSampleSize, decode for real, and rotate with correctBitmapOreintation.
 * makeRectangleBitmap then also cuts out the centered square. createBitmap works on a bitmap
 * already in memory, rotating it and mirroring front-camera shots onto a new canvas. The public
 * decode and rotate methods catch OutOfMemoryError and return null, so their callers must be ready
 * for null.
 */
package com.dortefen.image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

public final class PicUtils {

    /**
     * 按角度旋转原图，前置摄像头时再做镜像
     *
     * @param source  原图
     * @param rotationDegrees 需要旋转的角度
     * @param isFacingFront 是否前置
     */
    public static Bitmap createBitmap(Bitmap source,
                                int rotationDegrees, boolean isFacingFront) {
        try{
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationDegrees);
            int width = source.getWidth();
            int height = source.getHeight();
            RectF srcRect = new RectF(0, 0, width, height);

            int rotatedWidth = width;
            int rotatedHeight = height;
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                rotatedWidth = height;
                rotatedHeight = width;
            }
            Bitmap mCacheBmp = Bitmap.createBitmap(rotatedWidth, rotatedHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mCacheBmp);

            RectF dstRect = new RectF();

            // For the front camera a flip is added after the rotation: a horizontal mirror for 90
            // and 270 degrees and a vertical one for 0 and 180, while any other angle gets no
            // mirror.
            if (isFacingFront) {
                if (rotationDegrees == 90 || rotationDegrees == 270) {
                    matrix.postScale(-1, 1);
                } else if (rotationDegrees == 0 || rotationDegrees == 180) {
                    matrix.postScale(1, -1);
                }
            }

            // mapRect gives the bounding box of the transformed source, and the translation moves
            // its corner to the origin. For example, 100x50 rotated by 90 maps to x from -50 to 0
            // and y from 0 to 100, and shifting by 50 puts it exactly on the 50x100 canvas.
            matrix.mapRect(dstRect, srcRect);
            matrix.postTranslate(-dstRect.left, -dstRect.top);

            canvas.drawBitmap(source, matrix, null);

            return mCacheBmp;
        }catch (OutOfMemoryError e){
            return null;
        }
    }

    /**
     * 读取图片exif中的旋转角度
     */
    private static int getCorrectOreintation(String nativeImagePath){
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(nativeImagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the three plain rotation values are mapped; undefined, normal and mirrored
        // orientations, and files whose EXIF cannot be read, all give 0, so nothing is rotated.
        int cameraRotationDegrees = 0;
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    cameraRotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    cameraRotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    cameraRotationDegrees = 270;
                    break;
            }
        }
        return cameraRotationDegrees;
    }

    // Lower bound comes from maxNumOfPixels, upper bound from minSideLength; -1 means no limit.
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound keeps the decoded pixel count within maxNumOfPixels, and upperBound keeps
        // both sides at least minSideLength. For 4000x3000 with a maximum of 1,000,000 and a
        // minimum of 500, lower is ceil(sqrt(12)) = 4 and upper is min(8, 6) = 6, so 6 is
        // returned; with only the pixel limit the result is 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // An image already narrower than minSideLength gives an upper bound of 0, as with width
        // 400 and minimum 500, and the lower bound then wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels== -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Values up to 8 are rounded up to a power of two (3 becomes 4, 6 becomes 8) and larger
        // ones up to a multiple of 8 (10 becomes 16). In the 4000x3000 example, 6 becomes 8 and
        // the file decodes at about 500x375.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 校正bitmap
     */
    private static Bitmap correctBitmapOreintation(Bitmap bitmap, int orientation) {
        if (bitmap == null)
            return null;

        if (orientation == 0)
            return bitmap;

        // The rotated copy is filtered and the input is then recycled, so callers must not touch
        // the bitmap they passed in.
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap decodedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        return decodedBitmap;
    }

    /**
     * 将图片变成正方形
     */
    public static Bitmap makeRectangleBitmap(String nativeImagePath, int minSideLength, int maxNumOfPixels){
        return makeRectangleBitmap(nativeImagePath, minSideLength, maxNumOfPixels, true);
    }

    /**
     * 将图片变成正方形
     */
    public static Bitmap makeRectangleBitmap(String nativeImagePath,
                                       int minSideLength, int maxNumOfPixels, boolean needRotate) {
        int correctedOrientation = 0;
        if (needRotate){
            correctedOrientation = getCorrectOreintation(nativeImagePath);
        }
        Bitmap bitmap = null;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; -1
            // there means the file could not be decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(nativeImagePath,options);
            //options.mCancel == true meant cancel task
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1)
                return null;

            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(nativeImagePath,options);

            bitmap = correctBitmapOreintation(bitmap, correctedOrientation);
            if (bitmap == null)
                return null;

            Bitmap croppedBitmap = null;
            // The square takes the shorter side: a 500x375 bitmap starts at x = (500 - 375) / 2 =
            // 62 and keeps 375x375, and a 375x500 one starts at y = 62.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
            }else if(bitmap.getHeight() < bitmap.getWidth()){
                croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            }else{
                croppedBitmap = bitmap;
            }

            // A bitmap that is already square is returned as is, so the source is recycled only
            // when a cropped copy was made.
            if (croppedBitmap != bitmap)
                bitmap.recycle();
            return croppedBitmap;
        }catch (OutOfMemoryError e){
        }

        return null;
    }


    /**
     * 普通的缩放
     */
    public static Bitmap makeNormalBitmap(String nativeImagePath, int minSideLength, int maxNumOfPixels) {
        // Unlike makeRectangleBitmap, which decodes ARGB_8888, this defaults to RGB_565, and EXIF
        // rotation stays on.
        return makeNormalBitmap(nativeImagePath, minSideLength, maxNumOfPixels, Bitmap.Config.RGB_565);
    }

    /**
     * 普通的缩放
     */
    public static Bitmap makeNormalBitmap(String nativeImagePath,
                                    int minSideLength, int maxNumOfPixels,  Bitmap.Config config) {
        return makeNormalBitmap(nativeImagePath, minSideLength, maxNumOfPixels, config, true);
    }

    /**
     * 普通的缩放
     */
    public static Bitmap makeNormalBitmap(String nativeImagePath,
                                    int minSideLength, int maxNumOfPixels, Bitmap.Config config,
                                    boolean needRotate) {
        int correctedOrientation = 0;
        if (needRotate){
            correctedOrientation = getCorrectOreintation(nativeImagePath);
        }
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(nativeImagePath,options);
            //options.mCancel == true meant cancel task
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1)
                return null;

            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = config;
            // There is no crop here, and a failed decode passes through correctBitmapOreintation
            // as null.
            Bitmap bitmap = BitmapFactory.decodeFile(nativeImagePath,options);
            bitmap = correctBitmapOreintation(bitmap, correctedOrientation);
            return bitmap;
        }catch (OutOfMemoryError e){
        }

        return null;
    }

}
