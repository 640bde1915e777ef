package cn.com.teltalix.zeyi_driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.activity.SelectCityActivity;

import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in backend runs (started once per JVM), and the helpers wait
 * for its answers to reach the main looper; the others work the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OkHttpUtils.cleanHeaders();
    }

    /** Lets the requests still running finish here, so that no answer reaches the next test's screens. */
    @After
    public void finishRequests() throws Exception {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Runs the action while every request fails as it does without a network (an IOException
     * without message reaches onFailure), then lets the requests through again.
     */
    protected void failing(Runnable action) throws Exception {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client.newBuilder().addInterceptor(chain -> {
            throw new IOException();
        }).build());
        try {
            action.run();
            finishRequests();
        } finally {
            ReflectionHelpers.setField(OkHttpUtils.getInstance(), "client", client);
        }
    }

    /** Pulls this list up once while requests fail, and then again, as a user retries the page that failed. */
    protected void pullUpFailingThenAgain(PullToRefreshListView list) throws Exception {
        failing(() -> list.pull(Mode.PULL_FROM_END));
        list.pull(Mode.PULL_FROM_END);
    }

    /** Waits until the running requests have ended, leaving their answers queued on the main looper. */
    protected static void requestsEnded() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        while (client.dispatcher().runningCallsCount() > 0) {
            Thread.yield();
        }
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

    /** Chooses a small image from the album for this photo and waits for its upload; returns its attachment id. */
    protected long photo(Activity screen, int id) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        return Collections.max(server.attachments.keySet());
    }

    /** Chooses from the album for this photo a file that can't be read. */
    protected static void unreadable(Activity screen, int id) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/photo.png"))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera the screen has just started with a small image, written where it asked for it. */
    protected static void answerCamera(Activity screen) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Taps the date row and picks this day in the picker dialog it raises. */
    protected static void date(Activity screen, int row, Calendar day) {
        screen.findViewById(row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view, picks the province and then the city at these places in the SelectCityActivity it
     * starts (once provinces and cities have loaded), and hands the picker's result back.
     */
    protected void pickCity(Activity screen, View view, int province, int city) throws Exception {
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_province_city);
        waitFor(() -> list.getCount() > 0 && !((List<?>) ReflectionHelpers.getField(picker, "cities")).isEmpty());
        list.performItemClick(null, province, province);
        list.performItemClick(null, city, city);
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The first view in this tree (depth first) showing exactly this text, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of this view in the parent, or null while there is no parent (a row not laid out yet). */
    protected static String text(View parent, int id) {
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of these views, joined by spaces. */
    protected static String texts(Activity screen, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(text(screen, id));
        }
        return texts.toString();
    }
}
