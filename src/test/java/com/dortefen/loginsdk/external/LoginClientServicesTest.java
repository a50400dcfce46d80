/*
 * Checks the services LoginClient hands out after a password sign-in: ticket swapping, extra
 * request headers, the more sheet and network-change observers. setUp registers the SDK and builds
 * a host activity; signIn creates an account on the passport server and waits for the client to
 * report a login. Server answers arrive asynchronously and are caught in one-element arrays that
 * waitFor polls, while lastRequest reads what the server received last.
 */
package com.dortefen.loginsdk.external;

import static com.dortefen.loginsdk.LoginTestSupport.appConfig;
import static com.dortefen.loginsdk.LoginTestSupport.register;
import static com.dortefen.loginsdk.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.config.ConfigUtil;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.netconfig.NetConfigManager;
import com.dortefen.loginsdk.ticket.ISwapTicketService;
import com.dortefen.loginsdk.utils.NetworkHelper;
import com.dortefen.loginsdk.views.base.BottomMoreHelper;
import com.dortefen.passport.PassportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendHandler;

@RunWith(RobolectricTestRunner.class)
public class LoginClientServicesTest {
    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        app = register(appConfig());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Creates the account and signs in through AccountLoginPresenter, then returns the uid the
     * server gave the account.
     */
    private String signIn(String name, String password, String mobile) {
        String uid = PassportServer.get().createAccount(name, password, mobile);
        AccountLoginPresenter presenter = new AccountLoginPresenter(host);
        presenter.attach(host);
        presenter.loginWithAccountPassword(name, password);
        waitFor(LoginClient::isLogin);
        return uid;
    }

    /**
     * Swaps the ticket and waits for any answer, success or error code, so callers can assert on
     * either.
     */
    private PassportCommonBean swap(String userId, String ticket) {
        PassportCommonBean[] answer = {null};
        ISwapTicketService service = LoginClient.getSwapTicketService();
        service.exchangeCloudTicket(userId, ticket, 1, null, bean -> answer[0] = bean);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void ticketsOfTheSessionSwapForANewSession() {
        String uid = signIn("ticket_user", "secret123", "13800000007");
        assertEquals(uid, SLoginClient.getUserID(app));
        // The SLoginClient reads must match LoginClient's for the same uid.
        assertEquals(LoginClient.getPPU(uid), SLoginClient.getPPU(app, uid));

        // The session's ticket for this domain and name, which the server maps back to the
        // signed-in uid.
        String ticket = LoginClient.getTicket("vip.portal-test.example", "jjrAuthTicket");
        assertEquals(uid, PassportServer.get().userOfTicket(ticket));
        assertEquals(uid, swap(uid, ticket).getUserId());
        // A ticket the server never issued gets code 1 instead of a user.
        assertEquals(1, swap(uid, "forged").getCode());
        PassportCommonBean[] member = {null};
        LoginClient.getSwapTicketService().ajkExchangeCloudTicket(uid, ticket, "imei", "mac", "house", "1.0", bean -> member[0] = bean);
        waitFor(() -> member[0] != null);
        assertEquals(0, member[0].getCode());

        LoginClient.logoutAccount();
        assertFalse(LoginClient.isLogin());
        // Logout invalidates the ticket on the server asynchronously, so the test waits for the
        // server to forget it; locally the ticket then reads back as empty.
        waitFor(() -> PassportServer.get().userOfTicket(ticket) == null);
        assertEquals("", LoginClient.getTicket("vip.portal-test.example", "jjrAuthTicket"));
    }

    private BackendHandler.Request lastRequest() {
        List<BackendHandler.Request> received = PassportServer.get().received();
        // Needs at least one received request; with an empty list the index is -1 and the call
        // throws.
        return received.get(received.size() - 1);
    }

    @Test
    public void extraHeadersGoWithEveryRequest() {
        IReqExtendParamsService headers = LoginClient.getReqExtendParamsService();
        Map<String, String> params = new HashMap<>();
        params.put("X-Biz", "house");
        // The null value is dropped on add, so only X-Biz is kept.
        params.put("X-Empty", null);
        headers.addHeaderParams(params);
        assertEquals(Collections.singletonMap("X-Biz", "house"), headers.getHeaderParams());

        // The header is read right after this call, so the assertions depend on the config request
        // having reached the server by the time it returns.
        NetConfigManager.getInstance().fetchNetConfig();
        assertEquals("house", lastRequest().header("X-Biz"));
        // The request also carries the fingerprint header that SLoginClient reports.
        assertEquals(SLoginClient.getFingerpoint(), lastRequest().header("fingerprint"));
        headers.removeHeader("X-Biz");
        NetConfigManager.getInstance().fetchNetConfig();
        // After removal the next request has no X-Biz header.
        assertNull(lastRequest().header("X-Biz"));
    }

    @Test
    public void moreSheetOpensHelpAndRegisterPages() {
        // The help-center URL comes from the fetched config, so the sheet is opened only once that
        // value is non-empty.
        waitFor(() -> !ConfigUtil.getString("helper_center_url").isEmpty());
        BottomMoreHelper.showMoreDialog(host, new com.dortefen.loginsdk.external.Request.Builder().create());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_helper).performClick();
        // The help button dismisses the sheet and opens the help-center URL.
        assertFalse(sheet.isShowing());
        assertEquals("https://passport-test.example/helpcenter", shadowOf(host).getNextStartedActivity().getDataString());

        BottomMoreHelper.showMoreDialog(host, new com.dortefen.loginsdk.external.Request.Builder().create());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_register).performClick();
        assertEquals("https://passport-test.example/register", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void networkChangesReachTheObservers() {
        boolean[] changed = {false};
        NetworkHelper.NetworkStateObserver observer = () -> changed[0] = true;
        NetworkHelper.Companion.getInstance().addObserver(observer);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Calls onLost on every registered connectivity callback to mimic losing the active
            // network.
            callback.onLost(cm.getActiveNetwork());
        }
        waitFor(() -> changed[0]);
        // Removes the observer from the shared NetworkHelper instance so it does not outlive this
        // test.
        NetworkHelper.Companion.getInstance().removeObserver(observer);
    }
}
