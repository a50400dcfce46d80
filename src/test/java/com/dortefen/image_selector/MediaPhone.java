/*
 * Sets up the phone's media for picker tests, as a test content provider registered under the
 * MediaStore authority and backed by in-memory SQLite. install must run first in each test. It
 * sets app config and permissions, mounts external storage, routes every Rx io scheduler into a
 * queue and registers the provider. addImage and addVideo write the files, insert their rows
 * through the content resolver into this provider, and register what the media retriever should
 * read. Work the app sends to Rx io then waits in the queue until drain runs it together with the
 * main looper.
 */
package com.dortefen.image_selector;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortefen.house.commonlib.constant.GlobalConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * A phone's media as the picker reads it: files on external storage, their MediaStore rows (the
 * provider keeps them in SQLite), and what the media retriever reads from a video. Work the app
 * puts on Rx's io scheduler waits until {@link #drain()}.
 */
public final class MediaPhone extends ContentProvider {
    /**
     * Static because the scheduler hook appends to it directly. It holds io work in submission
     * order.
     */
    private static final List<Runnable> IO = new ArrayList<>();
    /**
     * Created in onCreate, so each provider instance gets its own empty database.
     */
    private SQLiteDatabase db;

    public static MediaPhone install() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Emptied before the hook is set, so work left over from an earlier test never runs.
        IO.clear();
        // Every io scheduler the app asks for is ignored and replaced by one that only queues the
        // task. Nothing on io runs until drain.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(IO::add));
        // Builds the provider, calls onCreate and registers it for MediaStore.AUTHORITY, so
        // resolver calls on media URIs reach this instance.
        return Robolectric.setupContentProvider(MediaPhone.class, MediaStore.AUTHORITY);
    }

    /** Runs the queued io work and the main thread until both are idle. */
    public static void drain() {
        // Repeats because idling the main looper can queue more io work, such as a follow-up load
        // after a result. The loop ends only once a pass leaves IO empty.
        do {
            while (!IO.isEmpty()) {
                // Runs tasks first-in first-out. A task that queues more work is picked up by this
                // same while loop.
                IO.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!IO.isEmpty());
    }

    /** A JPEG in the public folder dir/bucket, with its MediaStore row; returns its path. */
    public String addImage(String dir, String bucket, String name, long dateAdded) throws IOException {
        // For example, addImage(DIRECTORY_DCIM, "Camera", "a.jpg", 3) gives the path
        // <external>/DCIM/Camera/a.jpg.
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), bucket + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes a 40 x 30 bitmap at quality 90, so the file holds real, non-empty JPEG data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through the resolver into this provider's insert, which fills the images table.
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** An .mp4 in DCIM/Camera with its row, and its size, rotation, duration and first frame. */
    public String addVideo(String name, long dateTaken, long durationMs, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        // The file is left empty. What the app reads about the video comes from the retriever data
        // registered at the end of this method.
        file.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        // Strips the last extension, so "walk.mp4" becomes "walk". A name without '.' makes
        // lastIndexOf return -1, and substring then throws.
        row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        videoFrames(file.getPath(), durationMs, width, height);
        return file.getPath();
    }

    /** What the retriever reads from the video at path; its first frame, scaled to width x height. */
    public static void videoFrames(String path, long durationMs, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Only orientation matters here: width > height gets a 768 x 432 frame and anything else
        // gets 360 x 640. For example, 1920 x 1080 gives 768 x 432, and equal sides count as
        // portrait.
        int w = width > height ? 768 : 360;
        int h = width > height ? 432 : 640;
        // The frame is registered for time 1000 at the chosen dimensions, for this path's data
        // source.
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), 1000, w, h,
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    @Override
    public boolean onCreate() {
        // Passing null to create gives an in-memory database, which is lost along with the
        // provider.
        db = SQLiteDatabase.create(null);
        // The table names equal the second path segment of the external images and video content
        // URIs, and the columns are the MediaStore fields that addImage and addVideo put.
        db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text, date_added integer)");
        db.execSQL("create table video (_id integer primary key, _data text, title text, _display_name text,"
                + " duration integer, datetaken integer)");
        return true;
    }

    /** content://media/external/images/media → table images; the sort order may carry limit and offset. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no groupBy or having. A path whose second segment is not one of the two tables
        // fails inside SQLite.
        return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI. A failed insert yields -1 as the id.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are never removed or changed, and both methods report zero affected rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
