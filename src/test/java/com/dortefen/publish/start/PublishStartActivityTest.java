/*
 * Runs the publish chooser page against a signed-in BackendServer. The protocol is built from
 * ordered fastjson objects and passed URL-encoded in a publishStart jump, and the started intent
 * builds PublishStartActivity. Each click on the first row is followed by a waitFor on that row's
 * title. Then the title view and the fragment back stack are checked, with one back stack entry
 * per page.
 */
package com.dortefen.publish.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.publish.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.Collections;

import backend.BackendServer;
import backend.CommercialAreaPaths;

/**
 * The publish chooser as a page of its own (page type publishStart): the first page's choices come
 * with its protocol, a cur_page choice pushes the next page, whose choices its dataUrl brings, and a
 * new_page choice opens its page; closing the last page leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishStartActivityTest {
    /**
     * Each test assigns this first, because tearDown calls stop on it without checking.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void choicesPushPagesAndOpenTheChosenPublishPage() throws Exception {
        backend = AreaTestSupport.startSignedIn();
        // The choice added here under house is what the second page is expected to list once its
        // dataUrl (page=house) is fetched from this store.
        CommercialAreaPaths.State state = CommercialAreaPaths.state(backend.store());
        String rentPage = "wbHouseCommercial://jump/house/flutter?params=%7B%22container_name%22%3A%22publishRentPage%22%7D";
        state.addChoice("house", "出租", "发布出租房源", "new_page", rentPage);
        // new JSONObject(true) keeps insertion order, so the serialized text keeps title before
        // dataUrl.
        JSONObject housePage = new JSONObject(true);
        housePage.put("title", "选择房源类型");
        housePage.put("dataUrl", "https://commercial.example/app/publish/choices?page=house");
        JSONObject houseChoice = new JSONObject(true);
        houseChoice.put("title", "房源");
        houseChoice.put("desc", "添加一个或多个新房源");
        houseChoice.put("pageType", "cur_page");
        // jumpAction holds the next page as a JSON string, not a nested object, so it ends up
        // escaped inside the protocol text.
        houseChoice.put("jumpAction", housePage.toJSONString());
        JSONObject protocol = new JSONObject(true);
        protocol.put("title", "选择发布类型");
        protocol.put("infoList", new JSONArray(Collections.singletonList(houseChoice)));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The protocol is URL-encoded as UTF-8 into the params query. The jump only starts an
        // activity from caller, and that intent is read back below.
        PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/publishStart?params=" + URLEncoder.encode(protocol.toJSONString(), "UTF-8"));

        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the real PublishStartActivity.
        PublishStartActivity sheet = Robolectric.buildActivity(PublishStartActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("选择发布类型", ((TextView) sheet.findViewById(R.id.tv_title_publish_start)).getText().toString());
        assertEquals("房源", firstChoice(sheet).toString());

        ((RecyclerView) sheet.findViewById(R.id.rv_choices_publish_start)).getChildAt(0).performClick();
        AreaTestSupport.waitFor(() -> "出租".contentEquals(firstChoice(sheet)));
        assertEquals("选择房源类型", ((TextView) sheet.findViewById(R.id.tv_title_publish_start)).getText().toString());
        // Two entries: the first page, from the protocol, plus the one the cur_page choice pushed.
        assertEquals(2, sheet.getSupportFragmentManager().getBackStackEntryCount());

        ((RecyclerView) sheet.findViewById(R.id.rv_choices_publish_start)).getChildAt(0).performClick();
        // The new_page choice's wbHouseCommercial flutter link has to start a
        // FlutterFragmentActivity from the sheet.
        Intent opened = shadowOf(sheet).getNextStartedActivity();
        assertEquals(FlutterFragmentActivity.class.getName(), opened.getComponent().getClassName());

        // The first close pops the second page and leaves one entry. The second close, on the last
        // page, finishes the activity.
        sheet.findViewById(R.id.iv_close_publish_start).performClick();
        AreaTestSupport.waitFor(() -> sheet.getSupportFragmentManager().getBackStackEntryCount() == 1);
        sheet.findViewById(R.id.iv_close_publish_start).performClick();
        AreaTestSupport.waitFor(sheet::isFinishing);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void recreatedSheetKeepsOnePage() throws Exception {
        backend = AreaTestSupport.startSignedIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/publishStart?params="
                + URLEncoder.encode("{\"title\":\"选择发布类型\",\"infoList\":[]}", "UTF-8"));
        ActivityController<PublishStartActivity> sheet = Robolectric.buildActivity(PublishStartActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // Recreating the activity must not add a second page for the same protocol, so the count
        // stays 1.
        sheet.recreate();
        assertEquals(1, sheet.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The first choice's title, "" while the list has no rows. */
    private static CharSequence firstChoice(PublishStartActivity sheet) {
        RecyclerView choices = sheet.findViewById(R.id.rv_choices_publish_start);
        ViewGroup row = (ViewGroup) choices.getChildAt(0);
        // Reads the first child of the row's second child as the title text, so this depends on
        // the order of views in the row layout.
        return row == null ? "" : ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText();
    }
}
