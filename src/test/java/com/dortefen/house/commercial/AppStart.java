package com.dortefen.house.commercial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.dortefen.passport.PassportServer;

import backend.BackendServer;
import backend.BackendStore;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the app as Android would, inside Robolectric. The manifest's application
 * class is created first, then the launcher activity; each activity it starts is started in turn, idling the main
 * looper. Then it goes on as a user does: agrees to the privacy terms, skips the guide, signs in with the demo
 * account, and starts the app a second time. At each step it prints the activity on screen and its visible texts,
 * and draws the screen to target/screen-N.png (the last one also to target/screen.png).
 * Not a test of its own: surefire's default includes leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final List<Activity> started = new ArrayList<>();
    private static int shot;

    @Test
    public void start() throws Exception {
        startBackend();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("The manifest declares no launcher activity yet.");
        }
        Activity top = follow(app, launcher);
        show(top, "first start");
        if (click("btn_right")) { // the consent dialog's Agree
            top = follow(app, null);
            show(top, "after agreeing");
        }
        if (click("tv_guide_skip")) {
            top = follow(app, null);
            show(top, "after the guide");
        }
        if (find("et_user_name_login") != null) {
            ((TextView) find("et_user_name_login")).setText("demo");
            ((TextView) find("et_password_login")).setText("demo123456");
            ((CompoundButton) find("cb_agreement_login")).setChecked(true);
            click("rl_login_btn");
            top = follow(app, null);
            show(top, "after login");
        }
        top = follow(app, launcher);
        show(top, "second start");
    }

    /**
     * Starts the intent (if any) and each activity that it starts in turn, waiting for background work; a system
     * permission request is answered as a user who allows it. Returns the activity on top.
     */
    private static Activity follow(Application app, Intent intent) throws Exception {
        if (intent == null) {
            intent = next(app);
        }
        for (int step = 0; intent != null && step < 10; step++) {
            if (intent.getComponent() == null) {
                System.out.println("System screen: " + intent.getAction());
                Activity asking = top();
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                if (request != null) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
            } else {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Starting " + cls.getName());
                started.add(Robolectric.buildActivity(cls, intent).setup().get());
            }
            intent = next(app);
        }
        return top();
    }

    private static Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return started.get(started.size() - 1);
    }

    private static Intent next(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Prints the texts of the windows on screen and draws them to target/screen-N.png. */
    private static void show(Activity top, String moment) throws Exception {
        shot++;
        System.out.println("On screen " + moment + ": " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (Activity activity : started) {
            windows.remove(activity.getWindow().getDecorView());
        }
        windows.add(0, top.getWindow().getDecorView());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            boolean full = root == top.getWindow().getDecorView();
            if (root.getVisibility() != View.VISIBLE) continue;
            int w = View.MeasureSpec.makeMeasureSpec(full ? 480 : 440, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(800, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            root.measure(w, h);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            canvas.translate((480 - root.getMeasuredWidth()) / 2f, full ? 0 : (800 - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
            System.out.println("Window " + root.getClass().getSimpleName() + ":");
            printTexts(root);
        }
        for (String name : new String[] {"screen-" + shot, "screen"}) {
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("Screen written to target/screen-" + shot + ".png");
    }

    /** The shown view with this id name in the windows on screen, the latest window first. */
    private static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static boolean click(String idName) {
        View view = find(idName);
        if (view == null) {
            return false;
        }
        System.out.println("Tapping " + idName);
        view.performClick();
        return true;
    }

    /**
     * The app's backend on loopback and the sign-in service's stand-in, with one broker account (user demo, password
     * demo123456) and
     * the work bench's tabs; the backend.url setting points the app at it.
     */
    private static void startBackend() throws Exception {
        BackendServer backend = BackendServer.start();
        BackendStore store = backend.store();
        String uid = PassportServer.get().createAccount("demo", "demo123456", "13800000000");
        BackendStore.Account broker = store.addAccount(uid, "", "1001");
        broker.phone = "13800000000";
        broker.cityId = "1";
        broker.companyId = "1";
        store.setTicketOwner(PassportServer.get()::userOfTicket);
        store.setServicePhone("400-000-0000");
        store.addTab(new BackendStore.Tab("index", "首页", 0, null));
        store.addTab(new BackendStore.Tab("message", "消息", 0, null));
        store.addTab(new BackendStore.Tab("publish", "发布", 1, "{\"title\":\"选择发布类型\"}"));
        store.addTab(new BackendStore.Tab("mine", "我的", 0, null));
        System.out.println("Backend: " + backend.url());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
