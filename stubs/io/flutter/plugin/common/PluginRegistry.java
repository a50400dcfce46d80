// Plain stand-in for the Flutter engine's v1 plugin registry types (io.flutter, not served): the registrar and activity-result listener.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
