/*
 * Image helpers of two kinds: MediaStore queries that return paths of recent media, and arithmetic
 * that adds a size to an image URL or fits width and height into bounds. The query methods open a
 * cursor, read rows newest first and close it before returning; the size methods keep no state.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.common.gmacs.utils.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 图片工具类
 */
public class ImageUtil {

    public static String makeUpUrl(String url, int h, int w) {
        if (TextUtils.isEmpty(url)) return "";
        // A '?' after the last '/' means a query already exists, so "/a/b.jpg?x=1" becomes
        // "/a/b.jpg?x=1&h=100&w=200", while "/a/b.jpg" gets "?h=100&w=200".
        if (url.lastIndexOf('/') < url.lastIndexOf('?')) {
            url += "&h=" + h + "&w=" + w;
        } else {
            url += "?h=" + h + "&w=" + w;
        }
        return url;
    }

    public static List<String> getAlbumPhotos(Context context, int pageSize) {
        List<String> imgPaths = new ArrayList<>();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] filePathColumn = {
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DURATION
        };
        // Keeps JPEG, PNG and GIF images and MP4 and 3GPP videos, skipping names and buckets
        // starting with a dot and the bucket named cache; rows sort by modification then addition
        // time, newest first.
        String selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE
                + " IN ('image/jpeg','image/png','image/gif') OR " + MediaStore.Files.FileColumns.MIME_TYPE
                + " IN ('video/mp4','video/3gpp')) AND " + MediaStore.Files.FileColumns.DISPLAY_NAME
                + " NOT LIKE '.%' AND " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
                + " != 'cache' AND " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE '.%'";
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC, "
                + MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = context.getContentResolver().query(fileUri,
                filePathColumn, selection, null, sortOrder);
        GLog.d("getLatestPhoto", "cursor = " + (cursor != null ? cursor.getCount() : 0));
        if (cursor != null) {
            boolean isOverPage = false;
            // When pageSize covers every row all paths are taken; otherwise isOverPage is set at
            // row index pageSize - 1, so 50 rows with pageSize 20 yield 20 paths. A pageSize of 0
            // or below matches no position and also takes every row.
            while (cursor.moveToNext() && !isOverPage) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                imgPaths.add(cursor.getString(columnIndex));
                if (pageSize >= cursor.getCount()) {
                    continue;
                }
                if (pageSize == cursor.getPosition() + 1) {
                    isOverPage = true;
                }
            }
        }
        GLog.d("getLatestPhoto", "imgPaths = " + imgPaths.size());
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return imgPaths;
    }

    public static Pair<Long, String> getLatestPhoto(Context context) {
        Pair<Long, String> ret = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                filePathColumn, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // Only the first row, the most recently modified image, is read; no rows or a null cursor
        // give null.
        if (cursor != null && cursor.moveToFirst()) {
            ret = new Pair<>(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }

    /**
     *
     * @param width 宽度
     * @param height 高度
     * @param fixedWidth 固定宽度，如果不传固定宽度，则width、height作为最终的宽度高度
     */
    public static int[] getFixedSize(float width, float height, int fixedWidth) {
        // Output is {width, height, width, height}, the second pair copying the first; fixedWidth
        // 200 on a 400x300 source gives height 300 * (200 / 400) = 150.
        int[] wh = new int[4];
        if (fixedWidth == 0) {
            wh[0] = (int) width;
            wh[1] = (int) height;
            wh[2] = wh[0];
            wh[3] = wh[1];
        } else {
            wh[0] = fixedWidth;
            wh[1] = (int) (height * (wh[0] / width));
            wh[2] = wh[0];
            wh[3] = wh[1];
        }
        return wh;
    }

    public static int[] getScaleSize(float width, float height, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        // The negated tests also catch NaN, which fails every comparison, so such sizes get the
        // full max box.
        if (!(width > 0) || !(height > 0)) {
            return new int[] {maxWidth, maxHeight};
        }

        // Inside the max box, a size above the minimum on both sides is kept; otherwise the short
        // side rises to its minimum. Equal sides take the portrait branches.
        if (width <= maxWidth && height <= maxHeight) {
            if (width > minWidth && height > minHeight) {
                // 宽高都正常
                return new int[] {(int) width, (int) height};
            }
            // 宽或高太短，短边放大到最小值，长边按比例放缩
            if (width > height) {
                // 横图
                width = (width / height) * minHeight;
                // 300x50 with minHeight 100 and maxWidth 600 gives width 6 * 100 = 600, within the
                // cap, so the result is 600x100.
                if (width > maxWidth) {
                    width = maxWidth;
                }
                height = minHeight;
            } else {
                // 竖图
                height = (height / width) * minWidth;
                if (height > maxHeight) {
                    height = maxHeight;
                }
                width = minWidth;
            }
        } else {
            // 宽或高过长，长边缩小到最大值，短边按比例放缩
            if (width > height) {
                // 横图
                height = (height / width) * maxWidth;
                // 1200x300 with maxWidth 600 gives height 0.25 * 600 = 150, raised to minHeight
                // only if lower.
                if (height < minHeight) {
                    height = minHeight;
                }
                width = maxWidth;
            } else {
                // 竖图
                width = (width / height) * maxHeight;
                if (width < minWidth) {
                    width = minWidth;
                }
                height = maxHeight;
            }
        }
        return new int[] {(int) width, (int) height};
    }


}
