/*
 * Brings up the app pieces the commercial area tests need, in order: a local BackendServer with
 * one account and an issued ticket, the global config, and a login service that always reports
 * signed in with that ticket and broker 1001. The network layer and the jump handler come last.
 * Callers own the returned server and must stop it. waitFor bridges the backend's threads and
 * Robolectric's paused main looper by advancing both clocks until a condition holds.
 */
package com.dortefen.commercial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BackendStore;
import rx.Observable;

/**
 * The app's start for these tests: the local backend with one signed-in broker (phone 13800000000),
 * the network layer and the page jumps, as HouseApplication sets them up.
 */
public final class AreaTestSupport {
    public static final String PHONE = "13800000000";

    private AreaTestSupport() {
    }

    public static BackendServer startSignedIn() throws Exception {
        BackendServer backend = BackendServer.start();
        BackendStore store = backend.store();
        // Broker id 1001 matches the bean and getBrokerId below, so the backend's data and the
        // app's login agree.
        store.addAccount("broker", "secret1", "1001").phone = PHONE;
        // The ticket is issued by the backend itself, so requests carrying it from getTicket are
        // accepted there.
        String ticket = store.issueTicket("broker", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        CommercialLoginBean bean = new CommercialLoginBean();
        bean.setBrokerId("1001");
        bean.setPhone(PHONE);
        bean.setCityId("1");
        bean.setCompanyId("1");
        CommercialServicesManager.getInstance().registerService(ILoginService.class, new ILoginService() {
            // Always signed in with no login flow; logout does nothing, so no test can sign out
            // through this service.
            public Observable<Boolean> isLogin() {
                return Observable.just(true);
            }

            public String getTicket() {
                return ticket;
            }

            public String getBrokerId() {
                return "1001";
            }

            public CommercialLoginBean getCommercialLoginBean() {
                return bean;
            }

            public void logout() {
            }
        });
        NetworkInitializer.initRxDataManager(app);
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        return backend;
    }

    /**
     * Runs the main looper, its clock moving on with the real one (for animations), until the
     * condition holds (requests go to the backend on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about 10 s of looper time and at least as much real time;
        // it stops as soon as the condition holds and runs no rounds if it holds at entry.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idleFor moves the looper clock 20 ms and runs what falls due, so animations advance,
            // while the sleep gives backend threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle flushes work posted in the final round before the condition decides; if it
        // is still false, the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
