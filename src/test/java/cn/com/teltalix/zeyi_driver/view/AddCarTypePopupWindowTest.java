/*
 * Shows AddCarTypePopupWindow over a bare Activity whose only content is a TextView anchor. The
 * test taps a type in the popup's list, found through Robolectric's latest popup window, and
 * checks what the listener got and how the popup closed.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddCarTypePopupWindowTest extends AppTestCase {

    /** Shown as the car-management screens show it; a tap on a type reports its position and closes. */
    @Test
    public void reportsTheTypeTapped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        // A one-element array, so the lambda can write to it; -1 means the listener was never
        // called.
        final int[] chosen = {-1};
        AddCarTypePopupWindow pop = new AddCarTypePopupWindow(activity, Arrays.asList("车载", "车头+车挂", "车头", "车挂"));
        pop.init();
        pop.setListener(position -> chosen[0] = position);
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_item_list);
        // Positions follow the order of the list given to the constructor, so position 2 is the
        // third type.
        assertEquals("车头", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        list.performItemClick(null, 2, 2);
        assertEquals(2, chosen[0]);
        assertFalse(pop.isShowing());
        // After the popup closes, the window's alpha is exactly 1 again (tolerance 0).
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
