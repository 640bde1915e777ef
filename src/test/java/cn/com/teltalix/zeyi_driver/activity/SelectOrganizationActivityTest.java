package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class SelectOrganizationActivityTest extends PickerTestCase {

    @Test
    public void picksAFleetAfterPagingAndSearching() throws Exception {
        SelectOrganizationActivity activity = Robolectric.buildActivity(SelectOrganizationActivity.class).setup().get();
        MessageInfo fleet = pageThenPick(activity, 12, "顺", 3, 1).getParcelableExtra("messageInfo");
        assertEquals(303, fleet.getId());
        assertEquals("安顺车队", fleet.getName());
    }

    @Test
    public void aFailedPullUpLoadsItsPageOnTheNextOne() throws Exception {
        SelectOrganizationActivity activity = Robolectric.buildActivity(SelectOrganizationActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.message_list);
        waitFor(() -> rows(activity) == 10);
        failing(() -> pull.pull(Mode.PULL_FROM_END));
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        pull.pull(Mode.PULL_FROM_END);
        waitFor(() -> rows(activity) == 12);
    }
}
