/*
 * Exercises the road-event report screen for waybill 602. Each test starts UploadThingActivity as
 * a logged-in driver and picks an event type. Some tests then fill the first photo slot through
 * the camera; each then presses upload and checks the toast and the roadEvents rows the in-process
 * server keeps for that waybill. External storage is reported mounted in open so the camera path
 * can run.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadThingActivityTest extends AppTestCase {

    private UploadThingActivity activity;

    /** Opens the screen for waybill 602 (in transit) as its detail screen does. */
    @Before
    public void open() {
        login("13800000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app(), UploadThingActivity.class).putExtra("taskId", 602L);
        activity = Robolectric.buildActivity(UploadThingActivity.class, intent).setup().get();
    }

    /**
     * Re-read on each call, so a count taken before an action can be compared with one taken after
     * it.
     */
    private List<JsonObject> events() {
        return server.select("roadEvents", "waybillId", 602);
    }

    @Test
    public void reportsAnAccidentWithAPhoto() throws Exception {
        activity.findViewById(R.id.ll_accident).performClick();
        activity.findViewById(R.id.img_default1).performClick();
        answerCamera(activity);
        waitForToast("图片上传成功");
        activity.findViewById(R.id.btn_upload).performClick();

        waitForToast("上传异常事件图片成功");
        assertTrue(activity.isFinishing());
        // The new event is taken as the last row for this waybill.
        JsonObject event = events().get(events().size() - 1);
        // The accident type must be stored as the string 4.
        assertEquals("4", event.get("eventType").getAsString());
        assertTrue(server.attachments.containsKey(event.get("eventPic").getAsLong()));
    }

    @Test
    public void aTypeAndForAllButOtherAPhotoMustBeGivenFirst() throws Exception {
        int before = events().size();
        // With no type chosen the screen stops at the first toast; with traffic jam chosen but no
        // photo it stops at the second. The sleep gives any stray request time to land before the
        // count is checked unchanged.
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("请选择事件类型", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_traffic_jam).performClick();
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("请上传第一张照片", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(before, events().size());

        // The rests type goes through without a photo and is stored as type 3, at index before
        // since no row was added in between.
        activity.findViewById(R.id.ll_rests).performClick();
        activity.findViewById(R.id.btn_upload).performClick();
        waitForToast("上传异常事件图片成功");
        assertEquals("3", events().get(before).get("eventType").getAsString());
    }

    @Test
    public void aCameraThatLeftNoPictureIsToldAndTheSlotStaysEmpty() throws Exception {
        activity.findViewById(R.id.ll_accident).performClick();
        activity.findViewById(R.id.img_default1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Deleting the file the camera was told to write to makes RESULT_OK arrive with no picture
        // behind it.
        new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitForToast("操作失败，请重试");
        // The slot must have stayed empty, so upload asks for the first photo again.
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("请上传第一张照片", ShadowToast.getTextOfLatestToast());
    }
}
