/*
 * Tests adding each car kind from car management. choose() opens the add screen for a menu
 * position, and size(), papers() and insurance() fill its pickers and photo uploads through the
 * base helpers. Each test then taps submit and reads the saved record back from the server by its
 * plate. listedFirst() returns to car management and waits for the reloaded list to start with the
 * new plate. The head-and-trailer test goes on to edit the head and check the trailer tab.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;

import cn.com.teltalix.zeyi_driver.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four 添加 choices of car management, each added (its insurance card's main photo kept) and
 * then listed first.
 */
public class AddCarActivityTest extends OwnerTestCase {

    @Test
    public void addsATruck() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        // Menu position 0 opens AddCarActivity; the tests below use 1 for head and trailer, 2 for
        // a head alone and 3 for a trailer.
        AddCarActivity add = choose(manage, 0, AddCarActivity.class);
        assertEquals("刘强 13800000131", texts(add, R.id.ownerName, R.id.ownerPhone));
        // Typed with a lower-case letter, while the lookups use 冀A13101, so the plate is expected
        // to be saved upper-cased.
        type(add, R.id.ed_car_num, "冀a13101");
        // Length position 3 is saved as 9.6 and body position 0 as 厢车, as the field check below
        // shows.
        size(add, 3, 0, "20");
        // Submitting without a volume stops at a toast and saves nothing under the plate.
        add.findViewById(R.id.submit).performClick();
        assertEquals("体积不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("trucks", "license", "冀A13101"));

        type(add, R.id.ed_bulk, "55");
        papers(add, R.id.img_default11, R.id.img_default22, R.id.ll_xingshi, R.id.ll_yunshu);
        JsonPrimitive insurance = insurance(add, R.id.img_default3, R.id.ll_baoxian);
        add.findViewById(R.id.submit).performClick();
        waitForToast("添加车辆成功");
        JsonObject truck = server.find("trucks", "license", "冀A13101");
        // A plain truck is saved with canMount false; the head in addsAHead is saved with true.
        assertEquals("9.6 厢车 20 55 false", fields(truck, "length", "carriageType", "load", "volume", "canMount"));
        assertEquals(insurance, truck.get("vehicleInsurancePic"));
        listedFirst(manage, add, "冀A13101");
    }

    @Test
    public void addsAHead() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        AddHeadActivity add = choose(manage, 2, AddHeadActivity.class);
        type(add, R.id.ed_car_hrad_num, "冀A13102");
        // After the failed choice this photo slot stays empty, yet the head is still saved on
        // submit below.
        unreadable(add, R.id.img_default1);
        assertEquals("选择失败，请重新选择", ShadowToast.getTextOfLatestToast());
        papers(add, R.id.img_default11, R.id.img_default22, R.id.ll_xingshi, R.id.ll_yunshu);
        JsonPrimitive insurance = insurance(add, R.id.img_default3, R.id.ll_baoxian);
        add.findViewById(R.id.submit).performClick();
        waitForToast("添加车头成功");
        JsonObject head = server.find("trucks", "license", "冀A13102");
        assertEquals("true", fields(head, "canMount"));
        assertEquals(insurance, head.get("vehicleInsurancePic"));
        listedFirst(manage, add, "冀A13102");
    }

    @Test
    public void addsAHeadWithItsTrailer() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        AddHeadAndTrailerActivity add = choose(manage, 1, AddHeadAndTrailerActivity.class);
        type(add, R.id.ed_car_head_num, "冀A13103");
        type(add, R.id.ed_car_trailer_num, "冀A1317挂");
        // Length position 5 becomes 13.5 and body position 1 becomes 高栏, as the trailer record
        // shows.
        size(add, 5, 1, "33");
        type(add, R.id.ed_bulk, "88");
        papers(add, R.id.img_default11, R.id.img_default22, R.id.ll_xingshi, R.id.ll_yunshu);
        add.findViewById(R.id.submit).performClick();
        // With the head's papers done and none of the trailer's, submit asks for the trailer's
        // driving licence photo.
        assertEquals("请上传挂车行驶证照片", ShadowToast.getTextOfLatestToast());
        papers(add, R.id.img_trailer_default11, R.id.img_trailer_default22, R.id.ll_trailer_xingshi, R.id.ll_trailer_yunshu);
        JsonPrimitive insurance = insurance(add, R.id.img_trailer_default3, R.id.ll_trailer_baoxian);
        // The head's own licence photo is uploaded here, and its id must turn up in the head's
        // vehicleLicensePics array.
        JsonPrimitive licence = new JsonPrimitive(String.valueOf(photo(add, R.id.img_default1)));
        JsonPrimitive headInsurance = insurance(add, R.id.img_default3, R.id.ll_baoxian);
        add.findViewById(R.id.submit).performClick();
        waitForToast("添加车头和挂车成功");
        JsonObject head = server.find("trucks", "license", "冀A13103");
        assertTrue(head.getAsJsonArray("vehicleLicensePics").contains(licence));
        assertEquals(headInsurance, head.get("vehicleInsurancePic"));
        JsonObject trailer = server.find("trailers", "trailerLicense", "冀A1317挂");
        // The trailer keeps its size and body, and its truck link points to the head with plate
        // 冀A13103.
        assertEquals("13.5 高栏 33 88 冀A13103", fields(trailer, "length", "carriageType", "load", "volume")
                + " " + trailer.getAsJsonObject("truck").get("license").getAsString());
        assertEquals(insurance, trailer.get("vehicleInsurancePic"));
        // The link also runs the other way: the head record names its trailer.
        assertEquals("冀A1317挂", server.find("trucks", "license", "冀A13103").getAsJsonObject("trailer").get("trailerLicense").getAsString());
        listedFirst(manage, add, "冀A13103");

        // The head's insurance card gets a new main side when edited.
        CarHeadAndTrailerInfoActivity both = open(manage.get(), "冀A13103", CarHeadAndTrailerInfoActivity.class);
        both.findViewById(R.id.tv_manage).performClick();
        // Item 0 of the 管理 popup opens the head editor.
        pick(R.id.select_item_list, 0);
        AddHeadActivity edit = next(AddHeadActivity.class);
        JsonPrimitive newInsurance = insurance(edit, R.id.img_default3, R.id.ll_baoxian);
        edit.findViewById(R.id.submit).performClick();
        waitForToast("修改车头成功");
        // After the edit, the new main side is looked for in the vehicleInsurancePics array, not
        // in the single vehicleInsurancePic field.
        assertTrue(server.find("trucks", "license", "冀A13103").getAsJsonArray("vehicleInsurancePics").contains(newInsurance));
        finish(edit, both);
        back(manage);
        manage.get().findViewById(R.id.tv_trailer).performClick();
        // On the trailer tab the reloaded list holds five rows, with the new trailer first.
        waitFor(() -> plates(manage.get()).size() == 5 && plates(manage.get()).get(0).equals("冀A1317挂"));
    }

    @Test
    public void addsATrailerWhileTheTrailersShow() throws Exception {
        ActivityController<CarManageActivity> manage = manage();
        // The trailer tab is showing before the add, so the reload afterwards must keep to that
        // tab for the new trailer to come first.
        manage.get().findViewById(R.id.tv_trailer).performClick();
        waitFor(() -> plates(manage.get()).size() == 5 && plates(manage.get()).get(0).endsWith("挂"));
        AddTrailerActivity add = choose(manage, 3, AddTrailerActivity.class);
        type(add, R.id.ed_car_num, "冀A1318挂");
        // Length position 8 is saved as 17.5 and body position 3 as 平板.
        size(add, 8, 3, "36");
        type(add, R.id.ed_bulk, "110");
        papers(add, R.id.img_default11, R.id.img_default22, R.id.ll_xingshi, R.id.ll_yunshu);
        JsonPrimitive insurance = insurance(add, R.id.img_default3, R.id.ll_baoxian);
        add.findViewById(R.id.submit).performClick();
        waitForToast("添加挂车成功");
        JsonObject trailer = server.find("trailers", "trailerLicense", "冀A1318挂");
        assertEquals("17.5 平板", fields(trailer, "length", "carriageType"));
        assertEquals(insurance, trailer.get("vehicleInsurancePic"));
        listedFirst(manage, add, "冀A1318挂");
    }

    /** Taps 添加 and this choice of the car-type popup. */
    private <T extends Activity> T choose(ActivityController<CarManageActivity> manage, int choice, Class<T> screen) throws Exception {
        manage.get().findViewById(R.id.add_car).performClick();
        pick(R.id.select_item_list, choice);
        return next(screen);
    }

    /** Picks the length and the body from their popups and types the load. */
    private void size(Activity add, int length, int body, String load) {
        add.findViewById(R.id.ll_car_long).performClick();
        pick(R.id.lv_select, length);
        add.findViewById(R.id.ll_car_camionnette).performClick();
        pick(R.id.lv_select, body);
        type(add, R.id.ed_load, load);
    }

    /** Photos of the driving and the transport licence, and when each runs out. */
    private void papers(Activity add, int driving, int transport, int drivingEnd, int transportEnd) throws Exception {
        photo(add, driving);
        photo(add, transport);
        date(add, drivingEnd);
        date(add, transportEnd);
    }

    /** A photo of the insurance card's main side and when it runs out; returns the id the stand-in keeps of it. */
    private JsonPrimitive insurance(Activity add, int photo, int end) throws Exception {
        // The attachment id is wrapped as a JSON string so that it compares equal to the record's
        // field.
        JsonPrimitive id = new JsonPrimitive(String.valueOf(photo(add, photo)));
        date(add, end);
        return id;
    }

    /** Back on car management, the list showing reloads with the one added first. */
    private void listedFirst(ActivityController<CarManageActivity> manage, Activity add, String plate) throws Exception {
        // A successful submit must finish the add screen before car management is resumed.
        assertTrue(add.isFinishing());
        back(manage);
        waitFor(() -> !plates(manage.get()).isEmpty() && plates(manage.get()).get(0).equals(plate));
    }

    /**
     * Joins the fields with spaces through getAsString, so numbers keep their stored form (9.6)
     * and booleans read true or false. A field the record lacks makes get return null, and the
     * call fails.
     */
    private static String fields(JsonObject record, String... names) {
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            values.append(values.length() == 0 ? "" : " ").append(record.get(name).getAsString());
        }
        return values.toString();
    }
}
