package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the two organisation pickers (fleet and ZeYi), which share their layout's ids.
 */
abstract class PickerTestCase extends AppTestCase {

    /** Data rows the picker's list shows (its header row not counted). */
    int rows(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.message_list)).getRefreshableView().getCount() - 1;
    }

    /** Types a name, searches, and waits until the list shows this many rows. */
    void search(Activity activity, String name, int expected) throws Exception {
        type(activity, R.id.message_name, name);
        activity.findViewById(R.id.tv_search).performClick();
        waitFor(() -> rows(activity) == expected);
    }

    /** A pull-up that failed and the next one: the next one brings the failed page's rows (12 in all). */
    void loadsTheFailedPageOnTheNextPullUp(Activity activity) throws Exception {
        waitFor(() -> rows(activity) == 10);
        pullUpFailingThenAgain(activity.findViewById(R.id.message_list));
        waitFor(() -> rows(activity) == 12);
    }

    /** Pulls up until all rows show, searches a name, taps one of the rows found and reads the result. */
    Intent pageThenPick(Activity activity, int total, String name, int found, int tapped) throws Exception {
        PullToRefreshListView list = activity.findViewById(R.id.message_list);
        waitFor(() -> rows(activity) == 10);
        list.pull(Mode.PULL_FROM_END);
        waitFor(() -> rows(activity) == total);
        search(activity, name, found);
        shadowOf(list.getRefreshableView()).performItemClick(tapped + 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
