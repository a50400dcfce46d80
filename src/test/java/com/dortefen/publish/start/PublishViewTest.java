/*
 * Starts the whole app through StartedApp, signs in and waits for the login check. It then edits
 * the backend store: a choice for page house, and the publish tab's params, which hold the first
 * page inline. Once MainActivity shows four nav items, a click on the third opens the PublishView.
 * The helpers find the top PublishStartFragment's view to read its title and first choice. Pages
 * are counted by the number of children of PublishView as they are pushed and closed.
 */
package com.dortefen.publish.start;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commercial.main.MainActivity;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.publish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendStore;
import backend.CommercialAreaPaths;

/**
 * The work bench's publish tab reveals the chooser sheet over the main screen: a cur_page choice
 * stacks the next page, whose choices its dataUrl brings, and closing takes the pages off one by
 * one (choosing a new_page: PublishStartActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "publish.sheet.sandbox") // a started app of its own (see StartedApp)
public class PublishViewTest {

    @Test
    public void publishTabRevealsTheSheetWhosePagesStackAndClose() {
        StartedApp.start();
        StartedApp.signIn();
        // Blocks the test thread until isLogin gives its first value.
        CommercialServicesManager.getInstance().getService(ILoginService.class).isLogin().toBlocking().first(); // as the splash checks
        String rentPage = "wbHouseCommercial://jump/house/flutter?params=%7B%22container_name%22%3A%22publishRentPage%22%7D";
        CommercialAreaPaths.state(StartedApp.store()).addChoice("house", "出租", "发布出租房源", "new_page", rentPage);
        // Escaped twice over: once inside tab.params it reads as \" within a JSON string, so
        // jumpAction is a string holding this page's JSON.
        String housePage = "{\\\"title\\\":\\\"选择房源类型\\\",\\\"dataUrl\\\":\\\"https://commercial.example/app/publish/choices?page=house\\\"}";
        // Only the tab whose pageName is publish gets these params; the other tabs keep what the
        // store has.
        for (BackendStore.Tab tab : StartedApp.store().tabs()) {
            if ("publish".equals(tab.pageName)) {
                tab.params = "{\"title\":\"选择发布类型\",\"infoList\":[{\"title\":\"房源\",\"pageType\":\"cur_page\",\"jumpAction\":\"" + housePage + "\"}]}";
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup nav = main.findViewById(com.dortefen.house.commercial.R.id.ll_nav_main);
        // The click below, on index 2, relies on the publish tab being the third of these four
        // items.
        StartedApp.waitFor(() -> nav.getChildCount() == 4);

        nav.getChildAt(2).performClick();
        // Its child count is used as the page count. It becomes 2 after the cur_page choice, then
        // 1 and 0 as each close removes the top page.
        PublishView sheet = main.findViewById(com.dortefen.house.commercial.R.id.view_publish_main);
        AreaTestSupport.waitFor(() -> "房源".contentEquals(firstChoice(main)));
        choices(main).getChildAt(0).performClick();
        AreaTestSupport.waitFor(() -> sheet.getChildCount() == 2 && "出租".contentEquals(firstChoice(main)));
        assertEquals("选择房源类型", title(main));

        shown(main).findViewById(R.id.iv_close_publish_start).performClick();
        AreaTestSupport.waitFor(() -> sheet.getChildCount() == 1);
        assertEquals("选择发布类型", title(main));
        shown(main).findViewById(R.id.iv_close_publish_start).performClick();
        AreaTestSupport.waitFor(() -> sheet.getChildCount() == 0);
    }

    /** The top page of the sheet. */
    private static View shown(MainActivity main) {
        View top = null;
        // Keeps the view of the last PublishStartFragment found, taken as the top page. The result
        // is null when there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            top = fragment instanceof PublishStartFragment ? fragment.getView() : top;
        }
        return top;
    }

    private static RecyclerView choices(MainActivity main) {
        return shown(main).findViewById(R.id.rv_choices_publish_start);
    }

    /** The top page's first choice, "" before it has rows. */
    private static CharSequence firstChoice(MainActivity main) {
        // shown() is checked for null first: before the sheet opens there is no page, and
        // choices() would dereference null.
        ViewGroup row = shown(main) == null ? null : (ViewGroup) choices(main).getChildAt(0);
        return row == null ? "" : ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText();
    }

    private static String title(MainActivity main) {
        return ((TextView) shown(main).findViewById(R.id.tv_title_publish_start)).getText().toString();
    }
}
