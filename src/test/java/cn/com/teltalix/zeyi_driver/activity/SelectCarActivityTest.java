/*
 * Exercises the truck picker against the server object the base class provides: a seeded driver
 * with one truck, a newly built driver whose trucks run past one page, and a session the server
 * rejects. Each test logs in or sets the request headers first, builds the activity (which starts
 * loading during setup), then polls with waitFor until the list holds the expected rows before
 * reading or tapping them.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.CarListMessage;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SelectCarActivityTest extends AppTestCase {

    @Test
    public void picksOneOfTheDriversTrucksOrShowsItOnTheMap() throws Exception {
        login("13800000001");
        SelectCarActivity activity = Robolectric.buildActivity(SelectCarActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.car_list)).getRefreshableView();
        // Position 0 of the refreshable list is not a truck row, so a count of 2 means one truck,
        // and position 1 is that truck.
        waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("京A12345", text(row, R.id.car_number));

        row.findViewById(R.id.car_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
        // The defaults passed here are the opposite of the expected values (0 and true), so these
        // asserts fail if the extras were never put.
        assertEquals(101, map.getLongExtra("truckId", 0));
        assertFalse(map.getBooleanExtra("isTask", true));

        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CarListMessage truck = shadowOf(activity).getResultIntent().getParcelableExtra("carMessage");
        assertEquals(101, truck.getId());
        assertEquals("京A6789挂", truck.getTrailer().getTrailerLicense());
    }

    @Test
    public void aFailedPullUpLoadsItsPageOnTheNextOne() throws Exception {
        // A new driver who manages twelve trucks, copies of the seed's 101.
        long driverId = server.newId();
        // Twelve trucks is two more than the first page, which holds ten once the extra row at
        // position 0 is taken off in the waits below.
        for (int i = 0; i < 12; i++) {
            JsonObject truck = server.findById("trucks", 101).deepCopy();
            truck.addProperty("id", server.newId());
            truck.addProperty("managerId", driverId);
            truck.addProperty("license", "豫P" + truck.get("id").getAsLong());
            truck.remove("primaryDriver");
            server.table("trucks").add(truck);
        }
        // Logs in as the new driver by giving the shared client its id and a token the server
        // issued for that id.
        OkHttpUtils.setHeaders(String.valueOf(driverId), server.login(driverId));
        SelectCarActivity activity = Robolectric.buildActivity(SelectCarActivity.class, new Intent()).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.car_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() - 1 == 10);
        pullUpFailingThenAgain(pull);
        waitFor(() -> list.getCount() - 1 == 12);
    }

    @Test
    public void aLapsedSessionFails() throws Exception {
        OkHttpUtils.setHeaders("1", "lapsed");
        Robolectric.buildActivity(SelectCarActivity.class, new Intent()).setup();
        waitForToast("请求失败，请检查网络");
    }
}
