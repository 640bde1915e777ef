/*
 * Exercises the screen that binds one of a route's trailers to a waybill: a bind that closes the
 * screen and updates the stored waybill, a bind the server refuses, the result handed back to the
 * waybill detail screen, and paging through a route's trailers. Most tests go through bind, which
 * opens the screen the way the detail screen does and taps one row's bind button. The tests then
 * check the toast, whether the activity is finishing, and the server's waybill record.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.TaskFragment;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.net.bean.TaskBindTrailer;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskBindTrailerActiviyTest extends WaybillTestCase {

    /** Opens the screen for this waybill as its detail screen does and taps 绑定 on row i of the route's trailers. */
    private TaskBindTrailerActiviy bind(long waybillId, int i, int count) throws Exception {
        login("13800000001");
        Task task = myWaybill(waybillId);
        Intent intent = new Intent(app(), TaskBindTrailerActiviy.class)
                .putExtra("truckId", task.getTruckId()).putExtra("routeId", task.getRoute().getId());
        TaskBindTrailerActiviy activity = Robolectric.buildActivity(TaskBindTrailerActiviy.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.car_trailer_list)).getRefreshableView();
        // The adapter holds one extra row at position 0, so count trailers give count + 1 rows and
        // trailer i sits at i + 1.
        waitFor(() -> list.getAdapter().getCount() == count + 1);
        list.getAdapter().getView(i + 1, null, list).findViewById(R.id.btn_band).performClick();
        return activity;
    }

    @Test
    public void bindsOneOfTheRoutesTrailersToTheWaybill() throws Exception {
        // Row 1 of the two trailers on waybill 603's route; the server then records trailer 212 on
        // the waybill.
        TaskBindTrailerActiviy activity = bind(603, 1, 2);

        waitForToast("运单绑定车挂成功");
        assertTrue(activity.isFinishing());
        assertEquals(212, server.findById("waybills", 603).get("trailerId").getAsLong());
    }

    @Test
    public void aRefusedBindShowsTheStandInsMessage() throws Exception {
        TaskBindTrailerActiviy activity = bind(602, 0, 1);

        waitForToast("该线路没有待发车的运单");
        assertFalse(activity.isFinishing());
        // Gson returns null for an absent member, so this checks the refusal left no trailer on
        // the waybill.
        assertNull(server.findById("waybills", 602).get("trailerId"));
    }

    @Test
    public void aSuccessfulBindClosesTheWaybillScreenAndFlagsTheTaskListForReload() throws Exception {
        // The flag is static and outlives each test, so it is cleared first; the final assert then
        // proves this run set it.
        TaskFragment.isRefreshed = false;
        login("13800000001");
        Intent waybill = new Intent(app(), TruckCarTaskInfoActivity.class).putExtra("task", myWaybill(603));
        TruckCarTaskInfoActivity info = Robolectric.buildActivity(TruckCarTaskInfoActivity.class, waybill).setup().get();
        info.findViewById(R.id.tv_bind_trailer).performClick();
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        // The bind screen is built separately, and its result is fed by hand to the detail screen
        // the way the system would deliver it to the caller.
        TaskBindTrailerActiviy activity = bind(603, 1, 2);

        waitForToast("运单绑定车挂成功");
        shadowOf(info).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(info.isFinishing());
        assertTrue(TaskFragment.isRefreshed);
    }

    @Test
    public void aPageWhoseLoadFailedIsAskedForAgainOnTheNextPullUp() throws Exception {
        login("13800000001");
        long route = server.newId();
        // The eleven copies of trailer 211 get a new route id, so that route holds just these
        // trailers: ten on the first page and one left for the next.
        synchronized (server) {
            for (int i = 1; i <= 11; i++) {
                JsonObject trailer = server.findById("routeTrailers", 211).deepCopy();
                trailer.addProperty("routeId", route);
                trailer.addProperty("id", server.newId());
                trailer.addProperty("trailerLicense", "豫B" + (2300 + i) + "挂");
                server.table("routeTrailers").add(trailer);
            }
        }
        Intent intent = new Intent(app(), TaskBindTrailerActiviy.class).putExtra("truckId", 101L).putExtra("routeId", route);
        TaskBindTrailerActiviy activity = Robolectric.buildActivity(TaskBindTrailerActiviy.class, intent).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.car_trailer_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);

        pullUpFailingThenAgain(pull);
        waitFor(() -> list.getAdapter().getCount() == 11 + 1);
        // Trailer 11 was given 2300 + 11, so its license ends in 2311 and it sits at position 11,
        // behind the extra first row.
        assertEquals("豫B2311挂", ((TaskBindTrailer) list.getItemAtPosition(11)).getTrailerLicense());
    }
}
