/*
 * Drives the driver-profile edit screen the way a user reaches it. Each test logs in as a seeded
 * driver, opens MainActivity's settings tab and waits for the name to show, then taps edit and
 * builds UpdateDriverMessageActivity from the intent that tap started. The tests act on the editor
 * and check its toasts and the records the in-process server holds. They then cycle MainActivity,
 * or reopen the editor, to see the change reloaded. The field main is shared: editButton only
 * works after edit has built the main screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDriverMessageActivityTest extends AppTestCase {

    /**
     * Set by edit and reused by editButton and the restart steps, so each test works on the
     * MainActivity it opened the editor from.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void editsTheProfileAndTheTabShowsIt() throws Exception {
        UpdateDriverMessageActivity edit = edit("13800000005");
        assertEquals("孙志强", text(edit, R.id.ed_name));
        assertEquals("泽宜物流", text(edit, R.id.message_name));
        edit.findViewById(R.id.tv_user_protocol).performClick();
        // getNextStartedActivity pops the intent, so the next check sees only the activity the
        // privacy link started.
        assertEquals(UserProtocolActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.findViewById(R.id.tv_intimity_protocol).performClick();
        assertEquals(PrivacyProtocolActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.findViewById(R.id.tv_save).performClick();
        // Saving without a licence photo must stop at this toast. The sleep gives any request that
        // slipped through time to reach the server before the record is checked for
        // drivingLicensePic.
        assertEquals(edit.getString(R.string.jiashiPhotoIsNotupload), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertFalse(server.findById("drivers", 5).has("drivingLicensePic"));
        // A pick that yields no readable image must only toast, leaving the slot empty.
        unreadable(edit, R.id.img_default1);
        assertEquals("选择失败，请重新选择", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.ed_name, "孙志刚");
        type(edit, R.id.ed_CarNum, "41010219870707123X");
        // Each photo helper returns the attachment id the server stored. The checks below expect
        // the camera shot from img_default11 in drivingLicensePic, and two entries in
        // drivingLicensePics, one of them the id from img_default1 as a string.
        long original = photo(edit, R.id.img_default1);
        long licence = takePhoto(edit, R.id.img_default11);
        long qualification = photo(edit, R.id.img_default22);
        long idCard = photo(edit, R.id.img_default33);
        // GregorianCalendar months are zero-based, so month 5 is June and the server must hold
        // 2030-06-30; month 0 gives 2029-01-15.
        date(edit, R.id.ll_jaishi, new GregorianCalendar(2030, 5, 30));
        date(edit, R.id.ll_congye, new GregorianCalendar(2029, 0, 15));
        edit.findViewById(R.id.tv_save).performClick();

        waitForToast("编辑信息成功");
        assertTrue(edit.isFinishing());
        JsonObject driver = server.findById("drivers", 5);
        assertEquals("孙志刚", driver.get("name").getAsString());
        assertEquals("41010219870707123X", driver.get("idCard").getAsString());
        assertEquals(licence, driver.get("drivingLicensePic").getAsLong());
        JsonArray both = driver.getAsJsonArray("drivingLicensePics");
        assertEquals(2, both.size());
        assertTrue(both.contains(new JsonPrimitive(String.valueOf(original))));
        assertEquals(qualification, driver.get("jobCertificatePic").getAsLong());
        assertEquals(idCard, driver.get("idCardPic").getAsLong());
        assertEquals("2030-06-30", driver.get("drivingLicenseEndTime").getAsString());
        assertEquals("2029-01-15", driver.get("jobCertificateEndTime").getAsString());
        // The driver's org must come through the save with id 401.
        assertEquals(401, driver.getAsJsonObject("org").get("id").getAsLong());
        // Stopping and restarting main makes it load again; waitFor then polls until the settings
        // tab shows the new name.
        main.pause().stop().restart().resume();
        waitFor(() -> "孙志刚".equals(text(main.get(), R.id.name)));
    }

    @Test
    public void editsTheUsualLinesAndShowsThemAfterAReload() throws Exception {
        UpdateDriverMessageActivity edit = edit("13800000005");
        edit.findViewById(R.id.add_advantage_line).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.linLay01).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.linLay02).getVisibility());
        // The two index pairs select the start and end cities that the stored line is checked
        // against below.
        pickCity(edit, edit.findViewById(R.id.start_site1), 2, 2);
        pickCity(edit, edit.findViewById(R.id.end_site1), 3, 0);
        edit.findViewById(R.id.tv_finish).performClick();

        waitForToast(edit.getString(R.string.updateOftenLineSuccess));
        JsonObject line = server.findById("drivers", 5).getAsJsonArray("oftenLines").get(0).getAsJsonObject();
        assertEquals("洛阳市", line.get("startCity").getAsString());
        // Each end of the line carries both a province code and a city code; the test checks one
        // of each.
        assertEquals(410000, line.get("startProvinceCode").getAsLong());
        assertEquals("武汉市", line.get("endCity").getAsString());
        assertEquals(420100, line.get("endCityCode").getAsLong());
        edit.findViewById(R.id.img_back).performClick();
        main.pause().stop().restart().resume();
        // A one-element array lets the lambda hand out the intent it last got. Each poll taps edit
        // again, since the intent carries the DriverInfo as it was when tapped, and stops once
        // that copy has often lines.
        Intent[] reloaded = new Intent[1];
        waitFor(() -> !((DriverInfo) (reloaded[0] = editButton()).getParcelableExtra("driverInfo")).getOftenLines().isEmpty());
        UpdateDriverMessageActivity again = open(reloaded[0]);
        assertEquals(View.VISIBLE, again.findViewById(R.id.linLay01).getVisibility());
        assertEquals("洛阳市", text(again, R.id.start_site1));
        assertEquals("武汉市", text(again, R.id.end_site1));
    }

    @Test
    public void opensOnEachSeedDriversLineAndFleetOrOrganisation() throws Exception {
        // Each row pairs a seeded phone with the org, start-site and end-site texts, in the single
        // string form texts yields for the three views.
        String[][] drivers = {{"13800000002", "泽宜物流北京分公司 北京市 郑州市"}, {"13800000131", "恒通车队 郑州市 北京市"},
                {"13800000132", "泽宜物流洛阳分公司 洛阳市 武汉市"}};
        for (String[] driver : drivers) {
            assertEquals(driver[1], texts(edit(driver[0]), R.id.message_name, R.id.start_site1, R.id.end_site1));
        }
    }

    /** The edit screen as MainActivity's edit button opens it from the settings tab. */
    private UpdateDriverMessageActivity edit(String phone) throws Exception {
        // edit reassigns main on every call, so in the loop test only the last driver's
        // MainActivity remains in the field.
        login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.setting_rb).performClick();
        // Waiting for the name keeps the edit tap from running before the driver has loaded.
        waitFor(() -> text(main.get(), R.id.name).length() > 0);
        return open(editButton());
    }

    private Intent editButton() {
        // Each call taps edit anew and pops the started intent, so repeated calls return fresh
        // intents rather than one queued earlier.
        main.get().findViewById(R.id.edit).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static UpdateDriverMessageActivity open(Intent intent) {
        // Fails fast if the tap started some other screen.
        assertEquals(UpdateDriverMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateDriverMessageActivity.class, intent).setup().get();
    }

    /** Takes a photo with the camera (the dialog's first item) for this slot; returns its attachment id. */
    private long takePhoto(Activity edit, int slot) throws Exception {
        // External storage is reported mounted first so the camera choice can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(slot).performClick();
        // Idling the main looper lets the picker dialog show before its first item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Clearing toasts first means waitForToast can only match the toast from this upload, not
        // an earlier one.
        ShadowToast.reset();
        answerCamera(edit);
        waitForToast(edit.getString(R.string.uploadImageSuccess));
        // Takes the largest attachment key as the one just stored, which holds while ids only
        // grow.
        return Collections.max(server.attachments.keySet());
    }
}
