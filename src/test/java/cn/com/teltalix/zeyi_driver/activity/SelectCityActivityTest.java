/*
 * Checks the province-then-city picker: the list first shows provinces, a tap swaps in that
 * province's cities, and a tap on a city closes the screen with both picks in the result intent.
 * The second test holds back the city request with an extra OkHttp interceptor, so a province can
 * be tapped while its cities are still missing. The client of the shared OkHttpUtils instance is
 * swapped by reflection and put back in a finally block, so later tests get the unchanged client
 * even if setup throws.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends AppTestCase {

    @Test
    public void picksAProvinceThenOneOfItsCities() throws Exception {
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_province_city);
        // Also waits for the private cities field to fill, so the tap below finds the cities
        // already loaded.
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
        // The city's parent code equals the chosen province's code, which ties the two extras
        // together.
        assertEquals(410000, province.getCode());
        assertEquals(410300, city.getCode());
        assertEquals(410000, city.getParentCode());
        assertEquals("洛阳市", city.getName());
    }

    @Test
    public void aProvinceTappedBeforeTheCitiesArriveShowsThemWhenTheyDo() throws Exception {
        // The cities' answer is held back until the province has been tapped.
        CountDownLatch tapped = new CountDownLatch(1);
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client.newBuilder().addInterceptor(chain -> {
            try {
                // Only requests with type=10 are held; each waits at most ten seconds for the tap
                // and then fails with an IOException, so a broken test ends instead of hanging.
                if ("10".equals(chain.request().url().queryParameter("type")) && !tapped.await(10, TimeUnit.SECONDS)) {
                    throw new IOException("not tapped");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        SelectCityActivity activity;
        try {
            activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        } finally {
            ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client);
        }
        ListView list = (ListView) activity.findViewById(R.id.list_province_city);
        waitFor(() -> list.getCount() == 5);
        list.performItemClick(null, 2, 2);
        // The cities are not loaded yet, so the list is empty after the tap; releasing the latch
        // lets the held response fill it with the three cities.
        assertEquals(0, list.getCount());
        tapped.countDown();
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 2, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("洛阳市", ((ProvinceCity) shadowOf(activity).getResultIntent().getParcelableExtra("provinceCity")).getName());
    }
}
