/*
 * Walks waybills of the three categories through their stop-by-stop detail screens, checking the
 * step button's label, the stored waybill's status and stop order, the stop log and the photos the
 * server keeps. Every test logs in and prepares storage and camera in setUp, opens a screen with
 * open, and advances it with step, which confirms the dialog, answers the camera when the question
 * asks for a photo and waits for the next label. Tests that stop partway use newWaybill and remove
 * it in a finally block, so the seeded waybills stay as the other tests expect.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Carrying a waybill out stop by stop in the detail screen its category opens. */
public class TaskInfoScreensTest extends WaybillTestCase {

    @Before
    public void setUp() {
        login("13800000001");
        // Mounted storage and the camera permission are set up front for the photo steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
    }

    private <A extends Activity> A open(Class<A> screen, long id) throws Exception {
        A activity = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("task", myWaybill(id))).setup().get();
        // Waiting for the first step's label means every test begins on the stop step with the
        // waybill loaded.
        waitFor(() -> "靠站".equals(label(activity)));
        return activity;
    }

    private static String label(Activity activity) {
        return text(activity, R.id.btn_type);
    }

    /** Taps the step button, confirms the question asked, takes the photo it asks for, and waits for the next step. */
    private void step(Activity activity, String question, String next) throws Exception {
        activity.findViewById(R.id.btn_type).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(question, find(dialog, question));
        find(dialog, "确定").performClick();
        // Only questions that mention a photo open the camera, so only these get a camera answer
        // before the next label is awaited.
        if (question.contains("照片")) {
            answerCamera(activity);
        }
        waitFor(() -> next.equals(label(activity)));
    }

    /** Taps the step button and confirms the photo it asks for, without checking the question. */
    private static void confirmStep(Activity activity) {
        activity.findViewById(R.id.btn_type).performClick();
        // Leaves the camera request unanswered, so the caller can answer it itself or make it
        // fail.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** A copy of waybill 606 as the seed has it (two stops, not started), for a test that leaves it half done. */
    private JsonObject newWaybill() {
        synchronized (server) {
            JsonObject copy = server.findById("waybills", 606).deepCopy();
            copy.addProperty("id", server.newId());
            // 606 may already have been carried out by another test, so status and stop order are
            // reset and every field a run fills in is dropped.
            copy.addProperty("waybillStatus", 10);
            copy.addProperty("currentSiteOrder", 0);
            for (String done : new String[]{"departurePhoto", "signPhoto", "departureTime", "signTime", "trailerId"}) {
                copy.remove(done);
            }
            server.table("waybills").add(copy);
            return copy;
        }
    }

    private void removeWaybill(JsonObject waybill) {
        synchronized (server) {
            server.table("waybills").remove(waybill);
        }
    }

    /** The screen the last tap started, which must be this one. */
    private static Intent started(Activity activity, Class<?> screen) {
        // Takes the intent off the queue of started activities, so a second call sees the next
        // one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The waybill's stop log as "order/type" entries, with the photo's id where one goes with it. */
    private List<String> log(long id) {
        List<String> log = new ArrayList<>();
        for (JsonObject entry : server.select("siteLogs", "waybillId", id)) {
            // For example, a leaving entry with photo 42 reads "1/2 42", and a stop entry whose
            // photo is JSON null reads "1/1".
            log.add(entry.get("siteOrder") + "/" + entry.get("type") + (entry.get("photo").isJsonNull() ? "" : " " + entry.get("photo")));
        }
        return log;
    }

    @Test
    public void carriesOutATruckWaybillOfTwoStops() throws Exception {
        TruckCarTaskInfoActivity screen = open(TruckCarTaskInfoActivity.class, 606);
        screen.findViewById(R.id.tv_bind_trailer).performClick();
        Intent bind = started(screen, TaskBindTrailerActiviy.class);
        assertEquals(101, bind.getLongExtra("truckId", 0));
        assertEquals(305, bind.getLongExtra("routeId", 0));
        screen.findViewById(R.id.btn_load_thing).performClick();
        // Reporting an event is refused with a toast before the waybill is under way.
        assertEquals("运单不是在途状态，不能上报事件", ShadowToast.getTextOfLatestToast());

        step(screen, "确认靠站", "发运");
        JsonObject waybill = server.findById("waybills", 606);
        // The stop step moves the status to 20, departure to 30 and arrival at the last stop to
        // 40.
        assertEquals(20, waybill.get("waybillStatus").getAsInt());
        step(screen, "是否上报发车照片并开出开封市", "到达");
        assertEquals(30, waybill.get("waybillStatus").getAsInt());
        // Once the waybill is under way, the bind-trailer button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_bind_trailer).getVisibility());
        screen.findViewById(R.id.btn_load_thing).performClick();
        assertEquals(606, started(screen, UploadThingActivity.class).getLongExtra("taskId", 0));
        screen.findViewById(R.id.location).performClick();
        Intent map = started(screen, ShowMapActivity.class);
        assertEquals(101, map.getLongExtra("truckId", 0));
        // The default is true, so false proves the extra was set to mark the trip as not yet
        // ended.
        assertEquals(false, map.getBooleanExtra("isEnd", true));
        assertNotNull(map.getStringExtra("start"));

        step(screen, "是否上报到达照片并开进洛阳市", "已到达");
        assertTrue(screen.findViewById(R.id.receipt).isShown());
        assertEquals(40, waybill.get("waybillStatus").getAsInt());
        assertEquals(2, waybill.get("currentSiteOrder").getAsInt());
        long departure = waybill.get("departurePhoto").getAsLong(), sign = waybill.get("signPhoto").getAsLong();
        assertTrue(server.attachments.containsKey(departure) && server.attachments.containsKey(sign));
        // Three entries: the stop and the departure at stop 1, the departure carrying its photo's
        // id, and the arrival at stop 2 carrying the sign photo's id.
        assertEquals(Arrays.asList("1/1", "1/2 " + departure, "2/1 " + sign), log(606));

        screen.findViewById(R.id.phone).performClick();
        assertEquals("tel:037166886688", shadowOf(screen).getNextStartedActivity().getData().toString());
        screen.findViewById(R.id.receipt).performClick();
        ShadowActivity.IntentForResult receipt = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(606, ((Task) receipt.intent.getParcelableExtra("task")).getId());
        // A RESULT_OK from the receipt screen closes the detail screen.
        shadowOf(screen).receiveResult(receipt.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void carriesOutATrunkWaybillThroughItsMiddleStop() throws Exception {
        TruckCarsTaskInfoActivity screen = open(TruckCarsTaskInfoActivity.class, 607);
        step(screen, "确认靠站", "发运");
        step(screen, "是否上报发车照片并开出洛阳市", "到达");
        // The middle stop's questions mention no photo, so no camera is involved and the status
        // stays at 30 between stops.
        step(screen, "是否开进郑州市", "发运");
        JsonObject waybill = server.findById("waybills", 607);
        assertEquals(2, waybill.get("currentSiteOrder").getAsInt());
        assertEquals(30, waybill.get("waybillStatus").getAsInt());
        screen.findViewById(R.id.btn_load_thing).performClick();
        assertEquals(607, started(screen, UploadThingActivity.class).getLongExtra("taskId", 0));
        step(screen, "是否开出郑州市", "到达");
        step(screen, "是否上报到达照片并开进武汉市", "已到达");

        assertEquals(40, waybill.get("waybillStatus").getAsInt());
        // Type 1 is the entry for reaching a stop and type 2 for leaving it; only the first
        // leaving and the last reaching carry photos, giving five entries for three stops.
        assertEquals(Arrays.asList("1/1", "1/2 " + waybill.get("departurePhoto"), "2/1", "2/2", "3/1 " + waybill.get("signPhoto")), log(607));
        screen.findViewById(R.id.location).performClick();
        Intent map = started(screen, ShowMapActivity.class);
        // The default is false, so true proves a finished trip is shown up to its end time.
        assertEquals(true, map.getBooleanExtra("isEnd", false));
        assertNotNull(map.getStringExtra("end"));
        assertTrue(screen.findViewById(R.id.receipt).isShown());
        screen.findViewById(R.id.receipt).performClick();
        assertEquals(607, ((Task) started(screen, ReceiptActivity.class).getParcelableExtra("task")).getId());
    }

    @Test
    public void carriesOutAShortHaulOfFourStops() throws Exception {
        ShortTaskInfoActivity screen = open(ShortTaskInfoActivity.class, 608);
        screen.findViewById(R.id.location).performClick();
        // Before the waybill starts, the location button gives a toast instead of opening the map.
        assertEquals("运单还未开始，暂无位置信息", ShadowToast.getTextOfLatestToast());
        step(screen, "确认靠站", "发运");
        step(screen, "是否上报发车照片并开出郑州市", "到达");
        step(screen, "是否开进开封市", "发运");
        step(screen, "是否开出开封市", "到达");
        step(screen, "是否开进许昌市", "发运");
        step(screen, "是否开出许昌市", "到达");
        step(screen, "是否上报到达照片并开进郑州市", "已到达");

        JsonObject waybill = server.findById("waybills", 608);
        assertEquals(40, waybill.get("waybillStatus").getAsInt());
        assertEquals(4, waybill.get("currentSiteOrder").getAsInt());
        // Seven entries: stop and departure at stop 1, arrive and leave at stops 2 and 3, and
        // arrival at stop 4.
        assertEquals(7, log(608).size());
        assertTrue(screen.findViewById(R.id.receipt).isShown());
        screen.findViewById(R.id.receipt).performClick();
        assertEquals(608, ((Task) started(screen, ReceiptActivity.class).getParcelableExtra("task")).getId());
        screen.findViewById(R.id.phone).performClick();
        // This screen's phone button starts the dial action.
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aCameraThatLeftNoPictureIsToldOnEachScreen() throws Exception {
        // The same check runs on each of the three screens, each with its own fresh copy of the
        // waybill.
        for (Class<? extends Activity> kind : Arrays.asList(TruckCarTaskInfoActivity.class, TruckCarsTaskInfoActivity.class, ShortTaskInfoActivity.class)) {
            JsonObject waybill = newWaybill();
            try {
                Activity screen = open(kind, waybill.get("id").getAsLong());
                step(screen, "确认靠站", "发运");
                confirmStep(screen);
                ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
                // Deleting the file the camera was told to write leaves an OK result with no
                // picture behind it.
                new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
                shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

                waitForToast("操作失败，请重试");
                // The class name in the message shows which screen failed; the label stays on
                // departure and no photo id is stored.
                assertEquals(kind.getSimpleName(), "发运", label(screen));
                assertFalse(waybill.has("departurePhoto"));
            } finally {
                removeWaybill(waybill);
            }
        }
    }

    @Test
    public void aRefusedSignPhotoLeavesNoSpinnerOnTheTrunkScreen() throws Exception {
        JsonObject waybill = newWaybill();
        try {
            TruckCarsTaskInfoActivity screen = open(TruckCarsTaskInfoActivity.class, waybill.get("id").getAsLong());
            step(screen, "确认靠站", "发运");
            step(screen, "是否上报发车照片并开出开封市", "到达");
            synchronized (server) {
                waybill.addProperty("waybillStatus", -10); // cancelled by the dispatcher meanwhile
            }
            // The arrival step at the second and last stop asks for the sign photo; the toast
            // shows the server refused it because of the changed status.
            confirmStep(screen);
            answerCamera(screen);

            waitForToast("运单不是在途状态");
            // After the refusal the latest dialog is closed and the step button can be tapped
            // again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(screen.findViewById(R.id.btn_type).isEnabled());
        } finally {
            removeWaybill(waybill);
        }
    }
}
