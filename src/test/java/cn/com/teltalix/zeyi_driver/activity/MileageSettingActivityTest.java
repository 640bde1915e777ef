/*
 * Takes one owner from car management to a truck's detail, through the mileage setting screen and
 * back. It checks each validation toast in turn, then the values the detail shows once the result
 * comes back. Reopening the truck from the list then shows that the values persist.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.view.View;

import cn.com.teltalix.zeyi_driver.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class MileageSettingActivityTest extends OwnerTestCase {

    @Test
    public void setsATrucksMileageWhichItsDetailThenShows() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        CarInfoActivity info = open(manage.get(), "冀A13001", CarInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.set_mileage).getVisibility());
        info.findViewById(R.id.set_mileage).performClick();
        MileageSettingActivity setting = next(MileageSettingActivity.class);
        assertEquals("冀A13001 0", texts(setting, R.id.license, R.id.remind_mileage));
        setting.findViewById(R.id.tv_set).performClick();
        type(setting, R.id.total_mileage, "88000");
        // The last-maintenance mileage, 89000, is above the 88000 total, so this submit is refused
        // before any other check.
        type(setting, R.id.maintenance_mileage, "89000");
        setting.findViewById(R.id.submit).performClick();
        assertEquals("上次保养里程不能大于总里程", ShadowToast.getTextOfLatestToast());
        // At 82000 the mileage rule passes, so the next refusal comes from the date that is still
        // empty.
        type(setting, R.id.maintenance_mileage, "82000");
        setting.findViewById(R.id.submit).performClick();
        assertEquals("上次保养日期不能为空", ShadowToast.getTextOfLatestToast());
        date(setting, R.id.maintenance_time, new GregorianCalendar(2026, Calendar.OCTOBER, 12));
        setting.findViewById(R.id.submit).performClick();
        waitForToast("设置车辆里程成功");

        // finish asserts that the setting screen is finishing and hands its result to the detail,
        // which then hides its set-mileage button.
        finish(setting, info);
        assertEquals(View.GONE, info.findViewById(R.id.set_mileage).getVisibility());
        waitFor(() -> texts(info, R.id.tv_last_maintain_mileage).equals("82000 km"));
        // The next maintenance mileage of 92000 is the last 82000 plus the 10000 interval.
        assertEquals("88000 km 92000 km 2026-10-12 10000 km", texts(info, R.id.tv_total_mileage, R.id.tv_next_maintain_mileage,
                R.id.tv_last_maintain_time, R.id.tv_maintain_interval));
        // Resuming the list and tapping the row again starts a new detail screen, so its values
        // come from a fresh load rather than from the first detail.
        back(manage);
        CarInfoActivity again = open(manage.get(), "冀A13001", CarInfoActivity.class);
        assertEquals("88000 km 92000 km", texts(again, R.id.tv_total_mileage, R.id.tv_next_maintain_mileage));
        assertEquals(View.GONE, again.findViewById(R.id.set_mileage).getVisibility());
    }
}
