package com.dortefen.house.commercial.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commercial.model.MainMetaBean;
import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.update.AppUpdateDialog;
import com.dortefen.house.commonlib.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BackendStore;
import rx.Observable;

/**
 * The main screen's data: tabs from the backend's work-bench reply, and the update prompt that any
 * reply with status 2001 brings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    private BackendServer backend;
    private MainView view;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        BackendStore store = backend.store();
        store.addAccount("broker", "secret1", "1001");
        store.addTab(new BackendStore.Tab("index", "首页", 0, null));
        store.addTab(new BackendStore.Tab("publish", "发布", 1, "{\"url\":\"x\"}"));
        String ticket = store.issueTicket("broker", "secret1");
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        NetworkInitializer.initRxDataManager(RuntimeEnvironment.getApplication());
        CommercialServicesManager.getInstance().registerService(ILoginService.class, new SignedIn(ticket));
        view = Robolectric.buildActivity(MainView.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        CommercialServicesManager.getInstance().registerService(ILoginService.class, null);
    }

    @Test
    public void tabsComeFromTheWorkBenchReply() {
        new MainPresenter(view).requestData("");
        waitFor(() -> !view.metas.isEmpty());

        List<MainMetaBean.TabListBean> tabs = view.metas.get(0).getTabList();
        assertEquals("index", tabs.get(0).getPageName());
        assertEquals("publish", tabs.get(1).getPageName());
        assertEquals("{\"url\":\"x\"}", tabs.get(1).getParams());
    }

    @Test
    public void aNewerReleaseIsOfferedOnceAndDismissingIgnoresIt() {
        backend.store().addRelease("9.9.9", "修复问题", "https://download.example/app.apk");
        MainPresenter presenter = new MainPresenter(view);
        presenter.requestAppUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_version_update)).getText().toString().contains("9.9.9"));
        dialog.findViewById(R.id.btn_cancel_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9.9.9", SPUtils.getIgnoreVersion());

        ShadowDialog.reset();
        presenter.requestAppUpdate();
        presenter.requestData("");
        waitFor(() -> view.metas.size() == 1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The main screen as the presenter sees it. */
    public static class MainView extends BaseSimpleActivity implements IMainContract.IView {
        final List<MainMetaBean> metas = new ArrayList<>();

        @Override
        public void setupByMetaData(MainMetaBean metaBean) {
            metas.add(metaBean);
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public android.app.Activity getActivity() {
            return this;
        }
    }

    private static class SignedIn implements ILoginService {
        private final String ticket;

        SignedIn(String ticket) {
            this.ticket = ticket;
        }

        @Override
        public Observable<Boolean> isLogin() {
            return Observable.just(true);
        }

        @Override
        public String getTicket() {
            return ticket;
        }

        @Override
        public String getBrokerId() {
            return "1001";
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
