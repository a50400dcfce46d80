/*
 * Keeps each resource body in a file named by its key under dir, with its string map in key +
 * ".info" stored as a Properties file. put writes the body first and the info second. getStream
 * and getInfo read them back and return null when a file is absent or cannot be read. Keys are
 * used directly as file names, so a key containing separators points into subdirectories.
 */
package com.dortefen.android.hybrid.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Files of cached web resources under one directory, each with a small info file beside it.
 */
public class ResourceCache {
    private final File dir;

    public ResourceCache(File dir) {
        this.dir = dir;
    }

    public InputStream getStream(String key) {
        File file = new File(dir, key);
        try {
            // A missing or unreadable file gives null instead of an exception.
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, String> getInfo(String key) {
        File file = new File(dir, key + ".info");
        if (!file.isFile()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (Exception e) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            info.put(name, props.getProperty(name));
        }
        return info;
    }

    public boolean put(String key, Map<String, String> info, InputStream in) {
        // The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
        // below fails and put returns false.
        dir.mkdirs();
        // Naming the caller's stream as a resource means it is closed whether or not the copy
        // succeeds.
        try (InputStream input = in; OutputStream out = new FileOutputStream(new File(dir, key))) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            // A failed copy deletes the body and any older info file, so neither is left
            // half-written.
            new File(dir, key).delete();
            new File(dir, key + ".info").delete();
            return false;
        }
        Properties props = new Properties();
        props.putAll(info);
        try (OutputStream out = new FileOutputStream(new File(dir, key + ".info"))) {
            props.store(out, null);
        } catch (Exception e) {
            // At this point the body is already written, so getStream can still return it while
            // the info file is missing or partial.
            return false;
        }
        return true;
    }
}
