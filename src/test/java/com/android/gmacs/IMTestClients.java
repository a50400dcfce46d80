package com.android.gmacs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's two IM clients logged in, as the IM start does: client 0 as the first user, client 1 as
 * the second (source 44). The in-process server lives as long as the test JVM, so each test class
 * names its own users.
 */
public final class IMTestClients {
    public static void login(Application app, String id0, String name0, String id1, String name1) {
        UIKitEnvi.initialize(app);
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        Map<WChatClient, LoginUser> users = new HashMap<>();
        users.put(WChatClient.at(0), new LoginUser(id0, 44, "token-a", "device-a"));
        users.put(WChatClient.at(1), new LoginUser(id1, 44, "token-b", "device-b"));
        WChatClient.loginBatch(users, null);
        IMServer.get().addUser(id0, 44, name0, "");
        IMServer.get().addUser(id1, 44, name1, "");
    }

    /**
     * FileProvider keeps the folders of the first test that asked it for a file; each test has its
     * own, so they are read anew.
     */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper, frames included, until the condition holds (background work posts its
     * results there).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
