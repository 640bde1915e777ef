package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;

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
        waitFor(() -> rows(activity) == 10);
        search(activity, "杭州", 0);
        waitForToast("暂无数据");
    }
}
