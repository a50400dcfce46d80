/*
 * Calls the flutter_house_base channel from the Dart side through FlutterStart.call and checks
 * each answer against the Robolectric application. That call returns a Reply recording whatever
 * the channel answered. Built-in queries answer before the call returns, so their value is read at
 * once. dealAction shows a native dialog on an open FlutterFragmentActivity and answers only after
 * a choice and a drain of the main looper. The last test goes the other way: native code invokes a
 * Dart handler and gets its result through a FlutterDataCallBack.
 */
package com.dortefen.house.flutter_house_base;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.house.flutter_house_base.interfaces.FlutterDataCallBack;
import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.R;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterHouseBasePluginTest {
    /**
     * Channel name that every call in this class is sent on.
     */
    private static final String CHANNEL = "flutter_house_base";

    @Test
    public void builtInMethodsAnswerFromTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected name comes from the application itself, so the assertion holds for whatever
        // application id the test build uses.
        assertEquals(app.getPackageName(), call(CHANNEL, "getPackageOrBundleName", null).value);
        // The answer is a Boolean, not a string; assertEquals compares it with Boolean.FALSE by
        // equals.
        assertEquals(false, call(CHANNEL, "isDevEnv", null).value);
        Map<?, ?> screen = (Map<?, ?>) call(CHANNEL, "getScreenInfo", null).value;
        // screenWidth must equal Configuration.screenWidthDp, an Integer in dp, so a value in
        // pixels or of another boxed type would fail.
        assertEquals(app.getResources().getConfiguration().screenWidthDp, screen.get("screenWidth"));

        Map<String, Object> request = new HashMap<>();
        request.put("url", "https://commercial.example/app/list");
        request.put("method", "get");
        // For a GET with no query the reply's newUrl is the input URL unchanged.
        Map<?, ?> header = (Map<?, ?>) call(CHANNEL, "getRequestHeader", request).value;
        assertEquals("https://commercial.example/app/list", header.get("newUrl"));
        request.put("method", "put");
        // A method other than get or post is refused with this text, delivered as a successful
        // value and not through error().
        assertEquals("method must be one of [get/post]", call(CHANNEL, "nativeRequest", request).value);

        // The image is looked up by its file name and returned as raw bytes.
        byte[] png = (byte[]) call(CHANNEL, "getNativeImage",
                Collections.singletonMap("imageName", "abc_text_select_handle_left_mtrl.png")).value;
        // The first four bytes are the PNG signature, 0x89 'P' 'N' 'G', so the bytes are the file
        // itself and not a decoded bitmap.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // An empty method name falls through to notImplemented.
        assertTrue(call(CHANNEL, "", null).notImplemented);
    }

    @Test
    public void netProxyIsEmptyWithoutOneAndTheSetOneOtherwise() {
        Map<String, String> none = new HashMap<>();
        none.put("ip", "");
        none.put("port", "-1");
        assertEquals(none, call(CHANNEL, "getNetProxy", null).value);
        System.setProperty("http.proxyHost", "proxy.test");
        System.setProperty("http.proxyPort", "8888");
        try {
            Map<?, ?> proxy = (Map<?, ?>) call(CHANNEL, "getNetProxy", null).value;
            // Joining ip and port into one string makes the check pass whether the port comes back
            // as a String or a number.
            assertEquals("proxy.test:8888", proxy.get("ip") + ":" + proxy.get("port"));
        } finally {
            // The properties are JVM-wide, so they are cleared even when the assertion fails;
            // otherwise later tests would see a proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void actionModuleShowsItsDialogAndAnswersTheChoice() {
        // Starts the Flutter side before any activity exists.
        FlutterStart.dart();
        // dealAction shows its dialog on an open activity; building one here gives it that host.
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("module", "bottomPopupModule");
        args.put("name", "showBottomPopupAction");
        // The dialog's title and button text come from the JSON string in params.data, not from a
        // nested map.
        args.put("params", Collections.singletonMap("data", "{\"title\":\"无效原因\",\"buttonTitle\":\"去修改\"}"));
        // No answer has arrived yet at this point; the reply is filled only once the dialog's
        // button is clicked.
        FlutterStart.Reply reply = call(CHANNEL, "dealAction", args);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无效原因", ((TextView) dialog.findViewById(R.id.tv_title_valid_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_valid_dialog).performClick();
        // The click posts the answer to the main looper, and idle() runs it before the reply is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonMap("index", 0), reply.value);
        args.put("module", "noSuchModule");
        // An unknown module is answered with an empty string, not with notImplemented.
        assertEquals("", call(CHANNEL, "dealAction", args).value);
    }

    @Test
    public void actionModulesAnswerACallWithoutData() {
        FlutterStart.dart();
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        String[][] actions = {{"bottomPopupModule", "showBottomPopupAction"}, {"dialogModule", "showDialogAction"}};
        for (String[] action : actions) {
            Map<String, Object> args = new HashMap<>();
            args.put("module", action[0]);
            args.put("name", action[1]);
            // Empty params carry no "data" key; each action must still answer.
            args.put("params", Collections.emptyMap());
            FlutterStart.Reply reply = call(CHANNEL, "dealAction", args);
            shadowOf(Looper.getMainLooper()).idle();
            // The module name is the assertion's message, so a failure names the action that
            // stayed silent.
            assertTrue(action[0], reply.answered);
        }
    }

    @Test
    public void nativeCallsReachDartAndItsAnswerComesBack() {
        // The Dart-side handler echoes back the "page" argument it receives.
        FlutterStart.dart().setDartMethodCallHandler(CHANNEL, (call, result) ->
                result.success(Collections.singletonMap("page", call.argument("page"))));
        // A one-element array holds the result, because the anonymous callback can only capture
        // effectively final locals.
        Map<?, ?>[] answer = new Map<?, ?>[1];
        HouseFlutter.Companion.instance().invokeFlutterMethod("refreshPage", Collections.singletonMap("page", "home"),
                new FlutterDataCallBack() {
                    @Override
                    public void onSuccess(Map<?, ?> result) {
                        answer[0] = result;
                    }
                });
        // The result is read right after the call, so the Dart answer must reach the callback
        // before invokeFlutterMethod returns.
        assertEquals(Collections.singletonMap("page", "home"), answer[0]);
    }
}
