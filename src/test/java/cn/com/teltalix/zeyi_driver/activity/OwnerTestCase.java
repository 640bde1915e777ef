package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives car management (CarManageActivity, its two lists, the screens they open) for the seed's
 * owner 刘强, whose trucks and trailers are listed five a page, newest first.
 */
abstract class OwnerTestCase extends AppTestCase {

    static final String OWNER = "13800000131";

    @Before
    public void reset() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CarManageFragment.isRefreshed = false;
        CarTrailerManageFragment.isRefreshed = false;
    }

    /** Car management as the settings tab opens it for the owner, once his trucks show. */
    ActivityController<CarManageActivity> manage() throws Exception {
        login(OWNER);
        ActivityController<CarManageActivity> manage = Robolectric.buildActivity(CarManageActivity.class).setup();
        waitFor(() -> plates(manage.get()).size() == 5);
        return manage;
    }

    /** The list of the tab showing (trucks or trailers). */
    static PullToRefreshListView list(Activity manage) {
        ViewGroup content = manage.findViewById(R.id.car_list_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i).findViewById(R.id.car_list);
            }
        }
        return null;
    }

    static List<String> plates(Activity manage) {
        List<String> plates = new ArrayList<>();
        PullToRefreshListView list = list(manage);
        ListView view = list == null ? null : list.getRefreshableView();
        for (int i = 1; view != null && i < view.getAdapter().getCount(); i++) {
            plates.add(text(view.getAdapter().getView(i, null, view), R.id.car_number));
        }
        return plates;
    }

    /** Back on car management from a screen it started, as Android brings it back. */
    static void back(ActivityController<?> manage) {
        manage.pause().stop().restart().resume();
    }

    /** Taps the row with this plate (pulling up the next page if need be) and starts the detail it opens. */
    <T extends Activity> T open(Activity manage, String plate, Class<T> screen) throws Exception {
        if (!plates(manage).contains(plate)) {
            list(manage).pull(Mode.PULL_FROM_END);
            waitFor(() -> plates(manage).contains(plate));
        }
        shadowOf(list(manage).getRefreshableView()).performItemClick(plates(manage).indexOf(plate) + 1);
        return next(screen);
    }

    /** Starts the screen of this class once the app asks for it. */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(any).getNextStartedActivity()) != null
                && started[0].getComponent() != null && screen.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Hands the screen's result back to the one that started it. */
    static void finish(Activity started, Activity caller) {
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Taps this item of the popup showing (its list has this id). */
    void pick(int list, int item) {
        ListView options = shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(list);
        options.performItemClick(null, item, item);
    }

    /** Taps a button and then 确定 in the prompt it raises. */
    static void confirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        yes();
    }

    static void yes() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Picks a day a year ahead in the date row's picker. */
    static void date(Activity screen, int row) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 1);
        date(screen, row, day);
    }
}
