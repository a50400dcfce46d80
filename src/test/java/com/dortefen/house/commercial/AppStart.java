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
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import backend.BackendStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): starts the app as Android would, inside Robolectric. The manifest's application
 * class is created first, then the launcher activity; each activity it starts is started in turn, idling the main
 * looper. It prints the activity on screen and its visible texts, and writes target/screen.png.
 * Not a test of its own: surefire's default includes leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        startBackend();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest declares no launcher activity yet.");
        }
        Activity top = null;
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + cls.getName());
            top = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("On screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            if (root.getVisibility() != View.VISIBLE) continue;
            boolean full = root == top.getWindow().getDecorView();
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
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * The app's backend on loopback, with one broker account (user demo, password demo123456) and
     * the work bench's tabs; the backend.url setting points the app at it.
     */
    private static void startBackend() throws Exception {
        BackendServer backend = BackendServer.start();
        BackendStore store = backend.store();
        store.addAccount("demo", "demo123456", "1001").phone = "13800000000";
        store.setServicePhone("400-000-0000");
        store.addTab(new BackendStore.Tab("index", "首页", 0, null));
        store.addTab(new BackendStore.Tab("message", "消息", 0, null));
        store.addTab(new BackendStore.Tab("publish", "发布", 1, null));
        store.addTab(new BackendStore.Tab("mine", "我的", 0, null));
        System.out.println("Backend: " + backend.url());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
