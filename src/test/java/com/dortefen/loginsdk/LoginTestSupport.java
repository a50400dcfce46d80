package com.dortefen.loginsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.dortefen.loginsdk.external.LoginSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the SDK as the app's LoginApplication does, on a device that is online, with the backend
 * replacement (which serves the sign-in stand-in) on loopback.
 */
public final class LoginTestSupport {
    private static BackendServer backend;

    private LoginTestSupport() {
    }

    public static LoginSdk.LoginConfig appConfig() {
        return new LoginSdk.LoginConfig().setLogLevel(1).setProductId("YOUR_PRODUCT_ID").setBizPath("jjr")
                .setBizDomain(".portal.example").setLoginEnvirment(LoginSdk.Environment.ENVIRONMENT_OFFLINE)
                .setIsLoginRelyOnUserInfo(false);
    }

    public static Application register(LoginSdk.LoginConfig config) {
        try {
            if (backend == null) backend = BackendServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty(BackendServer.SETTING, backend.url()); // another test's backend may have taken the setting
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        LoginSdk.register(app, config, null);
        return app;
    }

    /** Runs the main looper until the condition holds (background work answers through it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view of the dialog on top. */
    public static <T extends View> T dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
