/*
 * Walks the app from its launcher activity through each activity it starts, as a device does at
 * launch. start() builds one activity at a time and runs the main looper until that activity
 * starts another. It then hands the activity to show(), which prints its texts through the
 * recursive texts() walk and draws its decor view into a numbered PNG. The walk ends at an
 * activity that starts nothing within the wait, or that starts an intent naming no component.
 */
package cn.com.teltalix.zeyi_driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the host's part in starting the app. With the stand-in running, it launches
 * the manifest's launcher activity, runs the main looper (and its clock), follows each activity that is
 * started until one stays, and prints each screen's visible texts and saves it as target/start-N-Name.png.
 * Its name keeps it out of a plain `mvn test`; `-Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity the manifest declares; limiting the intent to the app's
        // package keeps other apps' launchers out of the match.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // screen numbers the saved images from 1, and the loop goes on only while there is a next
        // intent to follow.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so that the wait below only sees an activity started by this screen.
            intent = null;
            // Each pass moves the looper clock 100 ms and sleeps 20 ms of real time, so answers
            // from other threads can arrive. For example, a message posted 2000 ms ahead fires by
            // the twentieth pass, inside the 3 s limit.
            for (long end = System.currentTimeMillis() + 3000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            show(screen, activity);
            // An intent with no component, such as an implicit action, can't be built as an app
            // class, so the walk stops after the current screen.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> " + intent + " (not an activity of the app; the start ends here)");
                intent = null;
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View decor = activity.getWindow().getDecorView();
        texts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there for the stream to open.
        File png = new File("target", "start-" + screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png + ")");
    }

    private static void texts(View view) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        // An empty field prints its hint in brackets. Any other text view, buttons included,
        // prints its text and is not descended into.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            System.out.println("   [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
