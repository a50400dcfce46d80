// Working replacement for the analytics SDK's automatic click and page tracking (com.dortefen.wmda, not served):
// each hook becomes a WMDA event of its kind.
package com.dortefen.wmda.autobury;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Map;

public final class WmdaAgent {
    /** Event ids of the automatic hooks. */
    public static final long CLICK = 1001, ITEM_CLICK = 1002, DIALOG_CLICK = 1003, PAGE = 1004;

    private WmdaAgent() {
    }

    public static void onViewClick(View view) {
        if (view != null) {
            track(CLICK, "view", viewName(view));
        }
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        track(ITEM_CLICK, "view", viewName(parent), "position", String.valueOf(position));
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        track(DIALOG_CLICK, "dialog", dialog == null ? "" : dialog.getClass().getName(), "which", String.valueOf(which));
    }

    public static void onSupportFragmentCreated(Fragment fragment) {
        page(fragment, "created");
    }

    public static void onSupportFragmentResumed(Fragment fragment) {
        page(fragment, "resumed");
    }

    public static void onSupportFragmentPaused(Fragment fragment) {
        page(fragment, "paused");
    }

    public static void onSupportFragmentDestroy(Fragment fragment) {
        page(fragment, "destroyed");
    }

    public static void onSupportFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        page(fragment, hidden ? "hidden" : "shown");
    }

    public static void setSupportFragmentUserVisibleHint(Fragment fragment, boolean visible) {
        page(fragment, visible ? "visible" : "invisible");
    }

    private static void page(Fragment fragment, String state) {
        if (fragment != null) {
            track(PAGE, "page", fragment.getClass().getName(), "state", state);
        }
    }

    private static String viewName(View view) {
        if (view == null) {
            return "";
        }
        String name = view.getClass().getName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                name += "#" + view.getId();
            }
        }
        return name;
    }

    private static void track(long id, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        WMDA.trackEvent(id, 0, "autobury", params);
    }
}
