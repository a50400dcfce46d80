package com.android.gmacs.emoji;

import android.content.Context;

import com.common.gmacs.utils.GLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceFileUtils {

    /**
     * Mirrors the asset tree at fileName into the same relative path under the app's files
     * directory.
     */
    public static void copyAssetsDir2Phone(Context context, String fileName) {
        try {
            String[] list = context.getAssets().list(fileName);
            // An asset path with no entries is treated as a single file; an empty asset directory
            // also takes this branch.
            if (list == null || list.length <= 0) {
                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
                //转存文件
                InputStream is = context.getAssets().open(fileName);
                GLog.i("copyAssets2Phone", "file:" + file);
                // An existing non-empty copy is kept, so repeated runs skip it; a zero-length file
                // is copied again.
                if (file.exists() && file.length() != 0) {
                } else {
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
                return;
            }
            File folder = new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
            // The directory must exist before the recursive calls open output files inside it.
            folder.mkdirs();
            for (String loopName : list) {
                String oldPath = fileName + File.separator + loopName;
                copyAssetsDir2Phone(context, oldPath);
                oldPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator));
                GLog.e("oldPath", oldPath);
            }
        } catch (IOException e) {
            // An IOException ends the rest of the walk; files already written stay.
            e.printStackTrace();
        }
    }
}
