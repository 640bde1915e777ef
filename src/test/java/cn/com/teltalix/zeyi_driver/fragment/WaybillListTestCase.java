package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.SelectCityActivity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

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

    /** Taps a city tab, picks the province and city in SelectCityActivity, and hands its result back. */
    protected void pickCity(Activity activity, View tab, int province, int city) throws Exception {
        tab.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.list_province_city);
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(picker, "provinces")).isEmpty()
                && !((List<?>) ReflectionHelpers.getField(picker, "cities")).isEmpty());
        cities.performItemClick(null, province, province);
        cities.performItemClick(null, city, city);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Picks this position in the filter popup that the tab opens. */
    protected static void pickFilter(Activity activity, View tab, int position) {
        tab.performClick();
        ListView options = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, position, position);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
