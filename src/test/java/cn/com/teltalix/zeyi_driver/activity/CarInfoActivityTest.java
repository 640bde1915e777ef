/*
 * Tests the detail screens car management opens for a truck, a head, a head with trailer and a
 * trailer. Each test opens a detail by plate, then works its buttons or its 管理 popup into an
 * editor, a bind screen or a delete confirmation. It checks the toast and the record the server
 * keeps, then goes back to car management to reopen the detail or wait for the list to reload. A
 * detail finishes after each change, so every later step opens it again.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details car management opens for each kind, and what is done from them. */
public class CarInfoActivityTest extends OwnerTestCase {

    @Test
    public void bindsTwoDriversFoundByPhoneAndUnbindsOne() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        CarInfoActivity info = open(manage.get(), "冀A13002", CarInfoActivity.class);
        // The maintenance labels fill in after a request, so the test waits for the last-maintain
        // mileage before reading the rest.
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.tv_last_maintain_mileage).equals("90000 km"));
        assertEquals("95000 km 2026-09-01 10000 km 100000 km",
                texts(info, R.id.tv_total_mileage, R.id.tv_last_maintain_time, R.id.tv_maintain_interval, R.id.tv_next_maintain_mileage));
        bindDriver(manage, info, R.id.btn_zhu_driver, "13800000131", "绑定主驾驶成功");
        // The first bind finishes the detail, so it is opened again for the co-driver seat.
        bindDriver(manage, open(manage.get(), "冀A13002", CarInfoActivity.class), R.id.btn_fu_driver, "13800000132", "绑定副驾驶成功");

        CarInfoActivity bound = open(manage.get(), "冀A13002", CarInfoActivity.class);
        // With both seats filled, both seat buttons read 解绑.
        assertEquals("刘强 13800000131 解绑 赵磊 13800000132 解绑",
                texts(bound, R.id.tv_zhu_name, R.id.tv_zhu_phone, R.id.btn_zhu_driver, R.id.tv_fu_name, R.id.tv_fu_phone, R.id.btn_fu_driver));
        // Unbinding the co-driver finishes the detail. Reopened, it keeps 刘强 in the main seat, and
        // the co-driver button reads 绑定 again.
        confirm(bound, R.id.btn_fu_driver);
        waitForToast("解绑副驾驶成功");
        assertTrue(bound.isFinishing());
        back(manage);
        assertEquals("刘强 解绑 绑定", texts(open(manage.get(), "冀A13002", CarInfoActivity.class), R.id.tv_zhu_name, R.id.btn_zhu_driver, R.id.btn_fu_driver));
    }

    @Test
    public void editsAndDeletesTrucks() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        CarInfoActivity info = open(manage.get(), "冀A13005", CarInfoActivity.class);
        // Item 0 of 管理 opens the editor filled from the record; the load shows with one decimal as
        // 12.0.
        AddCarActivity edit = manageChoice(info, 0, AddCarActivity.class);
        assertEquals("冀A13005 7.6 冷藏 12.0", texts(edit, R.id.ed_car_num, R.id.tv_car_long, R.id.tv_car_camionnette, R.id.ed_load));
        type(edit, R.id.ed_load, "14");
        edit.findViewById(R.id.submit).performClick();
        waitForToast("修改车辆成功");
        finish(edit, info);
        assertTrue(info.isFinishing());
        assertEquals("14", server.find("trucks", "license", "冀A13005").get("load").getAsString());

        back(manage);
        CarHeadAndTrailerInfoActivity both = open(manage.get(), "冀A13004", CarHeadAndTrailerInfoActivity.class);
        assertEquals("冀A13004 冀A1314挂 平板", texts(both, R.id.tv_car_head_num, R.id.tv_car_trailer_num, R.id.tv_car_type));
        assertEquals(View.GONE, both.findViewById(R.id.img_fu_phone).getVisibility());
        assertEquals("60000 km 70000 km", mileageSet(both));
        AddHeadActivity head = manageChoice(both, 0, AddHeadActivity.class);
        assertEquals("冀A13004 2027-08-31", texts(head, R.id.ed_car_hrad_num, R.id.xingshi_time));
        date(head, R.id.ll_xingshi);
        head.findViewById(R.id.submit).performClick();
        waitForToast("修改车头成功");
        finish(head, both);
        assertTrue(both.isFinishing());
        // The record's end time must equal the label after the pick, so the check doesn't rest on
        // which day was chosen.
        assertEquals(text(head.getWindow().getDecorView(), R.id.xingshi_time),
                server.find("trucks", "license", "冀A13004").get("vehicleLicenseEndTime").getAsString());

        back(manage);
        CarInfoActivity doomed = open(manage.get(), "冀A13006", CarInfoActivity.class);
        doomed.findViewById(R.id.tv_manage).performClick();
        // Item 1 of 管理 asks to delete, and yes() answers the confirmation.
        pick(R.id.select_item_list, 1);
        yes();
        waitForToast("删除车辆成功");
        assertNull(server.find("trucks", "license", "冀A13006"));
        back(manage);
        // The reloaded list holds five plates, without the deleted one.
        waitFor(() -> plates(manage.get()).size() == 5 && !plates(manage.get()).contains("冀A13006"));
    }

    @Test
    public void bindsATrailerToAHeadAndUnbindsIt() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        CarHeadInfoActivity head = open(manage.get(), "冀A13003", CarHeadInfoActivity.class);
        assertEquals("60000 km 70000 km", mileageSet(head));
        // With no trailer bound, the head's trailer button leads to BindCartrailerActivity once
        // confirmed.
        confirm(head, R.id.btn_band_trailer);
        BindCartrailerActivity bind = next(BindCartrailerActivity.class);
        ListView trailers = ((PullToRefreshListView) bind.findViewById(R.id.car_trailer_list)).getRefreshableView();
        waitFor(() -> trailers.getCount() == 6);
        PullToRefreshListView pull = (PullToRefreshListView) bind.findViewById(R.id.car_trailer_list);
        // A failed page load followed by a retry must still add rows beyond the first six.
        pullUpFailingThenAgain(pull);
        waitFor(() -> trailers.getCount() > 6);
        type(bind, R.id.driver_phone, "1315");
        bind.findViewById(R.id.tv_search).performClick();
        waitFor(() -> trailers.getCount() == 2);
        // Position 1 holds the only match for 1315 in a count of 2.
        View row = trailers.getAdapter().getView(1, null, trailers);
        assertEquals("冀A1315挂", text(row, R.id.car_number));
        row.findViewById(R.id.btn_band).performClick();
        waitForToast("绑定挂车成功");
        finish(bind, head);
        assertTrue(head.isFinishing());

        back(manage);
        CarHeadAndTrailerInfoActivity both = open(manage.get(), "冀A13003", CarHeadAndTrailerInfoActivity.class);
        // Once bound, the head opens as a head-and-trailer detail showing the trailer's length
        // 15.0米, and the same button now unbinds.
        assertEquals("冀A13003 冀A1315挂 15.0米", texts(both, R.id.tv_car_head_num, R.id.tv_car_trailer_num, R.id.tv_car_long));
        confirm(both, R.id.btn_band_trailer);
        waitForToast("解绑挂车成功");
        assertTrue(both.isFinishing());
        back(manage);
        open(manage.get(), "冀A13003", CarHeadInfoActivity.class);
        // After unbinding, the head opens as a plain head again, and the trailer record has no
        // truck.
        assertNull(server.find("trailers", "trailerLicense", "冀A1315挂").get("truck"));
    }

    @Test
    public void editsAndDeletesTrailers() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        manage.get().findViewById(R.id.tv_trailer).performClick();
        waitFor(() -> plates(manage.get()).size() == 5 && plates(manage.get()).get(0).endsWith("挂"));
        CarTrailerInfoActivity trailer = open(manage.get(), "冀A1312挂", CarTrailerInfoActivity.class);
        // A trailer with no head bound shows 无 in the head field.
        assertEquals("冀A1312挂 无 高栏", texts(trailer, R.id.car_number, R.id.tv_car_head_num, R.id.tv_car_type));
        AddTrailerActivity edit = manageChoice(trailer, 0, AddTrailerActivity.class);
        // The volume 80.0 is replaced by 84 and read back from the trailer record.
        assertEquals("冀A1312挂 13.5 80.0", texts(edit, R.id.ed_car_num, R.id.tv_car_long, R.id.ed_bulk));
        type(edit, R.id.ed_bulk, "84");
        edit.findViewById(R.id.submit).performClick();
        waitForToast("修改挂车成功");
        finish(edit, trailer);
        assertTrue(trailer.isFinishing());
        assertEquals("84", server.find("trailers", "trailerLicense", "冀A1312挂").get("volume").getAsString());

        back(manage);
        CarTrailerInfoActivity doomed = open(manage.get(), "冀A1313挂", CarTrailerInfoActivity.class);
        doomed.findViewById(R.id.tv_manage).performClick();
        pick(R.id.select_item_list, 1);
        yes();
        waitForToast("删除挂车成功");
        back(manage);
        waitFor(() -> plates(manage.get()).size() == 5 && !plates(manage.get()).contains("冀A1313挂"));
        assertNull(server.find("trailers", "trailerLicense", "冀A1313挂"));
    }

    /** Binds the driver with this phone to the detail's seat through BindDriverActivity. */
    private void bindDriver(ActivityController<CarManageActivity> manage, Activity info, int seat, String phone, String done) throws Exception {
        // Searches this phone, then a number no driver has, to see the not-found toast, then this
        // phone again before binding.
        confirm(info, seat);
        BindDriverActivity bind = next(BindDriverActivity.class);
        type(bind, R.id.driver_phone, phone);
        bind.findViewById(R.id.tv_search).performClick();
        ListView drivers = ((PullToRefreshListView) bind.findViewById(R.id.driver_list)).getRefreshableView();
        // The driver list counts one row besides the results: one match gives 2 here, and no match
        // gives 1 below.
        waitFor(() -> drivers.getCount() == 2);
        type(bind, R.id.driver_phone, "13899999999");
        bind.findViewById(R.id.tv_search).performClick();
        waitForToast("未查到该司机");
        assertEquals(1, drivers.getCount());
        type(bind, R.id.driver_phone, phone);
        bind.findViewById(R.id.tv_search).performClick();
        waitFor(() -> drivers.getCount() == 2);
        // Row 1 is the driver found; row 0 is the extra row.
        drivers.getAdapter().getView(1, null, drivers).findViewById(R.id.btn_bind).performClick();
        waitForToast(done);
        finish(bind, info);
        assertTrue(info.isFinishing());
        back(manage);
    }

    /** Hands this detail the answer MileageSettingActivity gives after saving; returns the two mileage labels. */
    private static String mileageSet(Activity detail) {
        detail.findViewById(R.id.set_mileage).performClick();
        Intent setting = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The result carries both mileages as long extras plus a date string, and the returned
        // labels show the mileages with km.
        shadowOf(detail).receiveResult(setting, Activity.RESULT_OK, new Intent().putExtra("mileage", 60000L)
                .putExtra("nextMaintainMileage", 70000L).putExtra("mileageDate", "2026-10-12"));
        return texts(detail, R.id.tv_total_mileage, R.id.tv_next_maintain_mileage);
    }

    /** Taps 管理 and this item of its popup; starts the screen it opens. */
    private <T extends Activity> T manageChoice(Activity detail, int item, Class<T> screen) throws Exception {
        detail.findViewById(R.id.tv_manage).performClick();
        pick(R.id.select_item_list, item);
        return next(screen);
    }
}
