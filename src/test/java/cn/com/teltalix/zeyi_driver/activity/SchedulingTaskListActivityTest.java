/*
 * Tests the scheduling task list and its detail screen. numbers reads the task numbers of the rows
 * past the header at position 0, and task reads one row's task object. open taps a row, pauses and
 * stops the list, and starts the detail with the intent the list sent. back finishes the detail
 * and restarts the list, as on a return. Tests page the list, filter it by cities and status, and
 * depart and arrive on a task. Others check the refusals for a voided task and for one changed on
 * the server after the detail loaded.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.SchedulingTask;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SchedulingTaskListActivityTest extends AppTestCase {

    @Test
    public void listsPagesFiltersAndClears() throws Exception {
        login("13800000001");
        SchedulingTaskListActivity activity = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.task_list);
        // Pages hold 10 tasks: the first pull-up adds the remaining 2, and a third pull finds
        // none.
        waitFor(() -> numbers(activity).size() == 10);
        list.pull(Mode.PULL_FROM_END);
        waitFor(() -> numbers(activity).size() == 12);
        list.pull(Mode.PULL_FROM_END);
        // With all 12 loaded, a further pull only toasts that everything is loaded.
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

        // Filtering by the start city narrows the list to four tasks; the end city then leaves
        // two, and the status leaves one.
        pickCity(activity, activity.findViewById(R.id.tv_start_city), 1, 0);
        waitFor(() -> numbers(activity).equals(Arrays.asList("DD2026110602", "DD2026110603", "DD2026110605", "DD2026110608")));
        pickCity(activity, activity.findViewById(R.id.tv_end_city), 4, 0);
        waitFor(() -> numbers(activity).equals(Arrays.asList("DD2026110602", "DD2026110605")));
        activity.findViewById(R.id.tv_stauts).performClick();
        // The status popup's content view is itself the list, so items are tapped on it directly.
        ListView statuses = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        statuses.performItemClick(null, 1, 1);
        waitFor(() -> numbers(activity).equals(Arrays.asList("DD2026110602")));

        // tv_all clears the filters, and the list reloads its first page of 10.
        activity.findViewById(R.id.tv_all).performClick();
        waitFor(() -> numbers(activity).size() == 10);
    }

    @Test
    public void aFailedPullUpLeavesNoPageOutAndTheDetailShowsTheGpsMileage() throws Exception {
        login("13800000001");
        ActivityController<SchedulingTaskListActivity> controller = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup();
        PullToRefreshListView list = (PullToRefreshListView) controller.get().findViewById(R.id.task_list);
        waitFor(() -> numbers(controller.get()).size() == 10);
        // A failed pull-up followed by a good one reaches 12, so the failed page was fetched
        // again, not skipped.
        pullUpFailingThenAgain(list);
        waitFor(() -> numbers(controller.get()).size() == 12);

        SchedulingTaskInfoActivity info = open(controller, "DD2026110603");
        // The detail shows the task's total mileage and its GPS mileage in separate fields, with
        // different values.
        assertEquals("840", text(info, R.id.tv_total_mileage));
        assertEquals("846", text(info, R.id.tv_gps_address));
    }

    @Test
    public void departsThenArrivesAndTheListFollows() throws Exception {
        login("13800000001");
        ActivityController<SchedulingTaskListActivity> controller = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup();
        waitFor(() -> numbers(controller.get()).size() == 10);

        SchedulingTaskInfoActivity info = open(controller, "DD2026110604");
        assertEquals("已指派", text(info, R.id.tv_status));
        // The helper asserts the button's text before tapping it, so this also checks that the
        // assigned task offers departure.
        confirm(info, "出发");
        waitForToast("放空任务出发成功");
        JsonObject task = server.findById("schedulingTasks", 604);
        // Departing moves the server's task to status 20; arriving moves it to 30.
        assertEquals(20, task.get("status").getAsInt());
        back(controller, info);
        // The reload brings the task with its departure time (the old row shares the screen's copy here).
        waitFor(() -> task(controller.get(), "DD2026110604").getDepartureTime() != null);
        assertEquals(20, task(controller.get(), "DD2026110604").getStatus());

        info = open(controller, "DD2026110604");
        // The detail shows the departure time exactly as the server stored it.
        assertEquals(task.get("departureTime").getAsString(), text(info, R.id.tv_actual_start_time));
        confirm(info, "到达");
        waitForToast("放空任务到达成功");
        // Once the task has arrived its button is hidden, since no further step is offered.
        assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
        assertEquals(30, task.get("status").getAsInt());
        assertNotNull(task.get("actualCompletionTime"));
        back(controller, info);
        waitFor(() -> task(controller.get(), "DD2026110604").getActualCompletionTime() != null);
        assertEquals(30, task(controller.get(), "DD2026110604").getStatus());
    }

    @Test
    public void aVoidedTaskIsRefusedOnTheScreenAndNothingIsSent() throws Exception {
        login("13800000001");
        ActivityController<SchedulingTaskListActivity> controller = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup();
        waitFor(() -> numbers(controller.get()).size() == 10);
        SchedulingTaskInfoActivity info = open(controller, "DD2026110609");
        // Task 609 has status -10, which the screen refuses itself: no confirm dialog opens and
        // the server's status stays.
        info.findViewById(R.id.submit).performClick();

        assertEquals("运单状态错误，请返回重试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(-10, server.findById("schedulingTasks", 609).get("status").getAsInt());
    }

    @Test
    public void aTaskChangedMeanwhileIsRefusedWithTheStandInsMessage() throws Exception {
        login("13800000002");
        ActivityController<SchedulingTaskListActivity> controller = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup();
        // This second driver has two tasks, both on the first page.
        waitFor(() -> numbers(controller.get()).size() == 2);
        SchedulingTaskInfoActivity info = open(controller, "DD2026110621");
        // The status is changed only after the detail has loaded, so the screen still offers
        // departure and the refusal comes from the server.
        server.findById("schedulingTasks", 621).addProperty("status", -10);
        confirm(info, "出发");

        waitForToast("任务不是待发车状态，不能出发");
        // The button still offers departure, so the screen did not advance the task.
        assertEquals("出发", text(info, R.id.submit));
        assertEquals(-10, server.findById("schedulingTasks", 621).get("status").getAsInt());
    }

    @Test
    public void aFilterWithNoTasksSaysSo() throws Exception {
        login("13800000001");
        SchedulingTaskListActivity activity = Robolectric.buildActivity(SchedulingTaskListActivity.class).setup().get();
        waitFor(() -> numbers(activity).size() == 10);
        // A start city with no tasks shows the no-data toast and leaves no data rows.
        pickCity(activity, activity.findViewById(R.id.tv_start_city), 3, 1);

        waitForToast("暂无数据");
        assertEquals(0, numbers(activity).size());
    }

    private static List<String> numbers(SchedulingTaskListActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.task_list)).getRefreshableView();
        List<String> numbers = new ArrayList<>();
        // Starts at 1 to skip the header at position 0; each later item is the row's
        // SchedulingTask.
        for (int i = 1; i < list.getCount(); i++) {
            numbers.add(((SchedulingTask) list.getItemAtPosition(i)).getSchedulingTaskNo());
        }
        return numbers;
    }

    private static SchedulingTask task(SchedulingTaskListActivity activity, String number) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.task_list)).getRefreshableView();
        // The +1 turns an index in numbers into the list position past the header.
        return (SchedulingTask) list.getItemAtPosition(numbers(activity).indexOf(number) + 1);
    }

    /** Taps the task's row and starts the detail screen with the intent the list built. */
    private static SchedulingTaskInfoActivity open(ActivityController<SchedulingTaskListActivity> controller, String number) {
        SchedulingTaskListActivity activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.task_list)).getRefreshableView();
        shadowOf(list).performItemClick(numbers(activity).indexOf(number) + 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pausing and stopping the list mirrors it leaving the screen, so that back can restart
        // and resume it, which triggers the reload.
        controller.pause().stop();
        return Robolectric.buildActivity(SchedulingTaskInfoActivity.class, intent).setup().get();
    }

    private static void back(ActivityController<SchedulingTaskListActivity> controller, Activity info) {
        // The detail is finished before the list comes back, as when the user returns from it.
        info.finish();
        controller.restart().resume();
    }

    /** Taps the screen's button, which must read this, and confirms in its dialog. */
    private static void confirm(SchedulingTaskInfoActivity info, String button) {
        assertEquals(button, text(info, R.id.submit));
        info.findViewById(R.id.submit).performClick();
        // Taps the button whose text is 确定 in the confirm dialog's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }
}
