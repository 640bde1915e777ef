package cn.com.teltalix.zeyi_driver;

import android.content.Context;
import android.os.Looper;

import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in backend runs (started once per JVM), and the helpers wait
 * for its answers to reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OkHttpUtils.cleanHeaders();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the seed's driver with this phone in, as a successful login leaves the app. */
    protected JsonObject login(String phone) {
        JsonObject driver = server.find("drivers", "phone", phone);
        long id = driver.get("id").getAsLong();
        String token = server.login(id);
        OkHttpUtils.setHeaders(String.valueOf(id), token);
        SharedPre.setSharedPreferences(app(), "driverId", id);
        SharedPre.setSharedPreferences(app(), "driverToken", token);
        return driver;
    }

    /** Runs the main looper until the condition holds (the stand-in's answer has been handled). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a toast with this text. */
    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
