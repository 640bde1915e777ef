/*
 * Pages through a driver's message list against the test server and opens one message. It also
 * checks the toasts for an empty list, for a request without a session and for a start without a
 * driver id. The list loads ten messages per page; a pull from the end appends the next page and a
 * pull from the start reloads the first. Positions in the list are shifted by one because position
 * 0 holds the header.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.MessageCenterList;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterListActivityTest extends AppTestCase {

    /** Opened as the settings screen and the main screen open it, with the driver's id. */
    private MessageCenterListActivity open(long driverId) {
        // The driver id travels as a long extra.
        Intent intent = new Intent(app(), MessageCenterListActivity.class).putExtra("driverId", driverId);
        return Robolectric.buildActivity(MessageCenterListActivity.class, intent).setup().get();
    }

    private static String title(ListView list, int index) {
        // Adding 1 skips the header, so index 0 is the first message.
        return ((MessageCenterList) list.getItemAtPosition(index + 1)).getTitle();
    }

    @Test
    public void pagesThroughTheMessagesAndReadsOne() throws Exception {
        login("13800000001");
        MessageCenterListActivity activity = open(1);
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.message_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() - 1 == 10);
        assertEquals("证件到期", title(list, 0));

        pull.pull(Mode.PULL_FROM_END);
        // Driver 1 has twelve messages: a full page of ten, then two more.
        waitFor(() -> list.getCount() - 1 == 12);
        assertEquals("保养提醒", title(list, 11));
        pull.pull(Mode.PULL_FROM_END);
        waitForToast("已加载全部数据");
        pull.pull(Mode.PULL_FROM_START);
        // A pull from the start replaces the list with the first page rather than adding to it.
        waitFor(() -> list.getCount() - 1 == 10);

        // Position 1 is the first message, whose content comes from message 502 on the server.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        MessageCenterInfoActivity info = Robolectric.buildActivity(MessageCenterInfoActivity.class, next).setup().get();
        assertEquals(server.findById("messages", 502).get("content").getAsString(),
                text(info, R.id.tv_content));
    }

    @Test
    public void aFailedPullUpLoadsItsPageOnTheNextOne() throws Exception {
        login("13800000001");
        PullToRefreshListView pull = (PullToRefreshListView) open(1).findViewById(R.id.message_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getCount() - 1 == 10);
        // The failing pull must not advance the page, so the next pull still brings messages 11
        // and 12.
        pullUpFailingThenAgain(pull);
        waitFor(() -> list.getCount() - 1 == 12);
        assertEquals("保养提醒", title(list, 11));
    }

    @Test
    public void aDriverWithoutMessagesIsTold() throws Exception {
        login("13800000002");
        open(2);
        waitForToast("暂无数据");
    }

    @Test
    public void aRequestWithoutASessionFails() throws Exception {
        // No login ran, so the request carries no session and the screen reports a failure.
        open(1);
        waitForToast("请求失败，请检查网络");
    }

    @Test
    public void withoutADriverNothingIsAsked() {
        Robolectric.buildActivity(MessageCenterListActivity.class).setup();
        // Without a driver id nothing is requested, so the toast is already shown and is read
        // without waiting.
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }
}
