// Working replacement for the IM SDK's file storage (com.common.gmacs, not served): keeps the files of sent messages and serves them over HTTP on this machine's loopback, byte ranges included.
package com.common.gmacs.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class IMFileStore {
    /** Bytes sent per write; the store sends at most one chunk per millisecond, as a phone's link would. */
    private static final int CHUNK = 16 * 1024;
    private static IMFileStore sInstance;
    private final File dir;
    private final HttpServer server;
    private final AtomicLong nextId = new AtomicLong(1);

    private IMFileStore() throws IOException {
        dir = Files.createTempDirectory("im-files").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "im-file-store");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized IMFileStore get() {
        if (sInstance == null) {
            try {
                sInstance = new IMFileStore();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** Stores a copy of the local file and returns the url it is served at. */
    public String upload(String localPath) throws IOException {
        File source = new File(localPath);
        String name = nextId.getAndIncrement() + "_" + source.getName();
        Files.copy(source.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/files/" + name;
    }

    /** The stored file behind one of this store's urls, or null. */
    public File fileOf(String url) {
        String prefix = "/files/";
        int at = url == null ? -1 : url.indexOf(prefix);
        if (at < 0 || !url.startsWith("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort())) return null;
        File f = new File(dir, url.substring(at + prefix.length()));
        return f.isFile() && f.getParentFile().equals(dir) ? f : null;
    }

    /** Removes a stored file; its url then answers 404. */
    public void delete(String url) {
        File f = fileOf(url);
        if (f != null) f.delete();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File f = new File(dir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!f.isFile() || !f.getParentFile().equals(dir)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = f.length(), from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            exchange.sendResponseHeaders(206, length - from);
        } else {
            exchange.sendResponseHeaders(200, length);
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException clientGone) {
            // The downloader paused and closed the connection.
        } finally {
            exchange.close();
        }
    }
}
