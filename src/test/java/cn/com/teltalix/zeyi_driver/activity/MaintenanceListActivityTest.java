/*
 * Drives the maintenance list and its edit and add screens against the test server. It covers
 * listing a truck's records and editing one with new projects, type, date, city and photo. It also
 * covers refusing input that has no usable price or a future date, and adding and editing a record
 * for an outsourced truck. Each flow logs in, starts the list with the extras the settings screen
 * passes, opens a row through an item click and builds the next screen from the intent that click
 * starts. Checks either read the screen's fields or fetch the stored record from the server after
 * the success toast.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaintenanceListActivityTest extends AppTestCase {

    @Test
    public void listsATrucksRecordsAndOpensOne() throws Exception {
        // Driver 1's truck 101 has two records, so one page holds them all.
        login("13800000001");
        MaintenanceListActivity list = list(1, 101, "京A12345").get();
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).contains("保养 BY2026100801"));
        ((PullToRefreshListView) list.findViewById(R.id.maintenance_list)).pull(Mode.PULL_FROM_END);
        // A pull from the end asks for another page, and with none left the screen answers at once
        // with this toast.
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

        UpdateMaintenanceActivity edit = open(list, "保养 BY2026100801", UpdateMaintenanceActivity.class);
        assertEquals("2026-10-08", text(edit, R.id.maintenance_time));
        assertEquals("北京市 北京市", text(edit, R.id.city));
        // Child 1 of the project rows is the second project, and its price field holds the loaded
        // value.
        assertEquals("60", text(((ViewGroup) edit.findViewById(R.id.ll_project)).getChildAt(1).findViewById(R.id.price)));
    }

    @Test
    public void fillsInARecordAndTheListShowsIt() throws Exception {
        login("13800000001");
        ActivityController<MaintenanceListActivity> controller = list(1, 101, "京A12345");
        MaintenanceListActivity list = controller.get();
        waitFor(() -> rows(list).contains("维修 WX2026110201"));
        UpdateMaintenanceActivity edit = open(list, "维修 WX2026110201", UpdateMaintenanceActivity.class);

        edit.findViewById(R.id.maintenance_type).performClick();
        // Item 0 of the type popup is the type that makes the mileage field appear; the stored
        // type then becomes "1" and the list row's prefix changes.
        pickFromPopup(0);
        assertTrue(edit.findViewById(R.id.mileage).isShown());
        // Calendar months are zero-based, so 10 here is stored as month 11.
        date(edit, R.id.maintenance_time, new GregorianCalendar(2026, 10, 20));
        edit.findViewById(R.id.img_add_project).performClick();
        // Two taps add the two project rows filled below, at children 0 and 1.
        edit.findViewById(R.id.img_add_project).performClick();
        ViewGroup projects = edit.findViewById(R.id.ll_project);
        type(projects.getChildAt(0).findViewById(R.id.project), "轮胎");
        type(projects.getChildAt(0).findViewById(R.id.price), "1200");
        type(projects.getChildAt(1).findViewById(R.id.project), "刹车片");
        type(projects.getChildAt(1).findViewById(R.id.price), "350.5");
        type(edit.findViewById(R.id.mileage), "125000");
        type(edit.findViewById(R.id.vehicle_name), "刘明");
        edit.findViewById(R.id.be4S).performClick();
        // Item 1 of the 4S popup is the choice stored as belong4s "false".
        pickFromPopup(1);
        pickCity(edit, edit.findViewById(R.id.city), 2, 2);
        type(edit.findViewById(R.id.address), "丰台区南四环西路18号");
        type(edit.findViewById(R.id.name), "张建国");
        type(edit.findViewById(R.id.remark), "换胎和刹车片");
        // Keeps the attachment id of the picked photo, to match it against the stored record.
        long photo = photo(edit, R.id.img_maintenance);
        edit.findViewById(R.id.submit).performClick();

        waitForToast("编辑保养记录成功");
        JsonObject record = server.findById("maintenances", 302);
        assertEquals("[{\"project\":\"轮胎\",\"price\":\"1200\"},{\"project\":\"刹车片\",\"price\":\"350.5\"}]", record.get("content").getAsString());
        // The cost is the sum of the row prices, 1200 + 350.5 = 1550.5, while each price stays in
        // content as the text that was typed.
        assertEquals(1550.5, record.get("cost").getAsDouble(), 0);
        assertEquals("1", record.get("type").getAsString());
        assertEquals("2026-11-20", record.get("occurrenceDate").getAsString());
        assertEquals("false", record.get("belong4s").getAsString());
        assertEquals(photo, record.get("attachmentId").getAsLong());
        assertEquals("洛阳市", record.get("city").getAsString());
        assertEquals(410300, record.get("cityCode").getAsLong());
        // Cycles the list through pause, stop and restart, as when the edit screen closes over it,
        // and afterwards the test expects the row to show the new type.
        controller.pause().stop().restart();
        waitFor(() -> rows(list).contains("保养 WX2026110201"));
    }

    @Test
    public void anEditKeepsTheLoadedCityCode() throws Exception {
        login("13800000001");
        MaintenanceListActivity list = list(1, 101, "京A12345").get();
        waitFor(() -> rows(list).contains("保养 BY2026100801"));
        UpdateMaintenanceActivity edit = open(list, "保养 BY2026100801", UpdateMaintenanceActivity.class);
        // A photo is picked before submitting and nothing else is touched, so the stored city code
        // and 4S flag must be the loaded ones.
        photo(edit, R.id.img_maintenance);
        edit.findViewById(R.id.submit).performClick();

        waitForToast("编辑保养记录成功");
        JsonObject record = server.findById("maintenances", 301);
        assertEquals(110100, record.get("cityCode").getAsLong());
        assertEquals("true", record.get("belong4s").getAsString());
    }

    @Test
    public void rowsWithoutAPriceCountForNothingAndNothingIsSent() throws Exception {
        login("13800000001");
        MaintenanceListActivity list = list(1, 101, "京A12345").get();
        waitFor(() -> rows(list).contains("保养 BY2026100801"));
        UpdateMaintenanceActivity edit = open(list, "保养 BY2026100801", UpdateMaintenanceActivity.class);
        ViewGroup projects = edit.findViewById(R.id.ll_project);
        type(projects.getChildAt(0).findViewById(R.id.price), "");
        // A price made only of a space counts as empty too, which leaves no row with a price.
        type(projects.getChildAt(1).findViewById(R.id.price), " ");
        edit.findViewById(R.id.submit).performClick();

        assertEquals("请填写至少一项项目和费用", ShadowToast.getTextOfLatestToast());
        // Gives any request that might have been sent time to arrive before the test checks that
        // the stored record is unchanged.
        Thread.sleep(200);
        assertTrue(server.findById("maintenances", 301).get("content").getAsString().contains("380"));
    }

    @Test
    public void aPriceThatIsNoNumberAndAnUnreadablePhotoAreToldAndNothingIsSent() throws Exception {
        login("13800000001");
        MaintenanceListActivity list = list(1, 101, "京A12345").get();
        waitFor(() -> rows(list).contains("保养 BY2026100801"));
        UpdateMaintenanceActivity edit = open(list, "保养 BY2026100801", UpdateMaintenanceActivity.class);
        // A lone dot is not a number, so the only remaining priced row drops out.
        type(((ViewGroup) edit.findViewById(R.id.ll_project)).getChildAt(1).findViewById(R.id.price), ".");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请填写至少一项项目和费用", ShadowToast.getTextOfLatestToast());

        // A photo that cannot be read is refused on the spot, before any submit.
        unreadable(edit, R.id.img_maintenance);
        assertEquals("选择失败，请重新选择", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(server.findById("maintenances", 301).get("content").getAsString().contains("\"60\""));
    }

    @Test
    public void withoutATruckTheAddScreenStillAnswersButSendsNothing() throws Exception {
        login("13800000002");
        // Started without truck extras, the screen shows a failure toast on create yet stays
        // usable.
        AddOutSourceMaintenanceActivity add = Robolectric.buildActivity(AddOutSourceMaintenanceActivity.class).setup().get();
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.submit).performClick();
        assertEquals("请选择保养车辆", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.img_back).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void addsAndEditsAnOutsourcedTrucksRecord() throws Exception {
        login("13800000002");
        // The truck id is put as a long, since an int extra would not be found by a long lookup.
        AddOutSourceMaintenanceActivity add = Robolectric.buildActivity(AddOutSourceMaintenanceActivity.class,
                new Intent().putExtra("truckId", 102L).putExtra("license", "京B54321")).setup().get();
        // Month 11 is the twelfth month, which matches the occurrence date used in the select
        // below.
        date(add, R.id.maintenance_time, new GregorianCalendar(2026, 11, 5));
        type(add.findViewById(R.id.mileage), "57000");
        add.findViewById(R.id.submit).performClick();
        waitForToast("添加外包车保养记录成功");
        assertTrue(add.isFinishing());
        // The truck and the date pick out the newly added record, whose number is only known after
        // the add.
        JsonObject record = server.select("maintenances", "truckId", 102, "occurrenceDate", "2026-12-05").get(0);
        assertEquals("京B54321", record.get("license").getAsString());

        MaintenanceListActivity list = list(2, 102, "京B54321").get();
        // Rows read as type then maintenance number, so the new record's row is built from its
        // stored number.
        String row = "保养 " + record.get("maintenanceNo").getAsString();
        waitFor(() -> rows(list).contains(row));
        UpdateMaintenanceOutSourceActivity edit = open(list, row, UpdateMaintenanceOutSourceActivity.class);
        assertEquals("2026-12-05", text(edit, R.id.maintenance_time));
        type(edit.findViewById(R.id.mileage), "57500");
        edit.findViewById(R.id.submit).performClick();
        waitForToast("编辑外包车保养记录成功");
        assertEquals("57500", record.get("mileage").getAsString());
    }

    @Test
    public void aDateAheadIsRefusedWithTheStandInsMessage() throws Exception {
        login("13800000002");
        AddOutSourceMaintenanceActivity add = Robolectric.buildActivity(AddOutSourceMaintenanceActivity.class,
                new Intent().putExtra("truckId", 102L).putExtra("license", "京B54321")).setup().get();
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow is taken from the clock, so the date lies ahead on any day the test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date(add, R.id.maintenance_time, tomorrow);
        type(add.findViewById(R.id.mileage), "58000");
        add.findViewById(R.id.submit).performClick();

        waitForToast("保养日期不能晚于今天");
        assertFalse(add.isFinishing());
        // No other record has this mileage, so an empty result shows that nothing was stored.
        assertTrue(server.select("maintenances", "mileage", "58000").isEmpty());
    }

    /** The list as the settings screen starts it. */
    private ActivityController<MaintenanceListActivity> list(long driverId, long truckId, String license) {
        // driverId and truckId are put as longs, for the same reason as the add screen's extra.
        return Robolectric.buildActivity(MaintenanceListActivity.class, new Intent()
                .putExtra("driverId", driverId).putExtra("truckId", truckId).putExtra("license", license)).setup();
    }

    /** The first line of each row the list shows. */
    private static List<String> rows(Activity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.maintenance_list)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Starts at 1 because position 0 holds the list's header.
        for (int i = 1; i < view.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, and its first text line is read.
            rows.add(text(view.getAdapter().getView(i, null, view).findViewById(android.R.id.text1)));
        }
        return rows;
    }

    /** Taps the row and starts the screen it asks for, which must be of this class. */
    private static <T extends Activity> T open(Activity list, String row, Class<T> screen) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.maintenance_list)).getRefreshableView();
        // The row's index in rows is shifted by one for the header, so the row must already be
        // listed, as the earlier waitFor calls ensure.
        shadowOf(view).performItemClick(rows(list).indexOf(row) + 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Fails if the click started a screen of any other class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void pickFromPopup(int item) {
        ListView options = shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        // Position and id are both given as the item index.
        options.performItemClick(null, item, item);
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
