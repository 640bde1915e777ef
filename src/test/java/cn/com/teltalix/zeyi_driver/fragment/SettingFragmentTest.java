/*
 * Checks MainActivity's settings tab as the login leaves it. tab logs a seeded driver in, selects
 * the tab and waits until the name and both card totals show; tests then read views under ll_all
 * or tap entries. A tap is judged by what follows it: opened waits for the started intent and
 * checks its target and extras, while assertToast checks the latest toast and that nothing
 * started. scan plays the fuel-filling flow through to the scanner's result, and the server tables
 * are checked for what the screen sent.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.CarManageActivity;
import cn.com.teltalix.zeyi_driver.activity.ETCListActivity;
import cn.com.teltalix.zeyi_driver.activity.FeedBackActivity;
import cn.com.teltalix.zeyi_driver.activity.GasolineCardActivity;
import cn.com.teltalix.zeyi_driver.activity.GetCarActivity;
import cn.com.teltalix.zeyi_driver.activity.LoginActivity;
import cn.com.teltalix.zeyi_driver.activity.MainActivity;
import cn.com.teltalix.zeyi_driver.activity.MaintenanceListActivity;
import cn.com.teltalix.zeyi_driver.activity.MessageCenterListActivity;
import cn.com.teltalix.zeyi_driver.activity.MileageSettingActivity;
import cn.com.teltalix.zeyi_driver.activity.PrivacyProtocolActivity;
import cn.com.teltalix.zeyi_driver.activity.SchedulingTaskListActivity;
import cn.com.teltalix.zeyi_driver.activity.UserProtocolActivity;
import cn.com.teltalix.zeyi_driver.net.bean.CarBandDevice;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.zxing.ScanActivity;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends AppTestCase {

    /**
     * Set by tab or by the test itself; view, text, scan, opened and assertToast all read it.
     */
    private MainActivity main;

    @Test
    public void showsTheDriverTheTruckAndTheCards() throws Exception {
        tab("13800000001");
        assertEquals("张建国", text(R.id.name));
        assertEquals("13800000001", text(R.id.phone));
        assertEquals("京A12345", text(R.id.car_num));
        assertEquals("自营", text(R.id.tv_car_resouer));
        assertEquals("9.6", text(R.id.car_length));
        assertEquals("厢式", text(R.id.car_camionnette));
        // With a mileage date on record the setting link is hidden and the totals show.
        assertEquals(View.GONE, view(R.id.tv_milage).getVisibility());
        assertEquals("120000", text(R.id.total_mileage));
        assertEquals("130000", text(R.id.next_maintain_mileage));
        // Counts and balances are shown with their units appended, as in the texts below.
        assertEquals("2张", text(R.id.tv_petroleum_card_number));
        assertEquals("2680.5元", text(R.id.tv_fictitious_petroleum_card_number));
        assertEquals("860.5元", text(R.id.tv_ETC_number));
    }

    @Test
    public void aDriverWithoutATruckSeesDashesAndTheGuards() throws Exception {
        // A driver without a truck sees dashes and a hidden source label, and each truck-bound
        // entry answers with a toast instead of opening a screen.
        tab("13800000004");
        assertEquals("赵小军", text(R.id.name));
        assertEquals("—", text(R.id.car_num));
        assertEquals("—", text(R.id.car_length));
        assertEquals(View.INVISIBLE, view(R.id.tv_car_resouer).getVisibility());
        assertEquals(View.GONE, view(R.id.total_mileage).getVisibility());
        assertEquals("0张", text(R.id.tv_petroleum_card_number));
        assertEquals("0元", text(R.id.tv_fictitious_petroleum_card_number));
        assertEquals("0元", text(R.id.tv_ETC_number));
        assertToast(R.id.tv_milage, "未绑定车辆，无法设置里程数");
        assertToast(R.id.rl_oilCaed, "还未绑定车辆");
        assertToast(R.id.rl_ETC, "还未绑定车辆");
        assertToast(R.id.ll_maintenance, "未绑定车辆，不能进行维修保养");
        assertToast(R.id.ll_fuel_filling, "未绑定车辆，不能加油");
    }

    @Test
    public void itsEntriesOpenTheirScreensWithTheirExtras() throws Exception {
        login("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything started during setup so opened only sees intents from its own taps.
        shadowOf(main).clearNextStartedActivities();
        synchronized (server) { // the stand-in answers under this lock: the driver is not loaded yet
            main.findViewById(R.id.setting_rb).performClick();
            // Idling inside the lock runs the tab's setup while its requests cannot be answered,
            // so the message-centre tap meets an unloaded driver.
            shadowOf(main.getMainLooper()).idle();
            assertToast(R.id.ll_message_center, "数据未加载完，请稍后再试");
        }
        // Leaving the lock lets the loads finish; the virtual card total is the field waited on.
        waitFor(() -> text(R.id.tv_fictitious_petroleum_card_number).length() > 0);

        // The extras carry the loaded binding: two oil cards and one ETC card for this truck.
        assertEquals(2, ((CarBandDevice) opened(R.id.rl_oilCaed, GasolineCardActivity.class)
                .getParcelableExtra("carBandDevice")).getOilCard().size());
        assertEquals(1, ((CarBandDevice) opened(R.id.rl_ETC, ETCListActivity.class)
                .getParcelableExtra("carBandDevice")).getETC().size());
        Intent maintenance = opened(R.id.ll_maintenance, MaintenanceListActivity.class);
        // getLongExtra defaults to 0, so a missing extra fails these checks rather than passing
        // them.
        assertEquals(1, maintenance.getLongExtra("driverId", 0));
        assertEquals(101, maintenance.getLongExtra("truckId", 0));
        assertEquals("京A12345", maintenance.getStringExtra("license"));
        assertEquals(1, opened(R.id.ll_message_center, MessageCenterListActivity.class).getLongExtra("driverId", 0));
        opened(R.id.ll_car_manage, CarManageActivity.class);
        opened(R.id.ll_scheduling_task, SchedulingTaskListActivity.class);
        opened(R.id.ll_take_truck, GetCarActivity.class);
        opened(R.id.ll_idea_feedback, FeedBackActivity.class);
        opened(R.id.ll_intimity_protocol, PrivacyProtocolActivity.class);
        opened(R.id.ll_user_protocol, UserProtocolActivity.class);
        // The link is hidden for this truck, yet performClick still runs its listener, which
        // answers with a toast and starts nothing.
        assertToast(R.id.tv_milage, "数据错误，请退出重进");
    }

    @Test
    public void aTruckWithoutAMileageDateOffersTheMileageSetting() throws Exception {
        tab("13800000005");
        // Truck 103 has no mileage date, so the link shows, the totals hide and maintenance asks
        // for the setting first.
        assertEquals(View.VISIBLE, view(R.id.tv_milage).getVisibility());
        assertEquals(View.GONE, view(R.id.total_mileage).getVisibility());
        assertToast(R.id.ll_maintenance, "请先进行里程设置");
        Intent mileage = opened(R.id.tv_milage, MileageSettingActivity.class);
        // getIntExtra defaults to 0, so 1 proves the extra was set.
        assertEquals(1, mileage.getIntExtra("activityId", 0));
        assertEquals(103, mileage.getLongExtra("truckId", 0));
        assertEquals("京C20260", mileage.getStringExtra("license"));
        MileageSettingActivity setting = Robolectric.buildActivity(MileageSettingActivity.class, mileage).setup().get();
        setting.findViewById(R.id.tv_set).performClick();
        type(setting, R.id.total_mileage, "30000");
        type(setting, R.id.maintenance_mileage, "25000");
        // Calendar.NOVEMBER is 10, the zero-based month.
        date(setting, R.id.maintenance_time, new GregorianCalendar(2026, Calendar.NOVEMBER, 2));
        setting.findViewById(R.id.submit).performClick();
        waitForToast("设置车辆里程成功");
        assertTrue(setting.isFinishing());
        // Only the total mileage is checked on the stored truck.
        assertEquals(30000, server.findById("trucks", 103).get("mileage").getAsLong());
    }

    @Test
    public void scansAStationsCodeToRefuel() throws Exception {
        tab("13800000001");
        // Two codes, each checked below with its own stored type. The toast is reset between them
        // so the second wait cannot match the first toast.
        scan("G7_880012");
        waitForToast("申请加油成功");
        ShadowToast.reset();
        scan("ZY-3301");
        waitForToast("申请加油成功");
        // The test reads index 0 as the first scan: its code is stored with type 1, the second
        // with type 0.
        List<JsonObject> refuels = server.select("refuels", "driverId", 1, "truckId", 101);
        assertEquals("G7_880012", refuels.get(0).get("qrCode").getAsString());
        assertEquals(1, refuels.get(0).get("type").getAsInt());
        assertEquals("ZY-3301", refuels.get(1).get("qrCode").getAsString());
        assertEquals(0, refuels.get(1).get("type").getAsInt());
    }

    @Test
    public void aDriverTheRefuellingServiceDoesNotKnowIsRefused() throws Exception {
        tab("13800000002");
        scan("G7_880013");
        // The refusal must leave no refuels row for driver 2.
        waitForToast("该司机未开通找油加油服务");
        assertTrue(server.select("refuels", "driverId", 2).isEmpty());
    }

    @Test
    public void sharingIsNotAvailableAndTheDownloadCodeShows() throws Exception {
        tab("13800000001");
        // Counts toasts before and after the share item, so its tap must show none.
        int toasts = ShadowToast.shownToastCount();
        view(R.id.ll_share).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Five share targets are listed.
        assertEquals(5, share.getListView().getCount());
        shadowOf(share).clickOnItem(0);
        assertEquals(toasts, ShadowToast.shownToastCount());

        view(R.id.img_download_code).performClick();
        PopupWindow code = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(code.isShowing());
        // Opening the code popup dims the window to 0.7 alpha; the zero delta asks for that exact
        // float.
        assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void logsOut() throws Exception {
        tab("13800000001");
        view(R.id.btn_exit_login).performClick();
        // The defaults passed here, -1 and null, differ from the asserted values, so the checks
        // show both keys were overwritten rather than removed.
        assertEquals(0, SharedPre.getLong(app(), "driverId", -1));
        assertEquals("", SharedPre.getString(app(), "driverToken", null));
        Intent service = null;
        // Drains the started-services queue; the last one must be StrongService with canStop set.
        for (Intent next; (next = shadowOf(main).getNextStartedService()) != null; ) {
            service = next;
        }
        assertEquals(StrongService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("canStop", false));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen opens as a new task with the old one cleared, so back cannot return to
        // main.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
    }

    /** MainActivity as the login leaves it, on its settings tab once the driver and cards have loaded. */
    private void tab(String phone) throws Exception {
        login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting_rb).performClick();
        // Waiting on all three fields covers the driver request and both card totals, which may
        // arrive in any order.
        waitFor(() -> text(R.id.name).length() > 0 && text(R.id.tv_ETC_number).length() > 0
                && text(R.id.tv_fictitious_petroleum_card_number).length() > 0);
        // Clears intents from setup so each test starts with an empty queue.
        shadowOf(main).clearNextStartedActivities();
    }

    /** 加油, then the scanner's answer as Android hands it back to MainActivity. */
    private void scan(String code) {
        view(R.id.ll_fuel_filling).performClick();
        // The scanner is started for a result, under IntentIntegrator's request code, which the
        // result below is delivered with.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // receiveResult matches the started intent and delivers the code under
        // Intents.Scan.RESULT, as a scan would.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
    }

    private Intent opened(int entry, Class<?> screen) throws Exception {
        view(entry).performClick();
        Intent[] next = new Intent[1];
        // Polls rather than reading once, so a screen started after a posted step is still caught.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void assertToast(int entry, String message) {
        view(entry).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A guard toast must not also open a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private View view(int id) {
        // Searching from ll_all limits lookups to that layout's subtree.
        return main.findViewById(R.id.ll_all).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
