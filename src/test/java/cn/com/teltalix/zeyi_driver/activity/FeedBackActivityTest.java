/*
 * Submits feedback as the second driver: empty text is refused by a toast and stores nothing,
 * while typed text is trimmed before it is stored.
 */
package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends AppTestCase {

    @Test
    public void sendsFeedbackButNotAnEmptyOne() throws Exception {
        login("13800000002");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The pause gives a wrongly sent request time to reach the server before the test checks
        // that nothing was stored.
        Thread.sleep(200);
        assertTrue(server.select("feedbacks", "driverId", 2).isEmpty());
        assertFalse(activity.isFinishing());

        // The leading and trailing spaces must be gone from the stored content.
        type(activity, R.id.ed_content, "  运单列表希望能按发车时间排序  ");
        activity.findViewById(R.id.submit).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(activity.isFinishing());
        List<JsonObject> sent = server.select("feedbacks", "driverId", 2);
        assertEquals(1, sent.size());
        assertEquals("运单列表希望能按发车时间排序", sent.get(0).get("content").getAsString());
    }
}
