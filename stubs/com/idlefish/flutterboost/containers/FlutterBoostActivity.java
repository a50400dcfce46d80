// Plain stand-in for FlutterBoost's container activity (com.idlefish.flutterboost, not served): shows an empty view and attaches the engine's plugins to itself.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Extends plain Activity, unlike FlutterBoost, whose container extends FlutterActivity; no Flutter
 * view or lifecycle handling comes with it.
 */
public class FlutterBoostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.attachToActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.detachFromActivity(this);
        }
        super.onDestroy();
    }
}
