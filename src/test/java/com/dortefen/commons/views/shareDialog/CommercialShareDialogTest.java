package com.dortefen.commons.views.shareDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.ActionRegistry;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.house.commercial.hybrid.CommercialShareActionCtrl;
import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.hybrid.CommercialWebConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

/**
 * A web page's info_share_action (registered as HouseApplication does) puts a share button in the
 * title bar; its sheet sends the page to a WeChat chat and copies the link.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialShareDialogTest {

    /** The container keeps its first config for the process; the next test's start sets its own. */
    @After
    public void tearDown() throws Exception {
        Field config = HybridManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(HybridManager.getInstance(), null);
    }

    @Test
    public void aPagesShareButtonSendsThePageToWeChatAndCopiesTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The page's thumbnail on its web server.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String thumb = "http://" + images.getAddress().getHostString() + ":" + images.getAddress().getPort() + "/thumb.png";
        // As on a device, the app has a native library folder (Fresco's SoLoader reads it).
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        Hybrid.with(app, new CommercialWebConfig());
        if (ActionRegistry.getInstance().getActionClass("info_share_action") == null) {
            Hybrid.add(Collections.singletonMap("info_share_action", CommercialShareActionCtrl.class));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Hybrid.openUrl(host, "https://m.58.com/house/detail.html");
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SweetWebView web = ((CommonWebFragment) page.getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG))
                .getWubaWebView().getSweetWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String share = "{\"extshareto\":\"WEIXIN,COPY\",\"data\":{\"url\":\"https://m.58.com/house/detail.html\","
                + "\"title\":\"国贸写字楼\",\"description\":\"200平\",\"thumburl\":\"" + thumb + "\"}}";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "nativechannel://info_share_action?params=" + Uri.encode(share),
                "", new JsPromptResult(r -> { }));
        ViewGroup right = page.findViewById(com.dortefen.android.hybrid.R.id.hybrid_title_right);
        AreaTestSupport.waitFor(() -> right.getChildCount() > 0);
        right.getChildAt(right.getChildCount() - 1).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, choices.getChildCount());

        choices.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.58.com/house/detail.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choices.getChildAt(0).performClick();
        AreaTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        images.stop(0);
    }

    /** The certificate the WeChat SDK expects of the WeChat app (WXApiImplComm). */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
