/*
 * Reads images and videos from the media store and the file system and returns them as RxJava
 * Observables. The paged loaders query one page of 200 rows on the io scheduler and deliver the
 * result on the main thread. loadAlbumFolders groups images into folders by bucket name and counts
 * the image files found on disk. A static path list saved by storeAlbumsDataList is shared by all
 * callers, read by getAlbumsByFolderName and dropped by recycle. CAMERA is computed once, when the
 * class loads, from the system album directory.
 */
package com.dortefen.image_selector;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.commonlib.util.AppGlobals;
import com.dortefen.image_selector.model.HousePicFolderItem;
import com.dortefen.image_selector.model.HouseVideoItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoCollectionHelper {
    private static final String TAG = PhotoCollectionHelper.class.getName();

    /**
     * Rows per page. Page n starts at offset n * 200, so page 2 covers rows 400 to 599.
     */
    public static final int PAGE_SIZE = 200;

    private static ExecutorService executor;

    /**
     * Read once when the class loads, so the application must already be available through
     * AppGlobals at that point.
     */
    private static final Context mContext = AppGlobals.getApplication();
    /**
     * Name of the combined folder holding every image. Passing it to loadAlbumsByPage removes the
     * bucket filter.
     */
    public static final String ALL_PHOTO = "所有照片";

    //缓存列表
    private static List<String> mCurAlbumList;

    /**
     * Emits one HousePicFolderItem with only imagePathList filled, holding the newest images first
     * for the given bucket and page.
     */
    public static Observable<HousePicFolderItem> loadAlbumsByPage(final String folderName, final int pageIndex) {
        return Observable.just(folderName).map(new Func1<String, HousePicFolderItem>() {
            @Override
            public HousePicFolderItem call(String s) {
                HousePicFolderItem housePicFolderItem = new HousePicFolderItem();
                String[] items = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                // The limit and offset are appended to the sort order. For example, pageIndex 1
                // gives "date_added DESC limit 200 offset 200".
                String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC limit " + PAGE_SIZE + " offset " + pageIndex * PAGE_SIZE;
                String selection = null;
                String[] selectionArgs = null;
                // The bucket name is passed as a bound argument instead of being concatenated into
                // the selection.
                if (!ALL_PHOTO.equals(s)) {
                    selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
                    selectionArgs = new String[]{s};
                }
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, items, selection, selectionArgs, orderBy);

                try {

                    // A null cursor yields an empty item. An exception is logged, and the paths
                    // read up to that point are still returned.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            housePicFolderItem.imagePathList.add(imagePath);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return housePicFolderItem;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Emits exactly one list per subscription, holding the newest page of videos whose display
     * name matches '%.mp4'.
     */
    public static Observable<List<HouseVideoItem>> loadAlbumsVideoByPage(final int pageIndex) {
        return Observable.create(new Observable.OnSubscribe<List<HouseVideoItem>>() {
            @Override
            public void call(Subscriber<? super List<HouseVideoItem>> subscriber) {
                List<HouseVideoItem> videos = new ArrayList<>();

                String[] videoProjection = {MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION,};
                // Videos are sorted by DATE_TAKEN, whereas the image queries sort by DATE_ADDED.
                String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC" + " limit " + PAGE_SIZE + " offset " + pageIndex * PAGE_SIZE;
                String selection = MediaStore.Video.Media.DISPLAY_NAME+" like '%.mp4' "; ;
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoProjection, selection, null, orderBy);
                try {

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            HouseVideoItem item = new HouseVideoItem(0);
                            item.setFromType(2);
                            item.setVideoDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                            item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                            item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
                            videos.add(item);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // One list is emitted per subscription, followed by onCompleted.
                subscriber.onNext(videos);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Keeps the caller's list object itself, so any later change the caller makes to that list
     * shows up here.
     */
    public static void storeAlbumsDataList(List<String> paths) {
        mCurAlbumList = paths;
    }

    public static List<String> getAlbumsByFolderName() {
        return getAlbumsByFolderName(0);
    }

    /**
     * Returns a view running from position to the end. With 5 cached paths, position 2 gives paths
     * 2 to 4, and position 5 or higher gives the whole list.
     */
    public static List<String> getAlbumsByFolderName(int position) {
        if (mCurAlbumList != null) {
            if (mCurAlbumList.size() > position) {

                return mCurAlbumList.subList(position, mCurAlbumList.size());
            } else {
                return mCurAlbumList;
            }
        }

        // With no cached list, each call gets a new empty list.
        return new ArrayList<>();
    }

    public static void recycle() {
        if (mCurAlbumList != null) {
            // Clearing empties the caller's own list, since the cache holds that same object.
            mCurAlbumList.clear();
            mCurAlbumList = null;
        }
    }

    /**
     * No subscribeOn is set, so the query runs on whatever thread subscribes.
     */
    public static Observable<List<HousePicFolderItem>> loadAlbumFolders() {

        return Observable.just("").flatMap(new Func1<String, Observable<List<HousePicFolderItem>>>() {
            @Override
            public Observable<List<HousePicFolderItem>> call(String s) {
                String[] items = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC ";
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        items, null, null, orderBy);
                List<HousePicFolderItem> housePicFolderItems = new ArrayList<>();
                try {
                    if (cursor != null) {
                        Set<String> hashSet = new HashSet<>();

                        // The first entry is the combined folder. Its count is the total number of
                        // cursor rows, and its cover is the first row read, which is the newest
                        // image under DATE_ADDED DESC.
                        HousePicFolderItem mAll = new HousePicFolderItem();
                        mAll.count = cursor.getCount();
                        mAll.name = ALL_PHOTO;
                        housePicFolderItems.add(mAll);
                        while (cursor.moveToNext()) {
                            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                            if (TextUtils.isEmpty(mAll.coverImagePath)) {
                                mAll.coverImagePath = imagePath;
                            }
                            // Each parent directory is handled once. The hash set records
                            // directories already seen, so later images from the same directory
                            // are skipped.
                            File parentFile = new File(imagePath).getParentFile();
                            if (parentFile != null) {
                                String parentPath = parentFile.getAbsolutePath();
                                if (!hashSet.contains(parentPath)) {
                                    hashSet.add(parentPath);
                                    HousePicFolderItem tempItem = null;
                                    boolean isNewItem = true;
                                    // Directories that share a bucket name merge into one item,
                                    // which collects every parent path and sums their image
                                    // counts.
                                    for (HousePicFolderItem item : housePicFolderItems) {
                                        if (item.name.equals(bucketName)) {
                                            isNewItem = false;
                                            item.addParentPath(parentPath);
                                            tempItem = item;
                                            break;
                                        }
                                    }
                                    if (isNewItem) {
                                        tempItem = new HousePicFolderItem();
                                        tempItem.coverImagePath = imagePath;
                                        tempItem.name = bucketName;
                                        tempItem.addParentPath(parentPath);

                                    }

                                    // The count comes from listing image files on disk rather than
                                    // from cursor rows, so it can differ from what the media store
                                    // holds.
                                    String[] picNames = parentFile.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String filename) {
                                            return isImageFile(filename);
                                        }
                                    });
                                    int picSize = picNames != null ? picNames.length : 0;
                                    tempItem.count += picSize;
                                    // A new folder is added to the list only when its directory
                                    // contains at least one image file.
                                    if (!housePicFolderItems.contains(tempItem) && picSize > 0) {
                                        housePicFolderItems.add(tempItem);
                                    }
                                }
                            }
                        }
                    }
                    // On success, the list is emitted from inside the try, and the finally block
                    // still closes the cursor.
                    return Observable.just(housePicFolderItems);
                } catch (Exception e) {
                    LOGGER.e(TAG, e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reached only after an exception, so the partial list built so far is still
                // emitted.
                return Observable.just(housePicFolderItems);
            }
        });

    }


    /**
     * Last segment of the system album path. For example, ".../DCIM/Camera" gives "Camera", and
     * without a camera folder the result is "DCIM".
     */
    public static final String CAMERA;

    static {
        String systemAlbumDir = getSystemAlbumDir();
        CAMERA = systemAlbumDir.substring(systemAlbumDir.lastIndexOf("/") + 1);
    }

    /**
     * Appends the first DCIM entry whose name equals "camera" ignoring case, keeping its spelling
     * on disk. Otherwise the plain DCIM path is returned.
     */
    public static String getSystemAlbumDir() {
        String systemAlbumPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        String[] cameraAlbum = new File(systemAlbumPath).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return "camera".equalsIgnoreCase(name);
            }
        });

        if (cameraAlbum != null && cameraAlbum.length > 0) {
            systemAlbumPath += "/" + cameraAlbum[0];
        }

        return systemAlbumPath;
    }

    /**
     * 获取指定路径下的所有图片文件。
     */
    public static Observable<List<String>> loadAlbumsByDirs(final String... directory) {
        // Lists image files in each given directory. A directory that list() cannot read returns
        // null and adds nothing.
        return Observable.just(directory).map(new Func1<String[], List<String>>() {

            @Override
            public List<String> call(String[] paths) {
                List<String> picList = new ArrayList<>();
                if (paths != null) {
                    for (String path : paths) {
                        File file = new File(path);
                        String[] names = file.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return isImageFile(filename);
                            }
                        });
                        if (names != null) {
                            for (String name : names) {
                                picList.add(new File(path, name).getAbsolutePath());
                            }
                        }
                    }
                }
                return picList;
            }
        }).map(new Func1<List<String>, List<String>>() {
            @Override
            public List<String> call(List<String> picList) {
                // Sorts the most recently modified files first. lastModified returns 0 for a
                // missing file, so such files sort last.
                Collections.sort(picList, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        Long freq1 = new File(lhs).lastModified();
                        Long freq2 = new File(rhs).lastModified();
                        return freq2.compareTo(freq1);
                    }
                });
                return picList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 是否是图片类型的文件。
     */
    public static boolean isImageFile(String fileName) {
        // Lowercasing with Locale.US keeps the comparison free of locale-specific case rules. Only
        // the ending is tested, so "IMG.JPG" passes.
        String name = fileName.toLowerCase(Locale.US);
        return name.endsWith("jpg") || name.endsWith("jpeg")
                || name.endsWith("bmp") || name.endsWith("gif")
                || name.endsWith("wbmp") || name.endsWith("webp");
    }

}
