/*
 * Tests the receipt screen of a driver's waybill against the test server. Each test opens the
 * screen with the waybill as its extra and waits for the receiver to load. It then fills the form,
 * submits, and checks the toast, whether the screen finishes, and the receipts rows stored for
 * that waybill. A courier receipt needs a photo and a hand-delivered one does not. A refusal, or a
 * camera that left no file, keeps the screen open.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptActivityTest extends WaybillTestCase {

    @Before
    public void setUp() {
        login("13800000001");
        // The camera test reads the output file path that the screen hands to the camera, so
        // external storage is reported as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the receipt of this waybill as its detail screen does, once the receiver has loaded. */
    private ReceiptActivity open(long id) throws Exception {
        Intent intent = new Intent(app(), ReceiptActivity.class).putExtra("task", myWaybill(id));
        ReceiptActivity activity = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
        TextView receiver = activity.findViewById(R.id.tv_receive_name);
        // Tests wait on the receiver's name so that no typing or submit runs before the screen has
        // loaded the waybill.
        waitFor(() -> receiver.getText().toString().equals("赵敏"));
        return activity;
    }

    private List<JsonObject> receipts(long id) {
        // Gives the server's receipts rows whose waybillId matches, or an empty list when none was
        // stored.
        return server.select("receipts", "waybillId", id);
    }

    @Test
    public void sendsACourierReceiptWithItsPhoto() throws Exception {
        ReceiptActivity activity = open(601);
        type(activity, R.id.ed_name, "顺丰速运");
        type(activity, R.id.ed_number, "SF1234567890");
        type(activity, R.id.ed_receipt_num1, "HD0601");
        type(activity, R.id.ed_receipt_num2, "2");
        photo(activity, R.id.img_receipt);
        activity.findViewById(R.id.submit).performClick();

        waitForToast("回单成功");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject receipt = receipts(601).get(0);
        // Receipt type 0 is the courier kind, while the hand-delivered test below stores 1.
        assertEquals("0 顺丰速运 SF1234567890", receipt.get("receiptType").getAsString() + " "
                + receipt.get("express").getAsString() + " " + receipt.get("expressNo").getAsString());
        // The photo was uploaded first: the receipt holds the id of an attachment the server has
        // kept.
        assertTrue(server.attachments.containsKey(receipt.get("expressPic").getAsLong()));
        assertEquals("HD0601 2", receipt.get("expressNum").getAsString() + " " + receipt.get("receiptNum").getAsString());
        // A stored receipt also sets the waybill's driverReceiptStatus to 1.
        assertEquals(1, server.findById("waybills", 601).get("driverReceiptStatus").getAsInt());
    }

    @Test
    public void aReceiptDeliveredByHandNeedsNoPhoto() throws Exception {
        ReceiptActivity activity = open(605);
        // Switching to hand delivery is what lets the submit go through with no photo.
        activity.findViewById(R.id.ll_zisong).performClick();
        activity.findViewById(R.id.submit).performClick();

        waitForToast("回单成功");
        assertEquals("1", receipts(605).get(0).get("receiptType").getAsString());
        assertTrue(receipts(605).get(0).get("expressPic").isJsonNull());
    }

    @Test
    public void aCourierReceiptWithoutItsPhotoSendsNothing() throws Exception {
        // Counted before the screen opens, so any row that the submit added would raise the count.
        int before = receipts(601).size();
        ReceiptActivity activity = open(601);
        type(activity, R.id.ed_number, "SF1234567890");
        activity.findViewById(R.id.submit).performClick();

        assertEquals("请上传快递图片", ShadowToast.getTextOfLatestToast());
        // The toast only proves that the screen's own check ran, so the sleep gives any request
        // that did start time to reach the server before the count is compared.
        Thread.sleep(200);
        assertEquals(before, receipts(601).size());
    }

    @Test
    public void aRefusedReceiptShowsTheStandInsMessage() throws Exception {
        ReceiptActivity activity = open(602);
        activity.findViewById(R.id.ll_zisong).performClick();
        activity.findViewById(R.id.submit).performClick();

        // Waybill 602 is refused by the server, so its message is shown, the screen stays open and
        // no receipt row is stored.
        waitForToast("运单未送达，不能回单");
        assertFalse(activity.isFinishing());
        assertTrue(receipts(602).isEmpty());
    }

    @Test
    public void aCameraThatLeftNoPictureIsTold() throws Exception {
        ReceiptActivity activity = open(601);
        activity.findViewById(R.id.img_receipt).performClick();
        // Idling the looper lets the chooser dialog show; its item 0 starts the camera for a
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Deleting the output file before returning RESULT_OK makes the camera look as if it saved
        // nothing.
        new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitForToast("操作失败，请重试");
        // The hint stays visible because no picture replaced it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint).getVisibility());
    }
}
