/*
 * Checks what the map screen draws for a truck: a finished task's trace between two times, or the
 * truck's latest position on its own. Each test opens the screen through open, then polls for the
 * map's recorded camera, or waits for a toast, before reading the map's polylines and markers.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowMapActivityTest extends AppTestCase {

    /** Opens the map as the task and truck screens do, and returns what it was given to draw. */
    private AMap open(Intent intent) {
        login("13800000001");
        // Every test shows truck 101, whatever kind of intent it passes in.
        ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class, intent.putExtra("truckId", 101L)).setup().get();
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static Intent task(String start, String end) {
        return new Intent().putExtra("isTask", true).putExtra("isEnd", true).putExtra("start", start).putExtra("end", end);
    }

    @Test
    public void showsAFinishedTasksTraceFromDepartureToSigning() throws Exception {
        AMap map = open(task("2026-12-01 07:30:00", "2026-12-01 11:00:00"));
        waitFor(() -> map.camera != null);

        List<LatLng> line = map.polylines.get(0).getPoints();
        assertEquals(3, line.size());
        assertEquals(113.62, line.get(0).longitude, 1e-9);
        assertEquals(34.75, line.get(0).latitude, 1e-9);
        assertEquals(114.30, line.get(2).longitude, 1e-9);
        assertEquals("2026-12-01 10:00:00", map.markers.get(1).getTitle());
        // The camera is centred on the last point of the trace, here at longitude 114.30.
        assertEquals(114.30, map.camera.target.longitude, 1e-9);
    }

    @Test
    public void showsATrucksLatestPositionAlone() throws Exception {
        AMap map = open(new Intent().putExtra("isTask", false));
        waitFor(() -> map.camera != null);

        // Strings compare character by character, so the largest locateTime is the newest fix only
        // while all of them share one fixed-width layout like the times used above.
        JsonObject latest = server.select("positions", "truckId", 101).stream()
                .max(Comparator.comparing((JsonObject p) -> p.get("locateTime").getAsString())).get();
        assertTrue(map.polylines.isEmpty());
        assertEquals(1, map.markers.size());
        assertEquals(latest.get("locateTime").getAsString(), map.markers.get(0).getTitle());
        assertEquals(latest.get("lng").getAsDouble(), map.markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void aSpanWithoutPositionsDrawsNothing() throws Exception {
        // A span with no stored positions must give a toast and leave the map with no overlays.
        AMap map = open(task("2026-11-01 08:00:00", "2026-11-02 08:00:00"));
        waitForToast("暂无定位信息");
        assertTrue(map.markers.isEmpty() && map.polylines.isEmpty());
    }
}
