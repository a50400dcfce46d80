/*
 * Starts a loopback backend and the Rx network layer before each test, and after each stops the
 * backend and clears the login service. Requests to the named hosts reach that backend, and it
 * answers the work bench only when the headers carry the ticket of a registered SignedIn broker.
 * The hybrid config's network API sends a sync GET with a ticket parameter and an async POST with
 * a body field, and the backend answers each from what it received.
 */
package com.dortefen.house.commonlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.hybrid.CommercialWebConfig;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.rx.RxDataManager;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.BackendServer;
import rx.Observable;

/**
 * The network layer set up at start: requests to the hosts the code names reach the local backend,
 * and carry the signed-in broker's headers that the backend checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkInitializerTest {
    /**
     * A new server per test, stopped in tearDown, so accounts and tabs never leak between tests.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        // The network layer is set up after GlobalConfig, just as it would be at app start, so
        // requests to the named hosts go to the local backend.
        NetworkInitializer.initRxDataManager(app);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Registering null takes the SignedIn broker out again, so the next test starts with no
        // signed-in headers.
        CommercialServicesManager.getInstance().registerService(ILoginService.class, null);
    }

    @Test
    public void workBenchAnswersOnlyTheBrokerWhoseTicketTheHeadersCarry() {
        backend.store().addAccount("broker", "secret1", "1001");
        backend.store().addTab(new backend.BackendStore.Tab("index", "首页", 0, null));
        // issueTicket ties the ticket to this account; the backend checks requests against it.
        String ticket = backend.store().issueTicket("broker", "secret1");

        // No login service is registered yet, so the request carries no ticket and the backend
        // answers with status 401.
        assertEquals(401, workBench().getIntValue("status"));

        // With SignedIn registered, the headers carry its ticket and broker id, and the same
        // request now succeeds with status 0.
        CommercialServicesManager.getInstance().registerService(ILoginService.class, new SignedIn(ticket, "1001"));
        JSONObject reply = workBench();
        assertEquals(0, reply.getIntValue("status"));
        assertEquals("index", reply.getJSONObject("result").getJSONArray("tabList").getJSONObject(0).getString("pageName"));
    }

    @Test
    public void hybridPageRequestsCarryTheirHeadersAndFields() {
        backend.store().addAccount("broker", "secret1", "1001");
        String ticket = backend.store().issueTicket("broker", "secret1");
        INetWork network = new CommercialWebConfig().networkApi();

        // The ticket goes as the jjrAuthTicket parameter, and the backend answers with the broker
        // id it maps to that ticket.
        String login = network.httpSync("https://commercial.example/app/login", INetWork.Method.GET,
                Collections.singletonMap("jjrAuthTicket", ticket), null);
        assertEquals("1001", JSON.parseObject(login).getJSONObject("result").getString("brokerId"));
        // The userId field is sent as the POST body, and the backend echoes it back as the query
        // of report_url.
        String report = network.httpAsync("https://commercial.example/app/micro/report", INetWork.Method.POST, null,
                Collections.singletonMap("userId", "abe")).toBlocking().single();
        assertTrue(JSON.parseObject(report).getJSONObject("result").getString("report_url").endsWith("?userId=abe"));
    }

    /**
     * Blocks until the single reply arrives, then parses it so that the status and result can be
     * read.
     */
    private static JSONObject workBench() {
        Observable<String> call = RxDataManager.getHttpEngine()
                .exec(new RxRequest<String>().setUrl("https://commercial.example/app/work/mine"));
        return JSON.parseObject(call.toBlocking().single());
    }

    /** A signed-in broker, as the login module would report it. */
    private static class SignedIn implements ILoginService {
        private final String ticket;
        private final String brokerId;

        SignedIn(String ticket, String brokerId) {
            this.ticket = ticket;
            this.brokerId = brokerId;
        }

        @Override
        public Observable<Boolean> isLogin() {
            // Always reports true, so requests never wait on a real login check.
            return Observable.just(true);
        }

        @Override
        public String getTicket() {
            return ticket;
        }

        @Override
        public String getBrokerId() {
            return brokerId;
        }

        @Override
        public CommercialLoginBean getCommercialLoginBean() {
            return null;
        }

        @Override
        public void logout() {
        }
    }
}
