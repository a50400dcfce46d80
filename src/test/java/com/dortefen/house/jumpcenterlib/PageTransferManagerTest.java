/*
 * Checks how jump strings are turned into activity starts. A known page type starts its configured
 * activity with exact flags, and passes the page type and the decoded params JSON as extras. Its
 * isFinish param finishes the caller. An unknown page type, or input that is neither a jump URL
 * nor JSON, returns false and starts nothing. The handler is registered before each test because
 * jump resolves page types through it.
 */
package com.dortefen.house.jumpcenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTransferManagerTest {

    private Activity caller;

    @Before
    public void setUp() {
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void mainPageTypeOpensMainActivityWithConfiguredFlags() {
        // The params value is URL-encoded JSON that decodes to {"isFinish":"true"}. The assertions
        // below expect that decoded text as the protocol extra and expect the caller to be
        // finishing.
        String protocol = "wbHouseCommercial://jump/house/main?params=%7B%22isFinish%22%3A%22true%22%7D";
        assertTrue(PageTransferManager.jump(caller, protocol));

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals("com.dortefen.house.commercial.main.MainActivity", started.getComponent().getClassName());
        // This compares the whole flag set exactly, so any extra flag added by the handler fails
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertEquals("main", started.getStringExtra(PageTransferManager.INTENT_PAGE_TYPE));
        assertEquals("{\"isFinish\":\"true\"}", started.getStringExtra(PageTransferManager.INTENT_PROTOCOL));
        assertTrue(caller.isFinishing());
    }

    @Test
    public void unknownPageTypeAndBadJsonStartNothing() {
        // A well-formed jump URL whose page type has no mapping.
        assertFalse(PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/nosuchpage"));
        // Text that parses neither as a jump URL nor as JSON.
        assertFalse(PageTransferManager.jump(caller, "{not json"));
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Neither failed jump may finish the caller.
        assertFalse(caller.isFinishing());
    }
}
