/*
 * Exercises the media_upload channel. listen() starts Dart and a FlutterFragmentActivity and
 * collects every JSON event sent on the media_upload event channel. An upload call answers a task
 * id, and the events then carry that id with a status and, for video, progress. A video is
 * expected to end up as a local file named by fileName. A picture is expected at an address on a
 * BackendServer. A call without a token is answered with an error.
 */
package com.dortefen.media_upload;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;
import io.flutter.plugin.common.EventChannel;

@RunWith(RobolectricTestRunner.class)
public class MediaUploadPluginTest {

    @Test
    public void videoUploadAnswersTheTaskAndStreamsProgressThenTheStoredFilesUrl() throws Exception {
        List<JSONObject> events = listen();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tour.mp4");
        // 150 KiB of zeros with one marked byte at index 7. The byte comparison at the end then
        // proves the stored file holds this content, not just any file of the same size.
        byte[] bytes = new byte[150 * 1024];
        bytes[7] = 42;
        Files.write(video.toPath(), bytes);
        Map<String, Object> args = new HashMap<>();
        args.put("path", video.getPath());
        args.put("fileName", "house.mp4");
        args.put("token", "token-1");
        args.put("fileType", "video");

        String taskId = (String) call("media_upload", "upload", args).value;
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all. Each turn idles the
        // main looper so queued events are delivered, and the loop stops once the last event has
        // status 2.
        for (int i = 0; i < 500 && (events.isEmpty() || events.get(events.size() - 1).getInt("status") != 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly four events are expected. The first has status 1 and progress 42, the third has
        // progress 100, and the fourth has status 2 and the url.
        assertEquals(4, events.size());
        assertEquals(taskId, events.get(0).getString("taskId"));
        assertEquals(1, events.get(0).getInt("status"));
        assertEquals(42, events.get(0).getInt("progress"));
        assertEquals(100, events.get(2).getInt("progress"));
        JSONObject done = events.get(3);
        assertEquals(2, done.getInt("status"));
        // Only the path of the url is used, so the stored file is read straight from disk. Its
        // name must be the fileName argument, house.mp4, not the source name tour.mp4.
        File stored = new File(Uri.parse(done.getString("url")).getPath());
        assertEquals("house.mp4", stored.getName());
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void pictureUploadAnswersTheBackendsAddressOfTheSamePicture() throws Exception {
        // The backend is stopped in finally, which frees its port and clears backend.url even when
        // an assertion fails.
        BackendServer backend = BackendServer.start();
        try {
            List<JSONObject> events = listen();
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
            // A blank 200x150 RGB JPEG. The url it yields must end in /200x150c.jpg, which matches
            // these dimensions.
            ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            Map<String, Object> args = new HashMap<>();
            args.put("path", picture.getPath());
            args.put("fileName", "room.jpg");
            // An empty token, unlike the missing one in the last test, is expected not to stop a
            // picture upload.
            args.put("token", "");

            String taskId = (String) call("media_upload", "upload", args).value;
            // Only the first event is awaited, because for a picture the first event must already
            // be the final status 2 one.
            for (int i = 0; i < 500 && events.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            JSONObject done = events.get(0);
            assertEquals(taskId, done.getString("taskId"));
            assertEquals(2, done.getInt("status"));
            assertTrue(done.getString("url").startsWith(backend.url() + "/") && done.getString("url").endsWith("/200x150c.jpg"));
            // The url is fetched over HTTP and must return exactly the bytes of the JPEG written
            // above.
            try (InputStream in = new URL(done.getString("url")).openStream()) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void uploadWithoutATokenIsAnsweredWithAnError() {
        // listen() is called only for its set-up; it is also what starts Dart and the activity.
        listen();
        Map<String, Object> args = new HashMap<>();
        // No token is put in args. The expected error names all three arguments even though only
        // the token is missing.
        args.put("path", "room.jpg");
        args.put("fileName", "room.jpg");
        FlutterStart.Reply reply = call("media_upload", "upload", args);
        assertTrue(reply.answered);
        assertEquals("Both of path and fileName and token can not be null!", reply.error);
    }

    /**
     * The returned list is filled by the sink as events arrive and is read by the tests between
     * looper idles. Each event is a JSON string parsed into a JSONObject.
     */
    private static List<JSONObject> listen() {
        FlutterStart.dart();
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        List<JSONObject> events = new ArrayList<>();
        FlutterStart.dart().listen("com.dortefen.commercial.house/media_upload", null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(json((String) event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // An event that is not JSON fails the test with the raw text as its message, instead
            // of a checked exception.
            throw new AssertionError(text, e);
        }
    }
}
