// Working replacement for the app's backend (not served): a small HTTP server on loopback that answers the paths the app calls, from the request and the BackendStore.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Start it with {@link #start()} and point the app at it with the system property
 * {@code backend.url} = {@link #url()}. Each class of package {@code backend} that implements
 * {@link BackendHandler} is registered, so an area adds its paths with a class of its own.
 */
public class BackendServer {
    public static final String SETTING = "backend.url";

    private final HttpServer server;
    private final BackendStore store = new BackendStore();
    private final Map<String, BackendHandler> handlers = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        for (BackendHandler handler : findHandlers()) {
            for (String path : handler.paths()) {
                handlers.put(path, handler);
            }
        }
    }

    /** Starts on a free loopback port and sets the backend.url setting to it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        System.setProperty(SETTING, backend.url());
        return backend;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public BackendStore store() {
        return store;
    }

    public void stop() {
        System.clearProperty(SETTING);
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        BackendHandler.Reply reply;
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
            String path = exchange.getRequestURI().getPath();
            BackendHandler handler = handlers.get(path);
            // A path registered with a trailing "/" answers every path below it.
            for (int i = path.lastIndexOf('/'); handler == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
                handler = handlers.get(path.substring(0, i + 1));
            }
            reply = handler == null ? BackendHandler.Reply.notFound(path)
                    : handler.handle(new BackendHandler.Request(exchange.getRequestMethod(), path, params, headers, body, raw), store);
        } catch (Exception e) {
            reply = BackendHandler.Reply.fail(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.httpCode, reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Every concrete BackendHandler class in package backend, from class folders or jars. */
    private static Iterable<BackendHandler> findHandlers() throws IOException {
        Map<String, BackendHandler> found = new HashMap<>();
        ClassLoader loader = BackendServer.class.getClassLoader();
        Enumeration<URL> roots = loader.getResources("backend");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                String[] names = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8)).list();
                for (String name : names == null ? new String[0] : names) {
                    addHandler(loader, name, found);
                }
            } else if ("jar".equals(root.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith("backend/") && name.indexOf('/', 8) < 0) {
                            addHandler(loader, name.substring(8), found);
                        }
                    }
                }
            }
        }
        return found.values();
    }

    private static void addHandler(ClassLoader loader, String fileName, Map<String, BackendHandler> found) {
        if (!fileName.endsWith(".class") || fileName.contains("$")) {
            return;
        }
        String className = "backend." + fileName.substring(0, fileName.length() - 6);
        try {
            Class<?> type = Class.forName(className, true, loader);
            if (BackendHandler.class.isAssignableFrom(type) && !type.isInterface()
                    && !Modifier.isAbstract(type.getModifiers())) {
                found.put(className, (BackendHandler) type.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + className, e);
        }
    }
}
