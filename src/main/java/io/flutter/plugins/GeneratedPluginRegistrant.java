/*
 * Adds each plugin to the engine's plugin registry in a fixed order. Each add sits in its own try
 * block, so a plugin that fails to construct or attach is logged and the plugins after it still
 * register.
 */
package io.flutter.plugins;

import com.dortefen.house.flutter_house_base.FlutterHouseBasePlugin;
import com.dortefen.magpie.MagpiePlugin;
import com.dortefen.media_upload.MediaUploadPlugin;
import com.dortefen.wuba_bugly_plugin.WubaBuglyPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins of the app's pub dependencies on the engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // A failure leaves that plugin out, so its Dart calls find no handler while the other
        // plugins keep working.
        try {
            flutterEngine.getPlugins().add(new FlutterHouseBasePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_house_base: " + e);
        }
        try {
            flutterEngine.getPlugins().add(new MagpiePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin wuba_magpie: " + e);
        }
        try {
            flutterEngine.getPlugins().add(new MediaUploadPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin media_upload: " + e);
        }
        try {
            flutterEngine.getPlugins().add(new WubaBuglyPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin wuba_bugly_plugin: " + e);
        }
    }
}
