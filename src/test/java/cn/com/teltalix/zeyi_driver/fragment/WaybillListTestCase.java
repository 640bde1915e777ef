package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the waybill lists' tests: reads the rows and works the filters as a user does. */
public abstract class WaybillListTestCase extends AppTestCase {

    /** As at a fresh start: a detail screen of another test may have asked the task list to reload. */
    @Before
    public void freshStart() {
        TaskFragment.isRefreshed = false;
    }

    /** The rows' waybill ids in this list (row 0 is the pull-to-refresh header). */
    protected static List<Long> ids(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i < rows.getCount(); i++) {
            ids.add(((Task) rows.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** Picks this position in the filter popup that the tab opens. */
    protected static void pickFilter(Activity activity, View tab, int position) {
        tab.performClick();
        ListView options = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, position, position);
    }
}
