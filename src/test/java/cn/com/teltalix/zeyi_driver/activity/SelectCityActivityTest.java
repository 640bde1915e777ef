package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends AppTestCase {

    @Test
    public void picksAProvinceThenOneOfItsCities() throws Exception {
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_province_city);
        waitFor(() -> list.getCount() == 5 && !((List<?>) ReflectionHelpers.getField(activity, "cities")).isEmpty());
        assertEquals("河南省", ((ProvinceCity) list.getItemAtPosition(2)).getName());

        list.performItemClick(null, 2, 2);
        assertEquals(3, list.getCount());
        assertEquals("洛阳市", ((ProvinceCity) list.getItemAtPosition(2)).getName());
        list.performItemClick(null, 2, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ProvinceCity province = result.getParcelableExtra("provinceData");
        ProvinceCity city = result.getParcelableExtra("provinceCity");
        assertEquals(410000, province.getCode());
        assertEquals(410300, city.getCode());
        assertEquals(410000, city.getParentCode());
        assertEquals("洛阳市", city.getName());
    }
}
