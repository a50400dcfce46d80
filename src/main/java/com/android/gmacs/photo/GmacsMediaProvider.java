/*
 * Scans the device's shared media store for JPEG, PNG and GIF images and MP4 and 3GPP videos, and
 * groups the hits into folders. scanLocalMedia runs one query, and for each usable row
 * getMediaDirectoryCover finds or creates the folder with the same parent path and adds a
 * MediaDataModel from generateThumbnails. It then adds a merged "recent" folder and sorts the
 * folders. retouchUrls later turns "#"-prefixed video paths from those models into strings that
 * carry thumbnail data. A single static MediaDirectory is kept process-wide and is only read, set
 * or cleared through the accessors below.
 */
package com.android.gmacs.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.gmacs.utils.BitmapUtil;
import com.android.gmacs.utils.UIKitEnvi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 媒体数据的获取
 */
public class GmacsMediaProvider {

    /**
     * Static, so one value is shared by every caller in the process until it is replaced or
     * cleared.
     */
    private static MediaDirectory currentDirectory = null;

    public static MediaDirectory getCurrentDirentory() {
        return currentDirectory;
    }

    public static void setCurrentDirectory(MediaDirectory dir) {
        currentDirectory = dir;
    }

    public static void clearCurrentDirectory() {
        currentDirectory = null;
    }

    //区分外部存储或内部存储
    private static final Uri MEDIA_URI = MediaStore.Files.getContentUri("external");

    /**
     * Returns an empty list when resolver is null; otherwise at least the "recent" folder, even if
     * nothing matched.
     */
    public static ArrayList<MediaDirectory> scanLocalMedia(final ContentResolver resolver){
        // 要查询的图片 类型， mime_type
        String SUPPORT_PHOTO_TYPE_JPEG = "'image/jpeg'";
        String SUPPORT_PHOTO_TYPE_PNG = "'image/png'";
        String SUPPORT_PHOTO_TYPE_GIF = "'image/gif'";

        String SUPPORT_MEDIA_TYPE_MP4 = "'video/mp4'";
        String SUPPORT_MEDIA_TYPE_3GP = "'video/3gpp'";

        String SELECTION_IMG = MediaStore.Images.Media.MIME_TYPE
                + " IN ("+SUPPORT_PHOTO_TYPE_JPEG+","+SUPPORT_PHOTO_TYPE_PNG+","+SUPPORT_PHOTO_TYPE_GIF+")";
        String SELECTION_VIDEO = MediaStore.Files.FileColumns.MIME_TYPE + " IN ("
                + SUPPORT_MEDIA_TYPE_MP4+","+SUPPORT_MEDIA_TYPE_3GP + ")";
        // Images and videos are matched together and hidden items are dropped: names starting with
        // '.', buckets starting with '.', and the bucket named "cache".
        String selection = "(" + SELECTION_IMG + " OR " + SELECTION_VIDEO + ")"
                + " AND " + MediaStore.Images.Media.DISPLAY_NAME + " NOT LIKE '.%'"
                + " AND " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " != 'cache'"
                + " AND " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE '.%'";

        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DURATION
                };
        // Newest-modified rows come first, so the first file met in each folder becomes that
        // folder's cover.
        String sortOrder2 = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
                + ", " + MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        ArrayList<MediaDirectory> mDirectories = new ArrayList<>();

        if (resolver == null) {
            return mDirectories;
        }

        Cursor cursor = null;
        try {
            // The query goes to the Files table of the external volume, so one cursor returns both
            // images and videos.
            cursor = resolver.query(MEDIA_URI, projection, selection, null, sortOrder2);
            if (cursor != null){
                while (cursor.moveToNext()){
                    String mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));//图片绝对路径
                    if (!TextUtils.isEmpty(mediaPath)) {
                        File mediaFile = new File(mediaPath);
                        // Rows whose file no longer exists on disk are skipped, as are files under
                        // 4096 bytes.
                        if (mediaFile.exists() && cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)) >= 1024*4) { //4kb以下的文件不扫描

                            // Cuts at the last '/', e.g. "/sdcard/DCIM/Camera/a.jpg" gives
                            // "/sdcard/DCIM/Camera"; this path, not the bucket name, decides which
                            // folder a file joins.
                            String directoryPath = mediaPath.substring(0, mediaPath.lastIndexOf("/"));//得到图片目录路径
                            String directoryName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                            long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
                            // Milliseconds to whole seconds, rounded: 2500 ms gives 2.5f, which
                            // rounds to 3.
                            int vDuration = Math.round(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)) / 1000.0f);
                            // Images have no duration, which reads as 0, so any positive duration
                            // marks a video.
                            boolean isVideoFile = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)) > 0 ? true : false;

                            mDirectories = getMediaDirectoryCover(isVideoFile, directoryName, directoryPath, mediaPath, addTime, vDuration, mDirectories);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception ends the scan early, and the folders already collected still go on to
            // the "recent" step below.
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();// 关闭游标
            }
        }

        //生成“最近项目”目录
        MediaDirectory recentDirectory = new MediaDirectory("recent", "", "");
        // The merged list shares the same MediaDataModel objects as the per-folder lists rather
        // than copies.
        for (MediaDirectory media : mDirectories) {
            recentDirectory.mediaList.addAll(media.mediaList);
        }
        // MediaDataModel sorts by descending addTime, so the newest-taken item comes first and
        // becomes the cover.
        Collections.sort(recentDirectory.mediaList);
        if (recentDirectory.mediaList.size() > 0) {
            recentDirectory.coverPath = recentDirectory.mediaList.get(0).getPath();
        }
        // Folders compare by ascending updateTime, so this minimum value sorts "recent" to the
        // front. The other folders keep their creation timestamps and stay in the order the scan
        // first met them.
        recentDirectory.updateTime = Long.MIN_VALUE;
        mDirectories.add(recentDirectory);

        //排序
        Collections.sort(mDirectories);

        return mDirectories;
    }

    /**
     * Finds the folder by exact directoryPath with a linear search and appends the new item to it.
     * If none matches, it creates the folder with mediaPath as its cover and appends it to the end
     * of the list.
     */
    private static ArrayList<MediaDirectory> getMediaDirectoryCover(boolean isVideoFile, String directoryName, String directoryPath, String mediaPath, long addTime, long vDuration, ArrayList<MediaDirectory> mDirectories) {
        MediaDirectory localDirectory = null;
        int localDirectoryIndex = 0;
        for (int i = 0; i < mDirectories.size(); i++) {
            if (directoryPath != null && directoryPath.equals(mDirectories.get(i).directoryPath)) {
                localDirectoryIndex = i;
                localDirectory = mDirectories.get(i);
                break;
            }
        }

        if (localDirectory != null) {
            localDirectory.mediaList.add(generateThumbnails(isVideoFile,mediaPath, addTime, vDuration));
            mDirectories.set(localDirectoryIndex, localDirectory);
        } else {
            localDirectory = new MediaDirectory(directoryName, directoryPath, mediaPath);
            localDirectory.mediaList.add(generateThumbnails(isVideoFile, mediaPath, addTime, vDuration));
            mDirectories.add(localDirectory);
        }

        return mDirectories;
    }

    /**
     * Picks the image or video constructor; the video one stores the path with a "#" prefix.
     */
    private static MediaDataModel generateThumbnails(boolean isVideoFile, final String mediaPath, long addTime, final long vDuration) {
        MediaDataModel mediaData = null;
        if (!isVideoFile) { //是图片
            mediaData =  new MediaDataModel(mediaPath, addTime);
        } else { //是视频
            mediaData =  new MediaDataModel(mediaPath, addTime, (int) vDuration);
        }

        return mediaData;
    }

    /**
     * Runs synchronously and calls listener.done once, on the calling thread, with a new list in
     * the same order as ori.
     */
    public static void retouchUrls(final List<String> ori, final OnDoneRetouchListener listener) {

            ArrayList<String> des = new ArrayList<>();
            for (String s : ori) {
                // A leading "#" marks a video; the prefix is stripped before the thumbnail lookup.
                if (s.startsWith("#")) {
                    String[] targets;
                    // Below API 27 the thumbnail is requested without a size; from 27 on it is
                    // requested at a quarter of the screen width in both dimensions.
                    if (Build.VERSION.SDK_INT < 27){
                        targets = BitmapUtil.getVideoThumbnail(s.substring(1), MediaStore.Images.Thumbnails.MINI_KIND);
                    }else{
                        targets = BitmapUtil.getVideoThumbnail(s.substring(1), MediaStore.Images.Thumbnails.MINI_KIND, UIKitEnvi.screenWidth/4, UIKitEnvi.screenWidth/4);
                    }
                    // The original "#" string is kept, and the three values from targets are
                    // appended after the "$thumbnail$", "@thumbnail_w@" and "%thumbnail_h%"
                    // markers, in that order.
                    s = s + "$thumbnail$" + targets[0] + "@thumbnail_w@" + targets[1] + "%thumbnail_h%" + targets[2] ;
                }
                des.add(s);
            }

            listener.done(des);
    }

    /**
     * 媒体文件父类（文件夹）
     */
    public static class MediaDirectory implements Comparable<MediaDirectory> {
        String directoryName; //文件夹名称

        String directoryPath; //文件夹路径

        String coverPath;//文件夹封面（首张照片）

        List<MediaDataModel> mediaList = new ArrayList<>();

        /**
         * Set to the creation time in the constructor; the scan overrides it only for "recent".
         */
        long updateTime; //最近更新时间

        MediaDirectory(String directoryName, String directoryPath, String coverPath) {
            // Known bucket names are replaced with Chinese display names, and "recent" becomes the
            // 最近项目 label.
            this.directoryName = getAlbumName(directoryName);

            this.directoryPath = directoryPath;
            this.coverPath = coverPath;
            updateTime = System.currentTimeMillis();
        }

        public List<MediaDataModel> getMediaList() {
            return mediaList;
        }

        @Override
        public String toString() {
            return "MediaDirectory [directoryName="
                    + directoryName
                    +", directoryPath="
                    + directoryPath
                    + ", coverPath="
                    + coverPath
                    + ", mediaList="
                    + mediaList
                    + "]";
        }

        @Override
        public int compareTo(MediaDirectory another) {
            // Ascending order: the folder with the smaller updateTime sorts first.
            if (another.updateTime > updateTime){
                return -1;
            }else if (another.updateTime < updateTime){
                return 1;
            }else{
                return 0;
            }
        }
    }

    /**
     * 文件夹名称本地化
     */
    private static String getAlbumName(String albumName) {

        String albumNameModified = albumName;
        // Names not listed are returned unchanged.
        switch (albumName) {
            case "Camera":
                albumNameModified = "相机";
                break;
            case "WChat":
                albumNameModified = "微聊";
                break;
            case "Screenshots":
                albumNameModified = "截屏";
                break;
            case "recent":
                albumNameModified = "最近项目";
                break;
            default:
                // do nothing
        }

        return albumNameModified;
    }

    public interface OnDoneRetouchListener {
        void done(ArrayList<String> des);
    }

}
