/*
 * Tests the task list tab of MainActivity against the `server` object inherited from AppTestCase.
 * Each test logs a driver in, builds MainActivity through Robolectric, and works its
 * PullToRefreshListView with pulls, filter taps and row clicks. It then waits until the rows'
 * waybill ids, read by ids(), match the expected list. The tests cover paging, filtering, opening
 * the detail screen of each category, failed requests and an expired session.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.LoginActivity;
import cn.com.teltalix.zeyi_driver.activity.MainActivity;
import cn.com.teltalix.zeyi_driver.activity.ShortTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.TruckCarTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.TruckCarsTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskFragmentTest extends WaybillListTestCase {

    /**
     * Passes as long as nothing throws. The pull's request runs under failing(), and the activity
     * is torn down while that failure is still pending, so the fragment's failure handling meets a
     * destroyed screen.
     */
    @Test
    public void leavingBeforeTheListsRequestFailsCrashesNothing() throws Exception {
        login("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        finishRequests();
        failing(() -> {
            ((PullToRefreshListView) main.get().findViewById(R.id.task_list)).pull(Mode.PULL_FROM_START);
            requestsEnded();   // the failure waits on the main looper until the app has been left
            main.pause().stop().destroy();
        });
    }

    @Test
    public void listsPagesFiltersAndOpensTheDetailOfEachCategory() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.task_list);
        // The eleven waybills in list order; 604 is not among them. A page holds ten, so the first
        // load shows 601 to 611, one pull from the end adds 612, and a further pull only shows the
        // all-loaded toast.
        List<Long> all = Arrays.asList(601L, 602L, 603L, 605L, 606L, 607L, 608L, 609L, 610L, 611L, 612L);
        waitFor(() -> ids(list).equals(all.subList(0, 10)));
        list.pull(Mode.PULL_FROM_END);
        waitFor(() -> ids(list).equals(all));
        list.pull(Mode.PULL_FROM_END);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // A pull from the start goes back to the first page, so the list shrinks from 11 rows to
        // 10.
        list.pull(Mode.PULL_FROM_START);
        waitFor(() -> ids(list).size() == 10);

        // The filters narrow one another: the start city leaves 7 waybills, the end city leaves 2
        // of those, and the status leaves only 602.
        pickCity(main, main.findViewById(R.id.tv_start_city), 2, 0);
        waitFor(() -> ids(list).equals(Arrays.asList(601L, 602L, 603L, 605L, 608L, 610L, 612L)));
        pickCity(main, main.findViewById(R.id.tv_end_city), 3, 0);
        waitFor(() -> ids(list).equals(Arrays.asList(602L, 610L)));
        pickFilter(main, main.findViewById(R.id.tv_stauts), 2);
        waitFor(() -> ids(list).equals(Arrays.asList(602L)));
        main.findViewById(R.id.tv_all).performClick();
        waitFor(() -> ids(list).size() == 10);
        // 611 appears here although the start-city filter had excluded it, which shows that tv_all
        // cleared the city and status filters, not only the type.
        pickFilter(main, main.findViewById(R.id.tv_type), 2);
        waitFor(() -> ids(list).equals(Arrays.asList(605L, 608L, 611L)));
        Fragment tab = main.getFragmentManager().getFragments().get(0);
        // Detaching and re-attaching the tab brings back the unfiltered first page, so the type
        // filter does not survive the fragment's view being rebuilt.
        main.getFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getFragmentManager().beginTransaction().attach(tab).commitNow();
        waitFor(() -> ids(list).equals(all.subList(0, 10)));

        main.findViewById(R.id.tv_all).performClick();
        waitFor(() -> ids(list).size() == 10);
        ListView rows = list.getRefreshableView();
        // ids() skips list position 0, the pull-to-refresh header, so an index in ids() is one
        // less than its row position. Waybill 609 opens no screen and only shows the route-info
        // toast.
        shadowOf(rows).performItemClick(ids(list).indexOf(609L) + 1);
        assertEquals("线路站点信息错误，暂不可操作", ShadowToast.getTextOfLatestToast());
        Class<?>[] screens = {TruckCarTaskInfoActivity.class, TruckCarsTaskInfoActivity.class, ShortTaskInfoActivity.class};
        long[] waybills = {601, 602, 605};
        // Each category opens its own detail screen, which gets the clicked Task as the "task"
        // parcelable extra with the same id.
        for (int i = 0; i < 3; i++) {
            shadowOf(rows).performItemClick(ids(list).indexOf(waybills[i]) + 1);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), detail.getComponent().getClassName());
            assertEquals(waybills[i], ((Task) detail.getParcelableExtra("task")).getId());
        }
    }

    @Test
    public void aPullUpFailingWithoutMessageShowsTheToastAndItsPageComesNextTime() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.task_list);
        waitFor(() -> ids(list).size() == 10);
        // The failed pull adds no rows. The next pull from the end fetches that same page, so the
        // count still goes from 10 to 11.
        failing(() -> list.pull(Mode.PULL_FROM_END));
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
        list.pull(Mode.PULL_FROM_END);
        waitFor(() -> ids(list).size() == 11);
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndLogsOut() throws Exception {
        login("13800000001");
        // Dropping the stored token from the server's sessions makes MainActivity's first request
        // meet an expired session.
        server.sessions.remove(SharedPre.getString(app(), "driverToken", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertTrue(find(window, "您的登录信息已过期或账号在别处登录了，请重新登录。") != null);
        find(window, "退出").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
        Intent stop = null;
        // Drains the queue of started services so that `stop` ends up as the last one started.
        for (Intent started; (started = shadowOf(main).getNextStartedService()) != null; ) {
            stop = started;
        }
        assertEquals(StrongService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("canStop", false));
        // The defaults "x" and 1 differ from the expected values, so these pass only if the logout
        // wrote an empty token and a zero id, not if it removed the keys.
        assertEquals("", SharedPre.getString(app(), "driverToken", "x"));
        assertEquals(0, SharedPre.getLong(app(), "driverId", 1));
        assertTrue(OkHttpUtils.getHeaders().isEmpty());
    }
}
