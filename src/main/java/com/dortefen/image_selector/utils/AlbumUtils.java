/*
 * Static helpers for the picture-management flow, with no state shared between them.
 * composeImagePath turns the items of one source type into a '|'-joined path string.
 * splitImageToList turns such a string back into items tagged with a single source type, keeping
 * only files that still exist. The other helpers read the app label, ask the media scanner to
 * index a file, locate the DCIM camera folder or a folder under Pictures, and store or read a
 * HousePicFlowData in an Intent or Bundle.
 */
package com.dortefen.image_selector.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.image_selector.model.HousePicItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手发布图片管理工具类
 */
public class AlbumUtils {
    /**
     * 应用名称标签
     */
    public static String getAppName(Context context) {
        // Stays empty when the package lookup or label loading throws, because the exception is
        // only printed.
        String app_name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            app_name = packageInfo.applicationInfo.loadLabel(packageManager).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return app_name;
    }

        /**
         * 将图片合并为用|分割的路径
         *
         * @param picList 原始图片列表
         * @param fromType 源类型
         * @return 路径
         */
        public static String composeImagePath(List<HousePicItem> picList, int fromType) {
            // Every matching path is followed by '|', the last one included: items a (type 1), b
            // (type 2) and c (type 1) with fromType 1 give "a|c|". No match gives an empty string,
            // and a null list throws NullPointerException in the loop.
            StringBuilder sb = new StringBuilder();
            for (HousePicItem picItem : picList) {
                if (picItem.fromType == fromType) {
                    sb.append(picItem.path).append("|");
                }
            }
            return sb.toString();
        }

        /**
         * 讲字符串分割为列表
         *
         * @param imagePath 路径
         */
        public static ArrayList<HousePicItem> splitImageToList(int fromType, String imagePath) {
            ArrayList<HousePicItem> pics = new ArrayList<HousePicItem>();
            if (TextUtils.isEmpty(imagePath)) {
                return pics;
            }

            // String.split drops trailing empty strings, so "a|c|" yields just [a, c], and an
            // input made only of separators yields an empty array, which the next check catches.
            String[] paths = imagePath.split("\\|");
            if (paths.length == 0) {
                return pics;
            }

            for (String path : paths) {
                // Segments whose file no longer exists are dropped silently, so the list can be
                // shorter than the number of segments, and every kept item gets this fromType
                // whatever type it was composed from.
                if (new File(path).exists()) {
                    pics.add(new HousePicItem(path, fromType));
                }
            }

            return pics;
        }




    /**
     * 通知系统相册更新
     */
    public static void notifyMediaScanFile(Context context, String picPath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(picPath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        File file = new File(imgPath);
        return file.exists();
    }

    /**
     * 获取系统默认Camera目录
     */
    public static String getSystemAlbumDir() {
        String systemAlbumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File parent = new File(systemAlbumDir);
        // The filter matches a child named camera in any letter case, and dirs[0] keeps the
        // on-disk spelling. When no such child exists or DCIM cannot be listed, the DCIM path
        // itself is returned.
        String[] dirs = parent.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {

                if ("camera".equalsIgnoreCase(s)) {
                    return true;
                }

                return false;
            }
        });

        if (dirs != null && dirs.length > 0) {
            return systemAlbumDir + "/" + dirs[0];
        }

        return systemAlbumDir;
    }

    /**
     * 获取pictures下面的wuba目录，不存在则创建
     */
    public static String getSystemPicturesDir() {
        String parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File photoDir = new File(parentDir, "wuba");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        return photoDir.getAbsolutePath();
    }




    /**
     * 将图片管理流参数统一包装到一起
     */
    public static void wrapPicFlowData(Parcelable parcelable, HousePicFlowData data) {
        if (parcelable == null) {
            return;
        }

        // Intent and Bundle are the only handled types; any other Parcelable is left untouched and
        // the data is not stored.
        if (parcelable instanceof Intent) {
            Intent intent = (Intent) parcelable;
            intent.putExtra(AlbumConstantExtra.EXTRA_PIC_FLOW_DATA, data);
        }

        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            bundle.putParcelable(AlbumConstantExtra.EXTRA_PIC_FLOW_DATA, data);
        }
    }

    /**
     * 将图片管理流参数统一解析出来
     */
    public static HousePicFlowData parsePicFlowData(Parcelable parcelable) {
        if (parcelable == null) {
            return new HousePicFlowData();
        }

        HousePicFlowData data = null;
        if (parcelable instanceof Intent) {
            Intent intent = (Intent) parcelable;
            data = intent.getParcelableExtra(
                    AlbumConstantExtra.EXTRA_PIC_FLOW_DATA);
        } else if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            data = bundle.getParcelable(
                    AlbumConstantExtra.EXTRA_PIC_FLOW_DATA);
        }

        // Never returns null: a null argument, an unsupported Parcelable type or a missing key all
        // give a new empty HousePicFlowData.
        return data == null ? new HousePicFlowData() : data;
    }
}
