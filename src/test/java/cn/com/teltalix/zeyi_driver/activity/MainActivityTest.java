/*
 * Opens the main screen after a login and walks its four tabs. It checks that each tab shows
 * exactly one fragment filled with data from the test server. It also checks that the push client
 * id reaches the driver's record and that a background service is started with the driver's id and
 * token. Tabs are switched by clicking their radio buttons and idling the main looper, and list
 * sizes are read through rows, which leaves out position 0.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /** Opens the main screen as a login does. */
    private MainActivity open(String phone) {
        // Logging in first stores the session that the screen's requests need.
        login(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The one fragment view the container shows; the others are hidden. */
    private static View shown(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.container);
        View shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Fails if a second child is visible, so the result is the single shown fragment,
                // or null when none is shown.
                assertNull(shown);
                shown = container.getChildAt(i);
            }
        }
        return shown;
    }

    private View tab(MainActivity activity, int tab, String title) {
        activity.findViewById(tab).performClick();
        // Runs the queued fragment switch before the title and the visible child are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(activity, R.id.title));
        return shown(activity);
    }

    private static int rows(View fragment) {
        // Position 0 holds the list's header, so one less than the count is the number of waybills
        // shown.
        return ((PullToRefreshListView) fragment.findViewById(R.id.task_list)).getRefreshableView().getCount() - 1;
    }

    @Test
    public void theFourTabsShowTheirFragmentsThePushIdIsSentAndTheServiceStarts() throws Exception {
        // Clearing the stored push id first means the later wait can only pass once the screen has
        // sent it.
        server.findById("drivers", 1).remove("pushId");
        MainActivity activity = open("13800000001");
        View tasks = shown(activity);
        assertTrue(((RadioButton) activity.findViewById(R.id.task_rb)).isChecked());
        int own = server.select("waybills", "truckId", 101).size();
        // The task list loads a first page of at most ten, so a truck with 12 waybills would show
        // 10.
        waitFor(() -> rows(tasks) == Math.min(own, 10));
        View market = tab(activity, R.id.capacityMarket_rb, "运力集市");
        waitFor(() -> rows(market) == server.select("waybills", "market", true).size());
        View organisation = tab(activity, R.id.organization_rb, "组织");
        waitFor(() -> text(organisation, R.id.tv_fleet).equals("顺达车队") && text(organisation, R.id.tv_org).equals("泽宜物流"));
        View settings = tab(activity, R.id.setting_rb, "设置");
        waitFor(() -> text(settings, R.id.name).equals("张建国"));
        assertEquals("13800000001 京A12345", text(settings, R.id.phone) + " " + text(settings, R.id.car_num));
        // Coming back to the first tab must show the very same view, so the fragment is kept
        // rather than rebuilt.
        assertEquals(tasks, tab(activity, R.id.task_rb, "任务"));

        String clientId = PushManager.getInstance().getClientid(activity);
        waitFor(() -> {
            JsonElement pushId = server.findById("drivers", 1).get("pushId");
            return pushId != null && pushId.getAsString().equals(clientId);
        });
        Intent service;
        // Other services may start before it, so started services are taken in order until this
        // one appears.
        do {
            service = shadowOf((Application) app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(StrongService.class.getName()));
        assertEquals("1 " + SharedPre.getString(app(), "driverToken", ""), service.getStringExtra("userId") + " " + service.getStringExtra("token"));
    }

    @Test
    public void theOrganisationTabShowsNoFleetForADriverWithoutOne() throws Exception {
        MainActivity activity = open("13800000002");
        View organisation = tab(activity, R.id.organization_rb, "组织");
        // A driver without a fleet sees a placeholder in the fleet field, while the organisation
        // still loads.
        waitFor(() -> text(organisation, R.id.tv_fleet).equals("无"));
        assertEquals("泽宜物流北京分公司", text(organisation, R.id.tv_org));
    }
}
