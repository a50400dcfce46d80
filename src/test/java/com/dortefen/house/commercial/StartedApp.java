package com.dortefen.house.commercial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortefen.house.commonlib.util.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The app as it starts once the privacy terms were agreed to: consent is stored, so
 * HouseApplication.onCreate runs initApp. The app's statics live as long as the Robolectric
 * sandbox, so the process starts once per sandbox; tests that use it are annotated
 * {@code @Config(instrumentedPackages = StartedApp.SANDBOX)}, which gives them a sandbox of their
 * own (the marker names no real package).
 */
public final class StartedApp {
    public static final String SANDBOX = "started.app.sandbox";
    private static boolean started;

    private StartedApp() {
    }

    public static HouseApplication start() {
        HouseApplication app = (HouseApplication) RuntimeEnvironment.getApplication();
        SPUtils.changePrivacyStatus(true);
        if (!started) {
            started = true;
            app.onCreate();
        }
        return app;
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity the app starts, waiting for background work to bring it. */
    public static Intent nextStarted() {
        Supplier<Intent> next = () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = next.get();
            if (intent != null) {
                return intent;
            }
            idle(20);
        }
        throw new AssertionError("nothing was started");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
