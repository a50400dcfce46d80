/*
 * Checks that continuing past the start's permission explanation stores the shown flag and
 * finishes the screen, without the full app start.
 */
package com.dortefen.house.commercial.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.house.commercial.R;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The permission explanation of the start: continuing marks it as shown and leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void continueMarksTheExplanationShownAndFinishes() {
        // Only GlobalConfig is initialised here, not StartedApp, so this screen is built without
        // initApp having run.
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // The flag is reset first, so the assertion after the click cannot pass on a value left
        // over from an earlier run.
        SPUtils.changePermissionStatus(false);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertFalse(SPUtils.hasShownPermission());

        activity.findViewById(R.id.btn_permission_next).performClick();

        assertTrue(SPUtils.hasShownPermission());
        assertTrue(activity.isFinishing());
    }
}
