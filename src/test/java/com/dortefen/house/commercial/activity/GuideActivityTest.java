/*
 * Drives the first-run guide inside the shared StartedApp sandbox: building it records the guide
 * as shown, the skip button hides only on the last of four pages, and a click on skip opens login
 * for a signed-out user and finishes the guide.
 */
package com.dortefen.house.commercial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commercial.login.LoginActivity;
import com.dortefen.house.commercial.view.GuideViewPager;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first-run guide: four pages, the skip button hidden on the last, and skipping goes on to
 * the login page of a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = StartedApp.SANDBOX)
public class GuideActivityTest {

    @Test
    public void pagesThenSkipLeadsToLogin() {
        StartedApp.start();
        CommercialServicesManager.getInstance().getService(ILoginService.class).logout(); // the sandbox's other tests sign in
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The flag is already set by the time setup returns, so merely showing the guide counts as
        // having seen it.
        assertTrue(SPUtils.hasShowGuide());
        GuideViewPager pager = guide.findViewById(R.id.vp_guide);
        View skip = guide.findViewById(R.id.tv_guide_skip);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, and the only one on which skip is hidden; moving
        // back to index 2 brings it back.
        pager.setCurrentItem(3);
        assertEquals(View.GONE, skip.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        // nextStarted polls the main looper, because the guide may route only after background
        // work completes; the earlier logout is what makes login the target.
        assertEquals(LoginActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
