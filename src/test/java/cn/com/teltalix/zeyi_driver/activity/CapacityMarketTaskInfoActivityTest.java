/*
 * Tests how one waybill shows in its task list row and on the market detail screen. Each test
 * builds a row with TaskListAdapter, then the detail activity from an intent carrying the same
 * Task. The first test takes record 604 as a logged-in driver receives it. The second builds the
 * Task from a trimmed copy of that record.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.TaskListAdapter;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CapacityMarketTaskInfoActivityTest extends WaybillTestCase {

    @Test
    public void showsAMarketWaybillFromItsRow() throws Exception {
        login("13800000001");
        Task task = waybill("https://driver-api.example/api/mobile/driver/waybill/capacity/market", 604);
        // A FrameLayout parent lets the adapter inflate the row without a list; the row's second
        // road city reads 信阳市.
        View row = new TaskListAdapter(app(), Collections.singletonList(task)).getView(0, null, new FrameLayout(app()));
        assertEquals("信阳市", text(row, R.id.tv_road_city2));

        Intent intent = new Intent(app(), CapacityMarketTaskInfoActivity.class).putExtra("task", task);
        CapacityMarketTaskInfoActivity activity = Robolectric.buildActivity(CapacityMarketTaskInfoActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("YD202612040004", text(screen, R.id.tv_task_num));
        // The route reads start, two road cities and end: 郑州市, 许昌市, 信阳市, 武汉市.
        assertEquals("郑州市 许昌市 信阳市 武汉市", text(screen, R.id.tv_start_city) + " " + text(screen, R.id.tv_road_city1)
                + " " + text(screen, R.id.tv_road_city2) + " " + text(screen, R.id.tv_end_city));
        assertEquals("汽运运单 高栏 13", text(screen, R.id.tv_task_type) + " " + text(screen, R.id.tv_car_type) + " " + text(screen, R.id.tv_car_length));
        assertEquals("王建明", text(screen, R.id.tv_dispatch_name));

        // The phone button starts a dial intent whose tel: URI carries the dispatcher's phone.
        activity.findViewById(R.id.img_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:13600000006", dial.getData().toString());
    }

    @Test
    public void showsAWaybillWithoutRouteOrSites() throws Exception {
        // deepCopy leaves the server's record 604 untouched while route is dropped and siteList
        // becomes an empty JSON array string.
        JsonObject json = server.findById("waybills", 604).deepCopy();
        json.remove("route");
        json.addProperty("siteList", "[]");
        // Gson builds the Task straight from the JSON, so no request is made.
        Task task = new Gson().fromJson(json, Task.class);
        View row = new TaskListAdapter(app(), Collections.singletonList(task)).getView(0, null, new FrameLayout(app()));
        assertEquals("无", text(row, R.id.predict_time));
        Intent intent = new Intent(app(), CapacityMarketTaskInfoActivity.class).putExtra("task", task);
        CapacityMarketTaskInfoActivity activity = Robolectric.buildActivity(CapacityMarketTaskInfoActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Without a route, both the predicted time and the line name fall back to 无, while the
        // waybill number still shows.
        assertEquals("无 无 YD202612040004", text(screen, R.id.predict_time) + " " + text(screen, R.id.tv_line_name) + " " + text(screen, R.id.tv_task_num));
    }
}
