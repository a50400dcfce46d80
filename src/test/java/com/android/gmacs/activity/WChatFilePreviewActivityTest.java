/*
 * Exercises file downloads behind the file preview screen. In the first test felix, on client 1,
 * sends fanny a 2 MiB file. Fanny starts the download from the preview, pauses it partway, resumes
 * it after the in-memory download records are dropped, then opens the finished file with another
 * app and starts forwarding it. The second test feeds DownloadRequestManager a reply without a
 * length from a local HTTP server and compares the saved file. openFromCard reaches the preview
 * through the chat list's file card.
 */
package com.android.gmacs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.downloader.resumable.DownloadInfo;
import com.android.gmacs.downloader.resumable.DownloadInfoCache;
import com.android.gmacs.downloader.resumable.DownloadRequestManager;
import com.android.gmacs.downloader.resumable.DownloadState;
import com.android.gmacs.downloader.resumable.FileRequest;
import com.android.gmacs.downloader.resumable.ResponseListener;
import com.android.gmacs.forward.activity.WChatForwardMessageActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.StringUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WChatFilePreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivedFileDownloadsPausesResumesAfterARestartThenOpensAndForwards() throws Exception {
        IMTestClients.login(app, "fanny", "Fanny", "felix", "Felix");
        IMTestClients.forgetFileProviderFolders();
        // 2 << 20 is 2,097,152 bytes, enough for part of the file to arrive before the pause.
        byte[] content = new byte[2 << 20];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(content);
        File local = new File(app.getCacheDir(), "plan.pdf");
        Files.write(local.toPath(), content);
        IMFileMsg file = new IMFileMsg();
        file.originalFileName = "plan.pdf";
        file.format = "application/pdf";
        file.size = content.length;
        // The file is sent from a local path; sending fills in its url, which the next line reads.
        file.localUrl = local.getAbsolutePath();
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), file, "", new Message.MessageUserInfo("fanny", 44), null, null);
        String url = file.url;

        WChatFilePreviewActivity preview = openFromCard();
        TextView button = preview.findViewById(R.id.file_button);
        // Before any download, the button offers to start one.
        assertEquals(app.getString(R.string.file_start_downloading), button.getText().toString());
        button.performClick();
        // Part of the file has arrived (the store sends it at a link's pace) when the user pauses.
        File part = new File(FileRequest.DIR_PATH, StringUtil.MD5(url) + ".pdf");
        // Polls for up to 10 seconds until the first bytes are on disk; if none arrive, the pause
        // below still runs.
        long end = System.currentTimeMillis() + 10000;
        while (part.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(1);
        preview.findViewById(R.id.file_pause).performClick();
        // Pausing finishes asynchronously, and the record's state turns paused once the worker
        // stops.
        IMTestClients.waitFor(() -> {
            DownloadInfo info = DownloadRequestManager.queryDownloadInfoByUrl(url);
            return info != null && info.state == DownloadState.paused;
        });
        long kept = DownloadRequestManager.queryDownloadInfoByUrl(url).currentLength;
        // Some but not all bytes were kept: for 2,097,152 bytes, currentLength lies between 1 and
        // 2,097,151.
        assertTrue(kept > 0 && kept < content.length);

        // A new process: the download records in memory are gone, the database and the part on disk stay.
        preview.finish();
        DownloadInfoCache.getInstance().clear();
        preview = openFromCard();
        TextView resume = preview.findViewById(R.id.file_button);
        // Found from the stored record and the part file, the download is offered as a resume, not
        // a fresh start.
        assertEquals(app.getString(R.string.file_resume_downloading), resume.getText().toString());
        resume.performClick();
        // When the download is done, the button switches to opening the file with another app.
        IMTestClients.waitFor(() -> app.getString(R.string.file_open_with_other_apps).equals(resume.getText().toString()));
        // The file at the record's filePath must hold exactly the sent bytes, so the resumed part
        // joined the earlier one correctly.
        assertArrayEquals(content, Files.readAllBytes(new File(DownloadRequestManager.queryDownloadInfoByUrl(url).filePath).toPath()));

        resume.performClick();
        // Opening starts an ACTION_VIEW intent carrying the file's MIME type.
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // For opening, the file is copied into WChat/share in the cache directory under its
        // original name.
        assertArrayEquals(content, Files.readAllBytes(new File(new File(app.getCacheDir(), "WChat/share"), "plan.pdf").toPath()));

        preview.mTitleBar.mRightImageView.performClick();
        // The title bar's right image shows a dialog, and its button1 starts the forward screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals(WChatForwardMessageActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** A file server that sends no length (a chunked reply) still gives a finished download. */
    @Test
    public void fileSentWithoutALengthIsKept() throws Exception {
        IMTestClients.login(app, "fanny", "Fanny", "felix", "Felix");
        byte[] content = "minutes of the viewing".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the JDK HTTP server send the body chunked, without a
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        try {
            // Built from the address and port the server actually bound.
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/minutes.txt";
            String[] result = new String[1];
            DownloadRequestManager.start(new FileRequest(url, "minutes", "minutes.txt"), new ResponseListener<String>() {
                @Override public void onSuccess(String filePath) { result[0] = filePath; }
                // An error is stored as text, so the wait also ends when the download fails.
                @Override public void onError(int statusCode) { result[0] = "error " + statusCode; }
                @Override public void onDownloading(long total, long current) { }
            });
            IMTestClients.waitFor(() -> result[0] != null);
            // The returned path doubles as the assertion message.
            assertArrayEquals(result[0], content, Files.readAllBytes(new File(result[0]).toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** Fanny opens her talk with Felix and taps the file card. */
    private WChatFilePreviewActivity openFromCard() {
        // Client 0 is fanny, and felix's talk is keyed at source 44.
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "felix", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        View list = chat.findViewById(R.id.chat_list_container);
        // Lays out the list so the card exists; the click then goes three levels above the
        // file-name view, to the card's clickable container, which starts the preview screen.
        com.android.gmacs.chat.view.GmacsChatActivityTest.texts(list);
        ((View) list.findViewById(R.id.tv_fileName).getParent().getParent().getParent()).performClick();
        return Robolectric.buildActivity(WChatFilePreviewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }
}
