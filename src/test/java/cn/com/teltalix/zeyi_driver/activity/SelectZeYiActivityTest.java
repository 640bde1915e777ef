/*
 * Runs the shared picker checks on the organisation picker, plus two searches: one that matches
 * nothing and ends in a no-data toast, and one whose match has no address.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SelectZeYiActivityTest extends PickerTestCase {

    @Test
    public void picksAnOrganisationAfterPagingAndSearching() throws Exception {
        SelectZeYiActivity activity = Robolectric.buildActivity(SelectZeYiActivity.class).setup().get();
        // 13 organisations, the root one left out.
        ZeYiMessage org = pageThenPick(activity, 12, "州", 2, 1).getParcelableExtra("messageInfo");
        assertEquals(409, org.getId());
        assertEquals("泽宜物流郑州分公司", org.getName());
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheList() throws Exception {
        SelectZeYiActivity activity = Robolectric.buildActivity(SelectZeYiActivity.class).setup().get();
        // Ten rows is a full first page; the search starts only after that page has loaded.
        waitFor(() -> rows(activity) == 10);
        search(activity, "杭州", 0);
        waitForToast("暂无数据");
    }

    @Test
    public void anOrganisationWithoutAnAddressShowsNoneInARecycledRow() throws Exception {
        SelectZeYiActivity activity = Robolectric.buildActivity(SelectZeYiActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_list)).getRefreshableView();
        // Requires at least two child views, so child 1 already exists and is reused when the
        // search result is drawn.
        waitFor(() -> rows(activity) == 10 && list.getChildCount() > 1);
        search(activity, "沈阳", 1);
        waitFor(() -> "泽宜物流沈阳分公司".equals(text(list.getChildAt(1), R.id.fleet_name)));
        // An empty remark shows the reused row did not keep the address it held for the first
        // page.
        assertEquals("", text(list.getChildAt(1), R.id.fleet_remark));
    }

    @Test
    public void aFailedPullUpLoadsItsPageOnTheNextOne() throws Exception {
        loadsTheFailedPageOnTheNextPullUp(Robolectric.buildActivity(SelectZeYiActivity.class).setup().get());
    }
}
