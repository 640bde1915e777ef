/*
 * Runs the shared picker checks from PickerTestCase on the fleet picker: paging and searching
 * before a pick, and retrying a page whose pull-up failed. The picked fleet is read from the
 * result intent under the key messageInfo.
 */
package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;


import org.junit.Test;
import org.robolectric.Robolectric;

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
        loadsTheFailedPageOnTheNextPullUp(Robolectric.buildActivity(SelectOrganizationActivity.class).setup().get());
    }
}
