/*
 * Tests StrongService through Robolectric's ServiceController, feeding it fixes through the stub's
 * AMapLocationClient.deliver. It then counts the server's "positions" rows for truck 101 at
 * latitude 34.75 to see which fixes were reported. start() logs in and starts the service with the
 * session in the extras. The @After stop() sends the canStop start and destroys the service, so a
 * test that has already stopped or destroyed it sets `service` to null to skip that.
 */
package cn.com.teltalix.zeyi_driver.service;

import android.content.Intent;
import android.os.Looper;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StrongServiceTest extends AppTestCase {

    private ServiceController<StrongService> service;

    /** Starts the service as MainActivity does after a login: the session comes in the extras. */
    private void start() {
        login("13800000001");
        // Drops the headers login() set, so the service starts with the session only in the intent
        // extras.
        OkHttpUtils.cleanHeaders();
        Intent intent = new Intent(app(), StrongService.class).putExtra("userId", "1")
                .putExtra("token", SharedPre.getString(app(), "driverToken", "")).putExtra("isRestart", true);
        service = Robolectric.buildService(StrongService.class, intent).create().startCommand(0, 1);
    }

    /** A fix at this longitude, moving at this speed (m/s), with this error code. */
    private static AMapLocation fix(double lng, float speed, int errorCode) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lng);
        fix.setLatitude(34.75);
        fix.setSpeed(speed);
        fix.setTime(1795939200000L);
        fix.setErrorCode(errorCode);
        return fix;
    }

    private List<JsonObject> positions() {
        // Every fix() has latitude 34.75, so this picks out the rows these tests' fixes produce.
        return server.select("positions", "truckId", 101, "lat", 34.75);
    }

    /** What the logout does: a start with canStop, after which the system destroys the service. */
    @After
    public void stop() {
        if (service != null) {
            service.withIntent(new Intent(app(), StrongService.class).putExtra("canStop", true)).startCommand(0, 2).destroy();
        }
    }

    @Test
    public void reportsTheMovingTrucksPositionsOnly() throws Exception {
        start();
        int before = positions().size();
        // Of the three fixes only the first is reported: the second moves at 1 m/s, and the third
        // has a nonzero error code. At 11.2 m/s the stored speed is 11.2 × 3.6 = 40.32, kept as
        // 40.
        AMapLocationClient.deliver(fix(113.62, 11.2f, 0));
        AMapLocationClient.deliver(fix(113.63, 1f, 0));
        AMapLocationClient.deliver(fix(113.64, 11.2f, 12));
        waitFor(() -> positions().size() > before);
        // Gives the two later fixes time to be stored as well, had they been reported, before
        // counting.
        Thread.sleep(300);

        assertEquals(before + 1, positions().size());
        JsonObject position = positions().get(before);
        assertEquals(113.62, position.get("lng").getAsDouble(), 1e-9);
        assertEquals(40, position.get("speed").getAsInt());
    }

    @Test
    public void aStopRequestStopsIt() throws Exception {
        start();
        StrongService stopped = service.get();
        // Stops the service by hand and clears `service` so that the @After stop() does not send a
        // second canStop start.
        stop();
        service = null;
        assertTrue(shadowOf(stopped).isStoppedBySelf());
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // A stop asked for must not broadcast the restart action that a destroy by the system
            // leads to.
            assertNotEquals("cn.com.teltalix.zeyi_deriver.RESUME_STRONGSERVICE", broadcast.getAction());
        }
        int before = positions().size();
        AMapLocationClient.deliver(fix(113.65, 11.2f, 0));
        // deliver() posts to the main looper, so idling runs the listener now. The sleep leaves
        // time for a report to reach the server before the count.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(before, positions().size());
    }

    /** Destroyed by the system (no canStop): the restart is asked for, and this one lets go of its lock and fixes. */
    @Test
    public void aDestroyWithoutStopReleasesTheLockAndTheFixes() throws Exception {
        start();
        service.destroy();
        service = null;
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        int before = positions().size();
        AMapLocationClient.deliver(fix(113.67, 11.2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(before, positions().size());
    }

    @Test
    public void dropsFixesOnceTheDriverHasLoggedOut() throws Exception {
        start();
        // An empty stored token is the state the logout leaves; fixes that arrive then must not be
        // reported.
        SharedPre.setSharedPreferences(app(), "driverToken", "");
        int before = positions().size();
        AMapLocationClient.deliver(fix(113.66, 11.2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(before, positions().size());
    }
}
