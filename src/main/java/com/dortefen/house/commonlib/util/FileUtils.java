/*
 * File helpers for picking and creating a cache directory, writing a bitmap to a path as a PNG,
 * locating the camera album and asking the media scanner to index a file.
 */
package com.dortefen.house.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {

	/**
	 * Uses the external cache when external storage is mounted, otherwise internal files. If
	 * reading the state throws, it is treated as removed. The directory is created if missing, but
	 * the result of mkdirs is not checked, so the path returned may not exist.
	 */
	public static String getFileDir(Context context, String dirname){
		String state = Environment.MEDIA_REMOVED;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
		File targetDir;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			targetDir = context.getExternalCacheDir();
		}else{
			targetDir = context.getFilesDir();
		}
		File dir = new File(targetDir, dirname);
		if(!dir.exists()){
			//如果路径不存在
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Returns imgPath on success and "" on any exception. With a null bitmap the file is still
	 * created empty and imgPath is returned. The quality value of 100 has no effect on PNG, which
	 * is lossless.
	 */
	public static String saveImage(String imgPath, Bitmap bitmap) {
		File file = new File(imgPath);
		FileOutputStream fos = null;
		try {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(file);
			if (null != bitmap) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return imgPath;
	}

	/**
	 * Returns DCIM plus the first child whose name is "camera" in any letter case, such as
	 * DCIM/Camera, or DCIM itself when none matches or listing fails.
	 */
	public static String getSystemAlbumDir() {
		String imgPathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		File dir = new File(imgPathDir);
		String[] subdirsPath = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if("camera".equalsIgnoreCase(name)) {
					return true;
				}
				return false;
			}
		});

		if(subdirsPath != null && subdirsPath.length > 0){
			imgPathDir += "/" + subdirsPath[0];
		}
		return imgPathDir;
	}

	public static void notifyMediaScanFile(Context context,String filePath) {
		Intent mediaIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		mediaIntent.setData(uri);
		context.sendBroadcast(mediaIntent);
	}
}
