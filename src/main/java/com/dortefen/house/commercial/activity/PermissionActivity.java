/*
 * Walks the user from the explanation screen through the system permission prompt and back into
 * the app. The next button starts the request, and either the request's answer or an empty extra
 * leads to goOn, which sets the permission status in SPUtils to true, starts the launcher activity
 * and finishes. BaseSimpleActivity's onCreate registers this screen with ActivityStackHelper
 * first.
 */
package com.dortefen.house.commercial.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commonlib.util.SPUtils;

/**
 * Explains why the app asks for permissions, requests those passed in the "permissions" extra,
 * marks the explanation as shown and starts the app's routing again from its launcher screen.
 */
public class PermissionActivity extends BaseSimpleActivity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Permissions are requested only after the user taps the button, not when the screen
        // opens.
        findViewById(R.id.btn_permission_next).setOnClickListener(v -> {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (permissions == null || permissions.length == 0) {
                goOn();
            } else {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds for this request whatever the user granted; the results are not inspected.
        if (requestCode == REQUEST_PERMISSIONS) {
            goOn();
        }
    }

    private void goOn() {
        SPUtils.changePermissionStatus(true);
        // This is null when the package has no launcher activity, and the screen then just closes.
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null) {
            startActivity(launcher);
        }
        finish();
    }
}
