/*
 * Keeps one shared instance that points at a face directory inside the app's private files folder,
 * copies bundled assets into it on a background I/O thread when it is absent, and later groups the
 * file paths found there by subfolder. initFace must run before getFaces; until then, or while the
 * directory is missing, getFaces returns null. Results build up in one ordered map that is reused
 * across calls.
 */
package com.android.gmacs.emoji;

import android.app.Application;

import com.android.gmacs.utils.ExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceManager {

    private File mFaceDir;
    private Map<String, List<String>> mFaceMap = new LinkedHashMap<>();
    private static volatile FaceManager mInstance;
    private Application mApplication;
    private String FACE_DIR_NAME = "face";

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance.
     */
    public static FaceManager getInstance() {
        if (mInstance == null) {
            synchronized (FaceManager.class) {
                if (mInstance == null) {
                    mInstance = new FaceManager();
                }
            }
        }
        return mInstance;
    }

    public void initFace(final Application context) {
        mApplication = context;
        mFaceDir = new File(mApplication.getFilesDir().getAbsolutePath() + File.separator + FACE_DIR_NAME);
        // The copy runs only when the directory is missing, so an existing one is never refreshed.
        if (!mFaceDir.exists()) {
            ExecutorUtil.getIOExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FaceFileUtils.copyAssetsDir2Phone(mApplication, FACE_DIR_NAME);
                }
            });
        }
    }

    public Map<String, List<String>> getFaces() {
        if (mFaceDir == null || !mFaceDir.exists()) {
            return null;
        }
        String[] typeFiles = mFaceDir.list();
        if (typeFiles == null) {
            return null;
        }
        for (String typeFile : typeFiles) {
            File subFaceFile = new File(mApplication.getFilesDir().getAbsolutePath() + File.separator + FACE_DIR_NAME + File.separator + typeFile);
            String[] faceNames = subFaceFile.list();
            List<String> faceNameList = new ArrayList<>();
            // list returns null for plain files, so only subfolders become map entries.
            if (faceNames == null) {
                continue;
            }
            for (String faceName : faceNames) {
                faceNameList.add(subFaceFile.getAbsolutePath() + File.separator + faceName);
            }
            // A repeated call replaces the list for a subfolder already in the map while keeping
            // its first insertion position.
            mFaceMap.put(typeFile, faceNameList);
        }
        return mFaceMap;
    }
}
