/*
 * Drives the take-car flow against the server. A driver's purchases to take and already taken ones
 * are listed in two pull-to-refresh tabs, rows open detail screens, and a details screen's
 * take-car or update button starts an entry screen for a whole truck, a truck head or a trailer.
 * Entry tests fill fields, pick photos and dates, submit, and then read the stored purchase back
 * from the server. Validation tests compare toast messages and check that the stored record is
 * unchanged. Helpers build entry screens from a seeded purchase, open rows through the list's own
 * click, and read rows around the header at position 0.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.GetCarAdapter;
import cn.com.teltalix.zeyi_driver.fragment.GetCarFragment;
import cn.com.teltalix.zeyi_driver.fragment.UnGetCarFragment;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetCarActivityTest extends AppTestCase {

    /**
     * Driver 1's purchases 501, 502, 503 and 511 are entered or edited by the tests below.
     */
    private static final String DRIVER = "13800000001";
    /** Driver 2's purchases are only listed, never taken, so their lists stay as seeded. */
    private static final String LISTED = "13800000002";

    /**
     * The isRefreshed flags are static and outlive a test (opensATakenTrailerAndEditsItAgain
     * leaves GetCarFragment's set), so clearing them keeps a stale flag from forcing a reload
     * mid-test. Storage is mounted because tapping a photo reports a missing SD card otherwise,
     * and one test unmounts it.
     */
    @Before
    public void reset() {
        UnGetCarFragment.isRefreshed = false;
        GetCarFragment.isRefreshed = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void listsTrucksToTakeAndTakenOnesPageByPage() throws Exception {
        login(LISTED);
        GetCarActivity activity = Robolectric.buildActivity(GetCarActivity.class).setup().get();
        PullToRefreshListView toTake = (PullToRefreshListView) activity.findViewById(R.id.un_get_car_list);
        // The first page holds ten purchases; rows() leaves out the header.
        waitFor(() -> rows(toTake) == 10);
        // Row 0 is a trailer listed with its body type, length and load.
        assertEquals("车挂 平板 13.0 34.0", cells(toTake, 0, R.id.car_type, R.id.car_carriage, R.id.car_length, R.id.car_load));
        // A tractor row shows 无 where it has no body or length.
        assertEquals("牵引车 无 无 40.0", cells(toTake, 6, R.id.car_type, R.id.car_carriage, R.id.car_length, R.id.car_load));
        // A failed pull-up leaves its page to the next one.
        failing(() -> toTake.pull(Mode.PULL_FROM_END));
        toTake.pull(Mode.PULL_FROM_END);
        // Eleven: the trailer's flatbed and box body entries are not listed.
        waitFor(() -> rows(toTake) == 11);
        // A further pull-up only reports that everything is loaded.
        toTake.pull(Mode.PULL_FROM_END);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

        PullToRefreshListView taken = takenTab(activity);
        waitFor(() -> rows(taken) == 2);
        // Pulling down reloads the taken list in place: it still has two rows, not four.
        taken.pull(Mode.PULL_FROM_START);
        waitFor(() -> !taken.isRefreshing());
        assertEquals(2, rows(taken));
        assertEquals("津C11223 津C 载货车 泽宜物流天津分公司 6.8m | 高栏",
                cells(taken, 0, R.id.car_number, R.id.car_num_2, R.id.car_source, R.id.car_owner, R.id.car_length_and_carriage));
    }

    @Test
    public void opensTrucksToTakeWithTheirPickUpDetails() throws Exception {
        login(LISTED);
        GetCarActivity activity = Robolectric.buildActivity(GetCarActivity.class).setup().get();
        PullToRefreshListView toTake = (PullToRefreshListView) activity.findViewById(R.id.un_get_car_list);
        // Row 0 is a trailer and row 1 a truck, so they open different detail screens.
        waitFor(() -> rows(toTake) == 10);

        TakeTrailerMessageActivity trailer = open(activity, toTake, 0, TakeTrailerMessageActivity.class);
        // The _xt contact arrives after the screen is built, so the test waits for it before
        // reading the _pb and _xt fields.
        waitFor(() -> text(trailer, R.id.contact_name_xt).equals("孙丽"));
        assertEquals("郑军 13911110003 河北省廊坊市专用车工业园12号 2027-01-08",
                texts(trailer, R.id.contact_name_pb, R.id.contact_phone_pb, R.id.address_pb, R.id.take_car_date_pb));
        assertEquals("13911110004 河北省保定市厢体制造厂 2027-01-10", texts(trailer, R.id.contact_phone_xt, R.id.address_xt, R.id.take_car_date_xt));
        trailer.findViewById(R.id.btn_take_car).performClick();
        // Taking the car starts the trailer entry screen for a result, carrying the purchase as
        // getCarInfo; 701 is that purchase's id.
        Intent entry = shadowOf(trailer).getNextStartedActivityForResult().intent;
        assertEquals(GetTruckTrailerActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(701, ((GetCarInfo) entry.getParcelableExtra("getCarInfo")).getId());

        TakeTruckMessageActivity truck = open(activity, toTake, 1, TakeTruckMessageActivity.class);
        // The truck details have one set of contact fields instead of the trailer's _pb and _xt
        // pair.
        assertEquals("载货车信息 王涛 13911110005 天津市北辰区汽车城3号 2027-01-10",
                texts(truck, R.id.title, R.id.contact_name, R.id.contact_phone, R.id.address, R.id.take_car_date));
        truck.findViewById(R.id.btn_take_car).performClick();
        ShadowActivity.IntentForResult next = shadowOf(truck).getNextStartedActivityForResult();
        assertEquals(GetTruckCarActivity.class.getName(), next.intent.getComponent().getClassName());
        // A finished entry closes the details too.
        shadowOf(truck).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(truck.isFinishing());
    }

    @Test
    public void entersAWholeTruckWhichIsThenListedAsTaken() throws Exception {
        login(DRIVER);
        // The entry screen starts filled with the purchase's length, body, load and volume.
        GetTruckCarActivity activity = entry(GetTruckCarActivity.class, 501);
        assertEquals("9.6 厢式 18.0 50.0", texts(activity, R.id.tv_car_long, R.id.tv_car_camionnette, R.id.ed_load, R.id.ed_bulk));
        type(activity, R.id.ed_car_frame_num, "LGAX3A1340F000501");
        type(activity, R.id.ed_car_num, "京A50501");
        type(activity, R.id.ed_vehiclePurchaseTax, "12000.456");
        photo(activity, R.id.img_default1);
        // The chosen date is stored as truckLicenseEndTime in year-month-day form.
        date(activity, R.id.ll_xingshi, new GregorianCalendar(2029, 0, 15));
        for (int id : new int[]{R.id.img_default4, R.id.img_default5, R.id.img_default6, R.id.img_default7, R.id.img_default8}) {
            photo(activity, id);
        }
        activity.findViewById(R.id.submit).performClick();

        waitForToast("录入载货车信息成功");
        // Success sets RESULT_OK, the result that closes the details screen that started this one.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject truck = server.findById("truckPurchases", 501);
        // Status 1 goes with the purchase now appearing in the taken tab below.
        assertEquals(1, truck.get("status").getAsInt());
        // Typed as 12000.456, the tax is stored as 12000.46, rounded to two places.
        assertEquals("12000.46 2029-01-15", truck.get("vehiclePurchaseTax").getAsString() + " " + truck.get("truckLicenseEndTime").getAsString());
        // A picked photo is stored as an attachment whose id the purchase keeps, while a photo
        // never picked leaves its field absent.
        assertTrue(server.attachments.containsKey(truck.get("deliveryReceitpPic").getAsLong()));
        assertNull(truck.get("truckInsurancePic"));

        // A fresh list screen is built so its taken tab loads from the server again.
        GetCarActivity list = Robolectric.buildActivity(GetCarActivity.class).setup().get();
        PullToRefreshListView taken = takenTab(list);
        // The new purchase's position is unknown, so the test waits until row() finds it.
        waitFor(() -> row(taken, 501) >= 0);
        GetTruckCarInfoActivity info = open(list, taken, row(taken, 501), GetTruckCarInfoActivity.class);
        // Lengths are shown with the (米) unit appended.
        assertEquals("LGAX3A1340F000501 京A50501 9.6(米) 2029-01-15", texts(info, R.id.frame_num, R.id.car_num, R.id.car_length, R.id.xingshi_time));
    }

    @Test
    public void entersATruckHead() throws Exception {
        login(DRIVER);
        // No date is chosen here: img_default2 is never picked, and its validity date is only
        // asked for once it is, as anUploadedDocumentNeedsAnEndDateAfterToday shows.
        GetTruckHeadActivity activity = entry(GetTruckHeadActivity.class, 502);
        assertEquals("40.0", text(activity, R.id.ed_load));
        type(activity, R.id.ed_car_frame_num, "LZZ5CLVB8MA000502");
        type(activity, R.id.ed_car_hrad_num, "京A50502");
        type(activity, R.id.ed_vehiclePurchaseTax, "30000");
        for (int id : new int[]{R.id.img_default4, R.id.img_default5, R.id.img_default6, R.id.img_default7, R.id.img_default8}) {
            photo(activity, id);
        }
        activity.findViewById(R.id.submit).performClick();

        waitForToast("录入牵引车信息成功");
        assertTrue(activity.isFinishing());
        JsonObject head = server.findById("truckPurchases", 502);
        // status and truckLoad print through JsonElement.toString, so 1 and 40.0 also show that
        // both are stored as numbers, not strings.
        assertEquals("1 京A50502 40.0", head.get("status") + " " + head.get("truckLicense").getAsString() + " " + head.get("truckLoad"));
        // No licence photo was picked, so truckLicensePic stays absent.
        assertNull(head.get("truckLicensePic"));
    }

    @Test
    public void entersATrailer() throws Exception {
        login(DRIVER);
        GetTruckTrailerActivity activity = entry(GetTruckTrailerActivity.class, 503);
        type(activity, R.id.ed_car_frame_num, "LJRC13378K1000503");
        type(activity, R.id.ed_car_num, "京A5030挂");
        type(activity, R.id.ed_vehiclePurchaseTax_pb, "7000");
        type(activity, R.id.ed_vehiclePurchaseTax_xt, "5000");
        // Tapping the length opens a popup list, and clicking index 5 picks its sixth entry, 12.5.
        activity.findViewById(R.id.ll_car_long).performClick();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select)).performItemClick(null, 5, 5);
        assertEquals("12.5 厢式 32.0 86.0", texts(activity, R.id.tv_car_long, R.id.tv_car_camionnette, R.id.ed_load, R.id.ed_bulk));
        // The trailer screen takes six photos here: img_default9 besides the five the truck
        // screens take.
        for (int id : new int[]{R.id.img_default4, R.id.img_default5, R.id.img_default6, R.id.img_default7, R.id.img_default8, R.id.img_default9}) {
            photo(activity, id);
        }
        activity.findViewById(R.id.submit).performClick();

        waitForToast("录入车挂信息成功");
        assertTrue(activity.isFinishing());
        JsonObject trailer = server.findById("truckPurchases", 503);
        // The _xt tax of 5000 is stored as vehiclePurchaseTax2 and prints as the number 5000.0.
        assertEquals("1 京A5030挂 12.5 5000.0", trailer.get("status") + " " + trailer.get("trailerLicense").getAsString() + " "
                + trailer.get("trailerLength") + " " + trailer.get("vehiclePurchaseTax2"));
        assertTrue(server.attachments.containsKey(trailer.get("deliveryReceitpPic2").getAsLong()));
    }

    @Test
    public void opensATakenTrailerAndEditsItAgain() throws Exception {
        login(DRIVER);
        GetCarActivity list = Robolectric.buildActivity(GetCarActivity.class).setup().get();
        PullToRefreshListView taken = takenTab(list);
        // Purchase 511 is already taken, so it is looked for in the taken tab.
        waitFor(() -> row(taken, 511) >= 0);
        GetTruckTrailerInfoActivity info = open(list, taken, row(taken, 511), GetTruckTrailerInfoActivity.class);
        assertEquals("LJRC13378K1000511 京A3456挂 高栏 13.0(米) 2027-10-31 2027-06-30",
                texts(info, R.id.frame_num, R.id.car_num, R.id.car_camionnette, R.id.car_length, R.id.xingshi_time, R.id.baoxian_time));
        // The pick-up dates of its flatbed and box body come from the related entries.
        waitFor(() -> text(info, R.id.take_car_date_xt).equals("2026-10-20"));
        assertEquals("2026-10-12", text(info, R.id.take_car_date_pb));

        info.findViewById(R.id.tv_update).performClick();
        // Update starts the trailer entry screen for a result with the same purchase.
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        GetTruckTrailerActivity activity = Robolectric.buildActivity(GetTruckTrailerActivity.class, edit.intent).setup().get();
        // In edit mode the title changes and the fields start with the stored values, a tax of
        // 8000.0 and a load of 30.0.
        assertEquals("修改信息 8000.0 30.0", texts(activity, R.id.tv_title, R.id.ed_vehiclePurchaseTax_pb, R.id.ed_load));
        type(activity, R.id.ed_load, "31");
        activity.findViewById(R.id.submit).performClick();

        waitForToast("修改车挂信息成功");
        // A successful edit sets GetCarFragment.isRefreshed, which makes the taken list reload
        // when it is shown again.
        assertTrue(GetCarFragment.isRefreshed);
        JsonObject trailer = server.findById("truckPurchases", 511);
        // Only the load changes to 31. The picture ids and end date hold values this test never
        // entered, so the edit does not clear them.
        assertEquals("31 9001 2027-10-31 9009", trailer.get("trailerLoad") + " " + trailer.get("trailerLicensePic") + " "
                + trailer.get("trailerLicenseEndTime").getAsString() + " " + trailer.get("deliveryReceitpPic2"));
        // Handing RESULT_OK back to the details screen closes it.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMissingFieldOrPhotoShowsItsMessageAndSendsNothing() throws Exception {
        login(DRIVER);
        // This snapshot of the stored purchase is compared at the end to show that no submit
        // reached the server.
        String before = server.findById("truckPurchases", 501).toString();
        GetTruckCarActivity activity = entry(GetTruckCarActivity.class, 501);
        // Each submit shows the first failing check, so the steps walk the checks in order: frame
        // number, plate format, tax, front photo, then handover-sheet photo.
        submit(activity, "车辆识别代码不能为空");
        type(activity, R.id.ed_car_frame_num, "LGAX3A1340F000599");
        type(activity, R.id.ed_car_num, "京A-5059");
        submit(activity, "请输入正确的车牌号");
        // An empty plate passes, so the plate is only checked once one is typed.
        type(activity, R.id.ed_car_num, "");
        submit(activity, "车辆购置税不能为空");
        type(activity, R.id.ed_vehiclePurchaseTax, "12000");
        submit(activity, "请上传车辆正面照片");
        for (int id : new int[]{R.id.img_default4, R.id.img_default5, R.id.img_default6, R.id.img_default7}) {
            photo(activity, id);
        }
        submit(activity, "请上传交接单照片");
        // A tax of just a dot counts as empty even after every photo is picked.
        type(activity, R.id.ed_vehiclePurchaseTax, ".");
        photo(activity, R.id.img_default8);
        submit(activity, "车辆购置税不能为空");

        // The pause lets a request sent despite the toasts reach the server before the comparison.
        Thread.sleep(300);
        assertEquals(before, server.findById("truckPurchases", 501).toString());
    }

    @Test
    public void anUploadedDocumentNeedsAnEndDateAfterToday() throws Exception {
        login(DRIVER);
        GetTruckHeadActivity activity = entry(GetTruckHeadActivity.class, 502);
        type(activity, R.id.ed_car_frame_num, "LZZ5CLVB8MA000599");
        type(activity, R.id.ed_vehiclePurchaseTax, "30000");
        photo(activity, R.id.img_default2);
        // Picking img_default2 makes its validity date required.
        submit(activity, "请选择道路运输证有效期");

        // Today is refused because the date must be later than now, and the field stays blank.
        date(activity, R.id.ll_yunshu, Calendar.getInstance());
        assertEquals("所选时间必须晚于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.yunshu_time));
        submit(activity, "请选择道路运输证有效期");
        // With a later date the check passes, and submit moves on to the front photo.
        date(activity, R.id.ll_yunshu, new GregorianCalendar(2030, 0, 15));
        submit(activity, "请上传车辆正面照片");
    }

    @Test
    public void aPlateInUseIsRefusedWithTheStandInsMessage() throws Exception {
        login(DRIVER);
        String before = server.findById("truckPurchases", 502).toString();
        GetTruckHeadActivity activity = entry(GetTruckHeadActivity.class, 502);
        type(activity, R.id.ed_car_frame_num, "LZZ5CLVB8MA000598");
        // This plate already belongs to a row of driver 2's taken list, so the server refuses it.
        type(activity, R.id.ed_car_hrad_num, "津C11223");
        // The dot tax is caught on the screen before any request, unlike the plate.
        type(activity, R.id.ed_vehiclePurchaseTax, ".");
        for (int id : new int[]{R.id.img_default4, R.id.img_default5, R.id.img_default6, R.id.img_default7, R.id.img_default8}) {
            photo(activity, id);
        }
        submit(activity, "车辆购置税不能为空");
        type(activity, R.id.ed_vehiclePurchaseTax, "30000");
        activity.findViewById(R.id.submit).performClick();

        waitForToast("车牌号已被使用");
        // The refusal keeps the screen open and leaves purchase 502 as it was.
        assertFalse(activity.isFinishing());
        assertEquals(before, server.findById("truckPurchases", 502).toString());
    }

    @Test
    public void aTrailersPurchaseTaxThatIsNoNumberShowsItsFieldsMessage() throws Exception {
        login(DRIVER);
        String before = server.findById("truckPurchases", 511).toString();
        GetCarInfo info = StandInServer.GSON.fromJson(server.findById("truckPurchases", 511), GetCarInfo.class);
        // isUptate set to true opens the trailer screen in edit mode for purchase 511.
        GetTruckTrailerActivity activity = Robolectric.buildActivity(GetTruckTrailerActivity.class,
                new Intent(app(), GetTruckTrailerActivity.class).putExtra("isUptate", true).putExtra("getCarInfo", info)).setup().get();
        // Each dot tax gets its own field's message: _pb first, then _xt once _pb holds a number.
        type(activity, R.id.ed_vehiclePurchaseTax_pb, ".");
        submit(activity, "平板购置税不能为空");
        type(activity, R.id.ed_vehiclePurchaseTax_pb, "8000");
        type(activity, R.id.ed_vehiclePurchaseTax_xt, ".");
        submit(activity, "厢体购置税不能为空");

        Thread.sleep(300);
        assertEquals(before, server.findById("truckPurchases", 511).toString());
    }

    @Test
    public void aPictureThatCannotBeReadOrKeptIsReported() throws Exception {
        login(DRIVER);
        // All three screens are built before the loop, and each gets the same two checks.
        for (Activity activity : new Activity[]{entry(GetTruckCarActivity.class, 501), entry(GetTruckHeadActivity.class, 502),
                entry(GetTruckTrailerActivity.class, 503)}) {
            // A picture that cannot be read gives the retry toast.
            unreadable(activity, R.id.img_default4);
            assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());

            // With storage unmounted, tapping a photo reports no SD card; storage is mounted again
            // so the next screen starts normally.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            activity.findViewById(R.id.img_default5).performClick();
            assertEquals("未安装SD卡", ShadowToast.getTextOfLatestToast());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    @Test
    public void theTakeCarButtonWithoutARecordOnlyTellsTheDataIsMissing() {
        // The details screen is started with no purchase extra and no login.
        TakeTruckMessageActivity truck = Robolectric.buildActivity(TakeTruckMessageActivity.class).setup().get();
        truck.findViewById(R.id.btn_take_car).performClick();
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(truck).getNextStartedActivity());
    }

    @Test
    public void bothListsPageOnAfterAnotherScreenHadThemReloaded() throws Exception {
        login(LISTED);
        ActivityController<GetCarActivity> controller = Robolectric.buildActivity(GetCarActivity.class).setup();
        PullToRefreshListView toTake = (PullToRefreshListView) controller.get().findViewById(R.id.un_get_car_list);
        waitFor(() -> rows(toTake) == 10);
        PullToRefreshListView taken = takenTab(controller.get());
        waitFor(() -> rows(taken) == 2);
        // Setting both flags acts as another screen asking for a reload, and pause then resume
        // lets the lists act on them.
        UnGetCarFragment.isRefreshed = true;
        GetCarFragment.isRefreshed = true;
        controller.pause().resume();
        // Both reloads must finish before paging on.
        waitFor(() -> !toTake.isRefreshing() && !taken.isRefreshing());

        toTake.pull(Mode.PULL_FROM_END);
        // The reload reset the paging, so one pull-up still brings the list to eleven and no
        // further.
        waitFor(() -> rows(toTake) == 11);
        taken.pull(Mode.PULL_FROM_END);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        // However often the list was asked for, each of the three types is sent once.
        UnGetCarFragment fragment = (UnGetCarFragment) ((Object[]) ReflectionHelpers.getField(controller.get(), "fragment"))[0];
        // The parameters are read after an initial load, a reload and a pull-up, and a size of six
        // shows they did not grow with each request.
        assertEquals(6, fragment.getParams().size());
    }

    @Test
    public void aTakenRowMissingItsLengthOrBodyShowsThePlaceholderForIt() {
        List<GetCarInfo> items = new ArrayList<>();
        // One taken row has a body but no length, and the other has a length but no body.
        items.add(StandInServer.GSON.fromJson("{truckPurchaseType: 0, trailerCarriageType: '高栏', org: {}}", GetCarInfo.class));
        items.add(StandInServer.GSON.fromJson("{truckPurchaseType: 2, truckLength: 6.8, org: {}}", GetCarInfo.class));
        ListView list = new ListView(app());
        list.setAdapter(new GetCarAdapter(app(), items));
        // This ListView has no header, so positions start at 0. A missing length shows as 0 and a
        // missing body as -.
        assertEquals("0m | 高栏", text(list.getAdapter().getView(0, null, list), R.id.car_length_and_carriage));
        assertEquals("6.8m | -", text(list.getAdapter().getView(1, null, list), R.id.car_length_and_carriage));
    }

    /** The entry screen started as the take-car details start it, for this seeded purchase. */
    private <T extends Activity> T entry(Class<T> screen, long id) {
        // The purchase is read straight from the server's store, without a request. It is sent
        // without the isUptate extra, so the screen opens for a new entry.
        GetCarInfo info = StandInServer.GSON.fromJson(server.findById("truckPurchases", id), GetCarInfo.class);
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("getCarInfo", info)).setup().get();
    }

    /** Taps a list row and starts the screen it opened, with the intent the list built. */
    private static <T extends Activity> T open(Activity activity, PullToRefreshListView list, int row, Class<T> screen) {
        // row + 1 skips the header, and the class check fails here if the row opened a different
        // screen.
        shadowOf(list.getRefreshableView()).performItemClick(row + 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static PullToRefreshListView takenTab(GetCarActivity activity) {
        activity.findViewById(R.id.get_car).performClick();
        // Running the main looper's queued work completes the tab switch, so the taken list exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (PullToRefreshListView) activity.findViewById(R.id.get_car_list);
    }

    private static int rows(PullToRefreshListView list) {
        // The ListView's count minus one leaves out the header at position 0.
        return list.getRefreshableView().getCount() - 1;
    }

    private static int row(PullToRefreshListView list, long id) {
        // Data row i is read at position i + 1, and the method returns the data index of the
        // matching id, or -1 when it is absent.
        for (int i = 0; i < rows(list); i++) {
            if (((GetCarInfo) list.getRefreshableView().getItemAtPosition(i + 1)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static String cells(PullToRefreshListView list, int row, int... ids) {
        ListView view = list.getRefreshableView();
        // A fresh view is built for the data row, skipping the header, and the texts of the given
        // ids are joined with single spaces.
        ViewGroup item = (ViewGroup) view.getAdapter().getView(row + 1, null, view);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) item.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static void submit(Activity activity, String message) {
        activity.findViewById(R.id.submit).performClick();
        // The message is read right after the click, so validation must show it before any request
        // goes out.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
