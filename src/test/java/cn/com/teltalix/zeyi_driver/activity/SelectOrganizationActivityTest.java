package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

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
        offline(() -> pull.pull(Mode.PULL_FROM_END));
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        pull.pull(Mode.PULL_FROM_END);
        waitFor(() -> rows(activity) == 12);
    }

    /** Runs the action while every request fails as without a network (the list is open to all, so failing() can't). */
    private void offline(Runnable action) throws Exception {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            action.run();
            finishRequests();
        } finally {
            ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client);
        }
    }
}
