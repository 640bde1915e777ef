/*
 * Checks where the welcome screen leads after its version check. Each test builds WelActivity,
 * runs the main looper and its clock until another activity starts, and reads that intent. Tests
 * that need a newer release add a driver_android row to appVersions through addVersion, which
 * keeps the row in newer so the @After method removes it again. The dialog helpers wait for the
 * NormalDialog and read its buttons by walking the window's view tree.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.utils.Const;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelActivityTest extends AppTestCase {

    /**
     * Holds the row addVersion added, for dropNewerVersion to take out.
     */
    private JsonObject newer;

    @After
    public void dropNewerVersion() {
        server.table("appVersions").remove(newer);
    }

    @Test
    public void withNoNewerVersionALoggedOutAppGoesToLoginAndALoggedInOneToMain() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(start()).getComponent().getClassName());

        // Clearing the headers before start shows that WelActivity sets the auth id header itself
        // from the stored login, to the driver's id.
        JsonObject driver = login("13800000001");
        OkHttpUtils.cleanHeaders();
        assertEquals(MainActivity.class.getName(), next(start()).getComponent().getClassName());
        assertEquals(driver.get("id").getAsString(), OkHttpUtils.getHeaders().get(Const.ZEYI_AUTH_ID));
    }

    @Test
    public void withNoVersionOnRecordTheAppGoesOnToLogin() throws Exception {
        // The rows are taken out for the test and put back in finally, so later tests still see
        // the seeded versions.
        List<JsonObject> versions = server.select("appVersions", "type", "driver_android");
        versions.forEach(server.table("appVersions")::remove);
        try {
            assertEquals(LoginActivity.class.getName(), next(start()).getComponent().getClassName());
        } finally {
            versions.forEach(server.table("appVersions")::add);
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndNotNowGoesOn() throws Exception {
        addVersion(false);
        Activity activity = start();
        // An optional update offers exactly these two buttons, in this order.
        assertEquals(list("暂不升级", "马上体验"), buttons(dialog()));
        // The release name must appear exactly once in the dialog.
        assertEquals(1, found(dialog(), "新版本（v3.2.0)").size());
        found(dialog(), "暂不升级").get(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateDownloadsTheFileAndHandsItToTheInstaller() throws Exception {
        addVersion(true);
        // Storage permissions are granted up front so the download can write its file.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = start();
        assertEquals(list("升级"), buttons(dialog()));
        found(dialog(), "升级").get(0).performClick();

        Intent installer = next(activity);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Reads back the file the installer intent points at, to show the download wrote this
        // release's content.
        String file = new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8");
        assertTrue(file.startsWith("stand-in installer driver_android 3.2.0\n"));
        // The welcome screen finishes once it has handed the file on.
        assertTrue(activity.isFinishing());
    }

    private void addVersion(boolean force) {
        newer = new JsonObject();
        // newId keeps the row clear of seeded ids; versionCode 32 is taken as newer than the app's
        // own, so the offer shows.
        newer.addProperty("id", server.newId());
        newer.addProperty("type", "driver_android");
        newer.addProperty("versionCode", 32);
        newer.addProperty("versionName", "3.2.0");
        newer.addProperty("remark", "修复已知问题");
        newer.addProperty("force", force);
        newer.addProperty("attachmentId", 9032);
        server.table("appVersions").add(newer);
    }

    private Activity start() {
        return Robolectric.buildActivity(WelActivity.class).setup().get();
    }

    /** Runs the main looper, its clock too, until the screen starts another activity. */
    private Intent next(Activity activity) throws Exception {
        waitFor(() -> {
            // Advancing the clock 100 ms per poll lets delayed posts run. peekNextStartedActivity
            // leaves the intent queued for getNextStartedActivity to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private NormalDialog dialog() throws Exception {
        // Waits until the latest dialog is a showing NormalDialog, not merely any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
        return (NormalDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> buttons(NormalDialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only Button texts are collected, in view-tree order, which is the order the button
        // assertions compare.
        if (view instanceof Button) {
            texts.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<View> found(NormalDialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches every view whose text contains the given string, case-insensitively, as
        // FIND_VIEWS_WITH_TEXT does.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static List<String> list(String... texts) {
        return Arrays.asList(texts);
    }
}
