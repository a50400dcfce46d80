/*
 * Checks in one Robolectric sandbox of its own that HouseApplication starts nothing while consent
 * is unstored, then starts every part once consent is stored and onCreate runs again. The checks
 * go part by part: the push application, the login and IM services in CommercialServicesManager,
 * one IM client, the map SDK context, WMDA, the three hybrid actions, protocol routing to the main
 * page, and the Flutter plugins on the FlutterBoost engine. The last check waits for the face
 * assets that the IM part copies in the background.
 */
package com.dortefen.house.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.emoji.FaceManager;
import com.baidu.mapapi.SDKInitializer;
import com.common.gmacs.core.WChatClient;
import com.dortefen.android.hybrid.ActionRegistry;
import com.dortefen.house.commercial.hybrid.CommercialIsLoginActionCtrl;
import com.dortefen.house.commercial.hybrid.CommercialJumpAction;
import com.dortefen.house.commercial.hybrid.CommercialShareActionCtrl;
import com.dortefen.house.commercial.login.LoginServiceImpl;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.IIMLogicService;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.commonlib.wmda.FlutterWmdaPlugin;
import com.dortefen.house.flutter_house_base.FlutterHouseBasePlugin;
import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.im.service.ImLogicService;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.image_selector.plugin.ImageSelectorPlugin;
import com.dortefen.wmda.api.WMDA;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.io.File;
import java.util.Collections;

/**
 * The app's start: nothing but its config before consent; with consent stored, onCreate runs
 * initApp, which starts every part.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseApplicationTest {

    @Test
    @Config(instrumentedPackages = "house.application.first.start") // a fresh process of its own
    public void withConsentStoredOnCreateStartsEveryPart() {
        // Robolectric has already called onCreate on this application with no consent stored, so
        // the three checks below show that this first call left push, WMDA and the hybrid action
        // registry untouched.
        HouseApplication app = (HouseApplication) RuntimeEnvironment.getApplication();
        assertNull(app.pushApplication);
        assertFalse(WMDA.isInitialized());
        assertNull(ActionRegistry.getInstance().getActionClass("is_login"));

        // Consent has to be stored before the second onCreate, because that call reads it to
        // decide whether to run initApp.
        SPUtils.changePrivacyStatus(true);
        app.onCreate();
        assertNotNull(app.pushApplication);
        assertTrue(CommercialServicesManager.getInstance().getService(ILoginService.class) instanceof LoginServiceImpl);
        assertTrue(CommercialServicesManager.getInstance().getService(IIMLogicService.class) instanceof ImLogicService);
        // Exactly one IM client is created, so a second start within the same process would show
        // up as a size of two here.
        assertEquals(1, WChatClient.getClients().size());
        assertSame(app, SDKInitializer.getContext().getApplicationContext());
        assertTrue(WMDA.isInitialized());
        assertSame(CommercialJumpAction.class, ActionRegistry.getInstance().getActionClass("commercial_jump_action"));
        assertSame(CommercialIsLoginActionCtrl.class, ActionRegistry.getInstance().getActionClass("is_login"));
        assertSame(CommercialShareActionCtrl.class, ActionRegistry.getInstance().getActionClass("info_share_action"));
        // The protocol is resolved through PageTransferManager with no extras, and the resulting
        // intent must target the main page class.
        assertEquals("com.dortefen.house.commercial.main.MainActivity", PageTransferManager.getJumpIntentByProtocol(
                app, "wbHouseCommercial://jump/house/main", null).getComponent().getClassName());
        // The plugins hang on FlutterBoost's shared engine, so they exist only if initApp brought
        // up Flutter before registering them.
        PluginRegistry plugins = FlutterBoost.instance().getEngine().getPlugins();
        assertNotNull(plugins.get(FlutterHouseBasePlugin.class));
        assertNotNull(plugins.get(ImageSelectorPlugin.class));
        assertNotNull(plugins.get(FlutterWmdaPlugin.class));
        // A method call through FlutterStart reaches the base plugin, which answers with the host
        // app's package name.
        assertEquals(app.getPackageName(), FlutterStart.call("flutter_house_base", "getPackageOrBundleName", null).value);
        File face = new File(app.getFilesDir(), "face/default/face_0.png"); // the IM part copies the face assets
        // The copy runs off the main thread, so the file's length is polled until it is non-zero
        // before FaceManager is read.
        IMTestClients.waitFor(() -> face.length() > 0);
        // FaceManager must list exactly one group, keyed "default", holding only the copied file's
        // absolute path.
        assertEquals(Collections.singletonMap("default", Collections.singletonList(face.getAbsolutePath())), FaceManager.getInstance().getFaces());
    }
}
