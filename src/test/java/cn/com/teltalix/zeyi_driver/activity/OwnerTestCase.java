package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives car management (CarManageActivity, its two lists, the screens they open) for the seed's
 * owner 刘强, whose trucks and trailers are listed five a page, newest first.
 */
abstract class OwnerTestCase extends AppTestCase {

    static final String OWNER = "13800000131";

    @Before
    public void reset() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CarManageFragment.isRefreshed = false;
        CarTrailerManageFragment.isRefreshed = false;
    }

    /** Car management as the settings tab opens it for the owner, once his trucks show. */
    ActivityController<CarManageActivity> manage() throws Exception {
        login(OWNER);
        ActivityController<CarManageActivity> manage = Robolectric.buildActivity(CarManageActivity.class).setup();
        waitFor(() -> plates(manage.get()).size() == 5);
        return manage;
    }

    /** The list of the tab showing (trucks or trailers). */
    static PullToRefreshListView list(Activity manage) {
        ViewGroup content = manage.findViewById(R.id.car_list_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i).findViewById(R.id.car_list);
            }
        }
        return null;
    }

    static List<String> plates(Activity manage) {
        List<String> plates = new ArrayList<>();
        PullToRefreshListView list = list(manage);
        ListView view = list == null ? null : list.getRefreshableView();
        for (int i = 1; view != null && i < view.getAdapter().getCount(); i++) {
            plates.add(text(view.getAdapter().getView(i, null, view), R.id.car_number));
        }
        return plates;
    }

    /** Back on car management from a screen it started, as Android brings it back. */
    static void back(ActivityController<?> manage) {
        manage.pause().stop().restart().resume();
    }

    /** Taps the row with this plate (pulling up the next page if need be) and starts the detail it opens. */
    <T extends Activity> T open(Activity manage, String plate, Class<T> screen) throws Exception {
        if (!plates(manage).contains(plate)) {
            list(manage).pull(Mode.PULL_FROM_END);
            waitFor(() -> plates(manage).contains(plate));
        }
        shadowOf(list(manage).getRefreshableView()).performItemClick(plates(manage).indexOf(plate) + 1);
        return next(screen);
    }

    /** Starts the screen of this class once the app asks for it. */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(any).getNextStartedActivity()) != null
                && started[0].getComponent() != null && screen.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Hands the screen's result back to the one that started it. */
    static void finish(Activity started, Activity caller) {
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Taps this item of the popup showing (its list has this id). */
    void pick(int list, int item) {
        ListView options = shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(list);
        options.performItemClick(null, item, item);
    }

    /** Taps a button and then 确定 in the prompt it raises. */
    static void confirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        yes();
    }

    static void yes() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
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

    /** Picks a day a year ahead in the date row's picker. */
    static void date(Activity screen, int row) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, 1);
        date(screen, row, day);
    }

    static void date(Activity screen, int row, Calendar day) {
        screen.findViewById(row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a small image from the album for this photo and waits for its upload. */
    void photo(Activity screen, int id) throws Exception {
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
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String texts(Activity screen, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        }
        return texts.toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
