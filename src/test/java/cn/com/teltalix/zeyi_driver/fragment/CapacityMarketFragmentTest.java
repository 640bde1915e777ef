/*
 * Tests the capacity-market list both as MainActivity's tab and as CapacityMarketTaskListActivity.
 * Rows are read by waybill id through ids, narrowed with the type, status and city pickers, and
 * tapped to check that the detail screen gets the right Task. Other tests pad the market past one
 * page to check that a failed pull-up is retried on the next pull. They also check that leaving
 * MainActivity while a request is failing crashes nothing. Each step waits on the list's ids
 * because loads answer asynchronously.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.CapacityMarketTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.CapacityMarketTaskListActivity;
import cn.com.teltalix.zeyi_driver.activity.MainActivity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CapacityMarketFragmentTest extends WaybillListTestCase {

    /** Taps the row of this waybill and checks that CapacityMarketTaskInfoActivity is started with it. */
    private static void open(Activity activity, PullToRefreshListView list, long id) {
        // The position is offset by one, which the test takes as a header row ahead of the data
        // rows; a waybill at index i in ids is clicked at i + 1.
        shadowOf(list.getRefreshableView()).performItemClick(ids(list).indexOf(id) + 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(CapacityMarketTaskInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(id, ((Task) info.getParcelableExtra("task")).getId());
    }

    /** The market tab of this main screen, once its view is there. */
    private static CapacityMarketFragment tab(MainActivity main) {
        // The tab's fragment only exists after the tap and an idle main looper.
        main.findViewById(R.id.capacityMarket_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CapacityMarketFragment tab = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            // The last CapacityMarketFragment found wins; null is returned if none is attached.
            tab = fragment instanceof CapacityMarketFragment ? (CapacityMarketFragment) fragment : tab;
        }
        return tab;
    }

    @Test
    public void theTabAndTheListLoadFilterAndOpenAMarketWaybill() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.capacityMarket_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            tab = fragment instanceof CapacityMarketFragment ? fragment : tab;
        }
        PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.task_list);
        // The three market waybills, in this order.
        waitFor(() -> ids(list).equals(Arrays.asList(604L, 613L, 614L)));
        // Type picker position 2 narrows the list to 614 alone; tv_all then clears the filter back
        // to all three.
        pickFilter(main, tab.getView().findViewById(R.id.tv_type), 2);
        waitFor(() -> ids(list).equals(Arrays.asList(614L)));
        tab.getView().findViewById(R.id.tv_all).performClick();
        waitFor(() -> ids(list).size() == 3);
        // Status position 6 matches none of the three; position 0 restores them.
        pickFilter(main, tab.getView().findViewById(R.id.tv_stauts), 6);
        waitFor(() -> ids(list).isEmpty());
        pickFilter(main, tab.getView().findViewById(R.id.tv_stauts), 0);
        waitFor(() -> ids(list).size() == 3);
        pickCity(main, tab.getView().findViewById(R.id.tv_start_city), 2, 2);
        waitFor(() -> ids(list).equals(Arrays.asList(613L)));
        open(main, list, 613);
        // Detaching and attaching runs the fragment's view teardown and rebuild; the wait then
        // expects all three rows again, the city filter no longer applied.
        main.getFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getFragmentManager().beginTransaction().attach(tab).commitNow();
        waitFor(() -> ids(list).size() == 3);

        // The intent this tap starts is replayed into a built CapacityMarketTaskListActivity.
        main.findViewById(R.id.tv_capacity_market).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CapacityMarketTaskListActivity market = Robolectric.buildActivity(CapacityMarketTaskListActivity.class, next).setup().get();
        PullToRefreshListView rows = (PullToRefreshListView) market.findViewById(R.id.task_list);
        waitFor(() -> ids(rows).size() == 3);
        // End-city pair 2,0 leaves only 614, and the status round trip below must keep that city
        // filter in place.
        pickCity(market, market.findViewById(R.id.tv_end_city), 2, 0);
        waitFor(() -> ids(rows).equals(Arrays.asList(614L)));
        pickFilter(market, market.findViewById(R.id.tv_stauts), 6);
        waitFor(() -> ids(rows).isEmpty());
        pickFilter(market, market.findViewById(R.id.tv_stauts), 0);
        waitFor(() -> ids(rows).equals(Arrays.asList(614L)));
        open(market, rows, 614);
    }

    @Test
    public void aFailedPullUpLoadsItsPageOnTheNextPullUp() throws Exception {
        login("13800000001");
        List<JsonObject> added = new ArrayList<>();
        // Rows are added under the server's lock, as the tests here do for every change made while
        // requests may be answered.
        synchronized (server) {
            for (int i = 0; i < 8; i++) {   // 11 market waybills: a second page of one
                // The copies keep 604's fields, so they match the same unfiltered market query.
                JsonObject copy = server.findById("waybills", 604).deepCopy();
                copy.addProperty("id", server.newId());
                server.table("waybills").add(copy);
                added.add(copy);
            }
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            PullToRefreshListView list = (PullToRefreshListView) tab(main).getView().findViewById(R.id.task_list);
            // The first page holds ten rows.
            waitFor(() -> ids(list).size() == 10);
            // The failed pull must not advance the page, so the next pull still fetches page two
            // and makes eleven.
            pullUpFailingThenAgain(list);
            waitFor(() -> ids(list).size() == 11);

            main.findViewById(R.id.tv_capacity_market).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            CapacityMarketTaskListActivity market = Robolectric.buildActivity(CapacityMarketTaskListActivity.class, next).setup().get();
            PullToRefreshListView rows = (PullToRefreshListView) market.findViewById(R.id.task_list);
            waitFor(() -> ids(rows).size() == 10);
            pullUpFailingThenAgain(rows);
            waitFor(() -> ids(rows).size() == 11);
        } finally {
            // Outstanding requests finish before the copies are removed, so no answer is built
            // from a half-restored table.
            finishRequests();
            synchronized (server) {
                for (JsonObject copy : added) {
                    server.table("waybills").remove(copy);
                }
            }
        }
    }

    @Test
    public void leavingBeforeTheTabsRequestFailsCrashesNothing() throws Exception {
        login("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CapacityMarketFragment tab = tab(main.get());
        // Lets the tab's first load complete before the failing pull starts.
        finishRequests();
        // The pull's request fails inside failing; requestsEnded returns once it has, and the
        // activity is then destroyed before its callbacks run. The test passes if nothing throws.
        failing(() -> {
            ((PullToRefreshListView) tab.getView().findViewById(R.id.task_list)).pull(Mode.PULL_FROM_START);
            requestsEnded();   // the failure waits on the main looper until the app has been left
            main.pause().stop().destroy();
        });
    }
}
