/*
 * Tests driver registration. Before each test the server's captchas are cleared, storage and
 * camera permissions are granted, and the test waits until the screen has fetched a new captcha,
 * whose answer it then reads back from the server. The full test requests an SMS code and fills
 * the form, photos, dates, a fleet picked through the organisation picker, and four cities. It
 * then submits and checks both the next screen's extras and the stored driver row. The other tests
 * cover field validation, an unreadable photo, the code countdown and the two agreement links.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends PickerTestCase {

    private static final String PHONE = "13900000088";
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    /** Opens the screen as LoginActivity's 注册 does, once its captcha has loaded from the stand-in. */
    @Before
    public void open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front, so that the photo steps don't stop at a permission request.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Clearing first means the wait below ends only on the captcha this screen fetched, not on
        // one left over from an earlier test.
        server.captchas.clear();
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !server.captchas.isEmpty());
    }

    @Test
    public void registersADriverWithAFleetAndTwoLinesThenLogsIn() throws Exception {
        type(activity, R.id.ed_phone, PHONE);
        // After the clear the map holds just the captcha this screen loaded, so its only value is
        // the answer to type.
        type(activity, R.id.confirm_img, new ArrayList<>(server.captchas.values()).get(0));
        activity.findViewById(R.id.btn_code).performClick();
        // The toast confirms that the SMS request went through; server.smsCodes then holds this
        // phone's code, which the next line types.
        waitForToast("验证码有效期为十五分钟，请尽快使用！");
        type(activity, R.id.ed_code, server.smsCodes.get(PHONE));
        fillPersonalData();
        for (int photo : new int[]{R.id.img_default11, R.id.img_default22, R.id.img_default33}) {
            photo(activity, photo);
        }
        // date(row, years) picks a day and returns it formatted with %tF, so this checks that the
        // row shows the picked day in year-month-day form.
        assertEquals(date(R.id.ll_jaishi, 1), text(activity, R.id.jiashi_time));
        date(R.id.ll_congye, 2);
        pickFleet("顺达");
        pickCity(activity, activity.findViewById(R.id.start_site1), 2, 0);
        pickCity(activity, activity.findViewById(R.id.end_site1), 3, 0);
        // Adds the second line's start and end rows, which the next two picks fill.
        activity.findViewById(R.id.add_advantage_line).performClick();
        pickCity(activity, activity.findViewById(R.id.start_site2), 4, 0);
        pickCity(activity, activity.findViewById(R.id.end_site2), 2, 2);
        assertEquals("顺达车队 郑州市 武汉市 广州市 洛阳市",
                texts(activity, R.id.message_name, R.id.start_site1, R.id.end_site1, R.id.start_site2, R.id.end_site2));
        // Ticking the agreement is what the next assertion needs to find submit enabled.
        activity.findViewById(R.id.isRead).performClick();
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();

        // Submitting is asynchronous, so the test waits for the screen to finish before reading
        // the activity it started.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOwnerUpgradeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isRegister", false));
        assertEquals("王志强 " + PHONE, next.getStringExtra("name") + " " + next.getStringExtra("phone"));
        assertTrue(activity.isFinishing());
        JsonObject driver = server.find("drivers", "phone", PHONE);
        // The new driver's id is saved in shared preferences, which shows that the registration
        // also logged the driver in.
        assertEquals(driver.get("id").getAsLong(), SharedPre.getLong(app(), "driverId", 0));
        // The next screen gets the same id-card attachment id that the driver row stores.
        assertEquals(driver.get("idCardPic").getAsLong(), next.getLongExtra("IdCardPic", 0));
        assertEquals("王志强 41030219850101123X 顺达车队 " + date(1) + " " + date(2), driver.get("name").getAsString() + " "
                + driver.get("idCard").getAsString() + " " + driver.getAsJsonObject("fleet").get("name").getAsString() + " "
                + driver.get("drivingLicenseEndTime").getAsString() + " " + driver.get("jobCertificateEndTime").getAsString());
        for (String pic : new String[]{"drivingLicensePic", "jobCertificatePic", "idCardPic"}) {
            assertTrue(server.attachments.containsKey(driver.get(pic).getAsLong()));
        }
        // The two lines are kept in the order they were added, so index 1 is the line added by
        // add_advantage_line.
        assertEquals(2, driver.getAsJsonArray("oftenLines").size());
        JsonObject second = driver.getAsJsonArray("oftenLines").get(1).getAsJsonObject();
        assertEquals("广东省广州市 河南省洛阳市", second.get("startProvince").getAsString() + second.get("startCity").getAsString()
                + " " + second.get("endProvince").getAsString() + second.get("endCity").getAsString());
    }

    @Test
    public void aMissingFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Counted first, so that any driver row added by a submit would show.
        int drivers = server.table("drivers").size();
        activity.findViewById(R.id.isRead).performClick();
        activity.findViewById(R.id.submit).performClick();
        // With only the agreement ticked, the empty name is the first field refused.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fillPersonalData();
        type(activity, R.id.ed_phone, "a3900000088");
        type(activity, R.id.ed_code, "123456");
        activity.findViewById(R.id.submit).performClick();
        // The personal data is filled, so the lettered phone is now the first field refused.
        assertEquals("手机号必须是数字", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.ed_code, "a23456");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("验证码必须是数字", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_code, "123456");
        activity.findViewById(R.id.submit).performClick();
        // With the phone and code valid, the photo check is next, and it stops the submit before
        // anything is sent.
        assertEquals("请上传驾驶证照片", ShadowToast.getTextOfLatestToast());
        // The sleep gives any request that did start time to land before the driver table is
        // counted again.
        Thread.sleep(200);
        assertEquals(drivers, server.table("drivers").size());
    }

    @Test
    public void anUnreadablePictureIsReportedAndNotUploaded() {
        int attachments = server.attachments.size();
        // An unreadable picture gives the failure toast, and the attachment count shows that
        // nothing was uploaded.
        unreadable(activity, R.id.img_default11);
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(attachments, server.attachments.size());
    }

    @Test
    public void theCountdownOfTwoTapsStopsWithTheScreen() throws Exception {
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.confirm_img, new ArrayList<>(server.captchas.values()).get(0));
        // Each tap raises one toast, so the wait below ends once both taps have been answered.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_code).performClick();
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        String shown = text(activity, R.id.btn_code);
        // After the screen is destroyed, three seconds of looper time pass; a countdown still
        // running would have changed the button's text.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(activity, R.id.btn_code));
    }

    @Test
    public void itsLinksShowTheUserAgreementAndThePrivacyPolicy() {
        // title and content are joined by texts, so each check matches the title followed by the
        // start of the text.
        assertTrue(agreement(R.id.tv_user_protocol, UserProtocolActivity.class).startsWith("用户服务协议 欢迎使用泽宜司机。"));
        assertTrue(agreement(R.id.tv_intimity_protocol, PrivacyProtocolActivity.class).startsWith("隐私政策 泽宜司机只为完成运输业务收集信息"));
    }

    /** Taps the link and opens the screen it starts; gives its title and text. */
    private String agreement(int link, Class<? extends Activity> screen) {
        activity.findViewById(link).performClick();
        // The link starts its screen with an intent that this test then uses to build that screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        return texts(shown, R.id.tv_title, R.id.tv_content);
    }

    private void fillPersonalData() {
        type(activity, R.id.ed_name, "王志强");
        type(activity, R.id.ed_CarNum, "41030219850101123X");
        type(activity, R.id.ed_password, "654321");
        type(activity, R.id.ed_confirm_password, "654321");
    }

    /**
     * %tF formats the day as year-month-day, the same form as the row's text and the server's
     * end-time fields.
     */
    private static String date(int yearsAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, yearsAhead);
        return String.format("%tF", day);
    }

    /** Picks today's date this many years ahead in the row's date picker; gives the date picked. */
    private String date(int row, int yearsAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, yearsAhead);
        date(activity, row, day);
        return date(yearsAhead);
    }

    /** Chooses 选择车队, searches the fleet picker for this name and hands its one row back. */
    private void pickFleet(String name) throws Exception {
        // Tapping the row raises a choice dialog whose item 0 starts the organisation picker for a
        // result.
        activity.findViewById(R.id.ll_jigou).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The dialog's list is read as the second child of the first view in its content, so this
        // depends on that dialog's layout.
        ListView items = (ListView) ((ViewGroup) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SelectOrganizationActivity picker = Robolectric.buildActivity(SelectOrganizationActivity.class, started.intent).setup().get();
        // The picker first shows a page of 10 rows; searching before it has loaded would race that
        // load.
        waitFor(() -> rows(picker) == 10);
        search(picker, name, 1);
        // Position 1 is the one row the search found, since position 0 is the header.
        shadowOf(((PullToRefreshListView) picker.findViewById(R.id.message_list)).getRefreshableView()).performItemClick(1);
        // Hands the picker's result to the registration screen, as Android would when the picker
        // finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
