/*
 * Keeps one process-wide list of waiting requests. A request checks each permission. If one is
 * missing, it stores the permissions with their action and asks the system under request code
 * 2000; otherwise it calls onGranted at once. The host must pass the system result to
 * notifyPermissionsChange, which answers every waiting request whose permissions all appear in
 * that result.
 */
package com.dortefen.android.web.webview.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for permissions and answers each waiting action once the host forwards the result through
 * notifyPermissionsChange. An answered action is dropped, so a result forwarded twice answers once.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 2000;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<Pending> pendings = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        // A null activity gets no request, and its action is never called.
        if (activity == null || !needsRequest(activity, permissions, action)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        // A fragment without a context is skipped the same way, with no answer.
        if (fragment.getContext() == null || !needsRequest(fragment.getContext(), permissions, action)) {
            return;
        }
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /** Answers at once and returns false when nothing is missing; else keeps the action waiting. */
    private boolean needsRequest(Context context, String[] permissions, PermissionsResultAction action) {
        // An empty permission array finds nothing missing and is granted at once.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                synchronized (pendings) {
                    pendings.add(new Pending(permissions, action));
                }
                return true;
            }
        }
        action.onGranted();
        return false;
    }

    public void notifyPermissionsChange(Activity activity, String[] permissions, int[] grantResults) {
        List<String> asked = Arrays.asList(permissions);
        List<Pending> answered = new ArrayList<>();
        synchronized (pendings) {
            for (Iterator<Pending> it = pendings.iterator(); it.hasNext(); ) {
                Pending pending = it.next();
                // Matching is by set inclusion. A request for [CAMERA] is answered by a result for
                // [CAMERA, RECORD_AUDIO], but a request for both is not answered by a result for
                // CAMERA alone.
                if (asked.containsAll(Arrays.asList(pending.permissions))) {
                    it.remove();
                    answered.add(pending);
                }
            }
        }
        // Callbacks run after the lock and the removal loop end, so an action that starts a new
        // request adds to the list without disturbing that iteration.
        for (Pending pending : answered) {
            String denied = null;
            for (String permission : pending.permissions) {
                int i = asked.indexOf(permission);
                // An index past the end of grantResults counts as denied, so an empty result array
                // denies the first permission of each matched request.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permission;
                    break;
                }
            }
            if (denied == null) {
                pending.action.onGranted();
            } else {
                pending.action.onDenied(denied);
            }
        }
    }

    private static class Pending {
        final String[] permissions;
        final PermissionsResultAction action;

        Pending(String[] permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }
}
