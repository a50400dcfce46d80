package com.dortefen.house.commercial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.passport.PassportServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendServer;
import backend.BackendStore;

/**
 * The app as it starts once the privacy terms were agreed to: consent is stored, so
 * HouseApplication.onCreate runs initApp. The backend runs on loopback with one broker (user
 * {@link #USER}, password {@link #PASSWORD}, broker id {@link #BROKER_ID}) whom the sign-in
 * service's stand-in knows too, and the work bench's four tabs. The app's statics live as long as the Robolectric
 * sandbox, so the process starts once per sandbox; tests that use it are annotated
 * {@code @Config(instrumentedPackages = StartedApp.SANDBOX)}, which gives them a sandbox of their
 * own (the marker names no real package).
 */
public final class StartedApp {
    public static final String SANDBOX = "started.app.sandbox";
    public static final String USER = "broker01";
    public static final String PASSWORD = "secret123";
    public static final String BROKER_ID = "1001";
    private static BackendServer backend;

    private StartedApp() {
    }

    public static HouseApplication start() {
        HouseApplication app = (HouseApplication) RuntimeEnvironment.getApplication();
        SPUtils.changePrivacyStatus(true);
        if (backend != null) {
            System.setProperty(BackendServer.SETTING, backend.url()); // another test's backend may have taken the setting
        } else {
            try {
                backend = BackendServer.start();
                BackendStore store = backend.store();
                BackendStore.Account broker = store.addAccount(
                        PassportServer.get().createAccount(USER, PASSWORD, "13800000000"), "", BROKER_ID);
                broker.cityId = "1";
                broker.companyId = "1";
                store.setTicketOwner(PassportServer.get()::userOfTicket);
                store.addTab(new BackendStore.Tab("index", "首页", 0, null));
                store.addTab(new BackendStore.Tab("message", "消息", 0, null));
                store.addTab(new BackendStore.Tab("publish", "发布", 1, "{\"title\":\"选择发布类型\"}"));
                store.addTab(new BackendStore.Tab("mine", "我的", 0, null));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            app.onCreate();
        }
        return app;
    }

    public static BackendStore store() {
        return backend.store();
    }

    /** Signs the broker in through the login SDK, as its account page does. */
    public static void signIn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountLoginPresenter presenter = new AccountLoginPresenter(host);
        presenter.attach(host);
        presenter.loginWithAccountPassword(USER, PASSWORD);
        waitFor(LoginClient::isLogin);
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
