/*
 * Drives the car management screen against the server: a driver who is not yet an owner is sent to
 * the owner form, and an owner's trucks and trailers are paged five at a time by pull-up and cut
 * back to five by pull-down. Clicking tv_car or tv_trailer switches which list the same ListView
 * shows. Answers arrive asynchronously, so each pull or tab switch is followed by a wait. Later
 * tests check that failed pull-ups, reused rows, an early reload flag, and answers reaching a
 * backgrounded or destroyed screen still leave the list correct.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CarManageActivityTest extends OwnerTestCase {

    @Test
    public void aDriverBecomesAnOwnerAndThenHasHisLists() throws Exception {
        login("13800000132");
        ActivityController<CarManageActivity> manage = Robolectric.buildActivity(CarManageActivity.class).setup();
        // Driver 132 has no owner record yet, so opening the screen shows the not-an-owner toast.
        waitForToast("您还不是车主，请先完善车主信息");
        manage.get().findViewById(R.id.add_car).performClick();
        AddOwnerUpgradeActivity owner = next(AddOwnerUpgradeActivity.class);
        // The form arrives already filled with the driver's name, phone and ID number.
        assertEquals("赵磊 13800000132 13010219900404123X", texts(owner, R.id.ed_owner_name, R.id.ed_owner_phone, R.id.ed_CardNum));
        type(owner, R.id.ed_bank1, "中国工商银行");
        type(owner, R.id.ed_bankNum1, "6222021234567890128");
        // Bank and card number alone are not enough: without a payee the form refuses, and no
        // owner row is written for driver 132.
        owner.findViewById(R.id.btn_submit).performClick();
        assertEquals("收款人不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("truckOwners", "driverId", 132));

        type(owner, R.id.ed_payee1, "赵磊");
        // The second submit adds the payee and a photo; success closes the form.
        photo(owner, R.id.img_default2);
        owner.findViewById(R.id.btn_submit).performClick();
        waitForToast("添加车主成功");
        assertTrue(owner.isFinishing());
        JsonObject record = server.find("truckOwners", "driverId", 132);
        assertEquals("赵磊 PERSONAL 9132 6222021234567890128", record.get("name").getAsString() + " " + record.get("ownerType").getAsString()
                + " " + record.get("idCardPic").getAsString() + " " + record.get("receiptAccounts[0].bankCardNo").getAsString());

        // The toast count is taken now so the waits below only pass once a new toast appears, not
        // on an older one with the same text.
        int toasts = ShadowToast.shownToastCount();
        // Back on the management screen, the new owner has no trucks and then no trailers.
        back(manage);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        manage.get().findViewById(R.id.tv_trailer).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTrucksAndTrailersFiveAPage() throws Exception {
        CarManageActivity manage = manage().get();
        // One pull-up after the first page of five brings all of these trucks, so this data set
        // has at most ten.
        int trucks = server.select("trucks", "managerId", 131).size();
        list(manage).pull(Mode.PULL_FROM_END);
        waitFor(() -> plates(manage).size() == trucks);
        list(manage).pull(Mode.PULL_FROM_END);
        // A pull-up past the end only shows the all-loaded toast.
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        // The finished pull-up must leave the refreshing state before the pull-down starts.
        waitFor(() -> !list(manage).isRefreshing());
        list(manage).pull(Mode.PULL_FROM_START);
        // Pulling down reloads only the first page and drops the second.
        waitFor(() -> plates(manage).size() == 5);

        manage.findViewById(R.id.tv_trailer).performClick();
        waitFor(() -> plates(manage).size() == 5);
        // Trailer plates end in 挂, so the fifth row shows that the trailer list is the one
        // displayed.
        assertTrue(plates(manage).get(4).endsWith("挂"));
        int trailers = server.select("trailers", "managerId", 131).size();
        list(manage).pull(Mode.PULL_FROM_END);
        waitFor(() -> plates(manage).size() == trailers);
    }

    @Test
    public void aFailedPullUpIsAskedForAgainAndReusedRowsShowTheirOwnType() throws Exception {
        CarManageActivity manage = manage().get();
        int trucks = server.select("trucks", "managerId", 131).size();
        pullUpAfterAFailure(manage, trucks);
        manage.findViewById(R.id.tv_trailer).performClick();
        waitFor(() -> plates(manage).size() == 5);
        typeOfAReusedRow(manage);
        pullUpAfterAFailure(manage, server.select("trailers", "managerId", 131).size());
        manage.findViewById(R.id.tv_car).performClick();
        // Back on trucks, the list shows both pages loaded earlier (up to ten rows), not a fresh
        // first page.
        waitFor(() -> plates(manage).size() == Math.min(10, trucks));
        typeOfAReusedRow(manage);
    }

    /** A pull-up that fails, then one that brings the page the failed one asked for. */
    private void pullUpAfterAFailure(CarManageActivity manage, int rows) throws Exception {
        // The failed pull-up keeps the first five rows, and the next pull-up asks for that same
        // page again: seven rows go from 5 to 7, and twelve rows stop at 10.
        failing(() -> list(manage).pull(Mode.PULL_FROM_END));
        assertEquals(5, plates(manage).size());
        list(manage).pull(Mode.PULL_FROM_END);
        waitFor(() -> !list(manage).isRefreshing());
        assertEquals(Math.min(10, rows), plates(manage).size());
    }

    /** The first row shows its type; bound again for a vehicle of no known type, it shows none. */
    private static void typeOfAReusedRow(CarManageActivity manage) {
        ListView view = list(manage).getRefreshableView();
        // Position 0 is the pull-to-refresh header, so position 1 is the first data row.
        View row = view.getAdapter().getView(1, null, view);
        assertTrue(text(row, R.id.truck_type).matches("自营|外包|外请|信息"));
        // The change is made to the adapter's own item, so it keeps this type for the rest of the
        // test.
        ReflectionHelpers.setField(view.getAdapter().getItem(1), "truckType", "LEASED_TRUCK");
        // Passing the earlier row as convertView checks that binding clears the label rather than
        // keeping the old one.
        assertEquals("", text(view.getAdapter().getView(1, row, view), R.id.truck_type));
    }

    @Test
    public void aReloadAskedForBeforeTheListIsBuiltShowsEachTruckOnce() throws Exception {
        // Left set by a screen of a truck, as when car management is built anew behind it.
        CarManageFragment.isRefreshed = true;
        login(OWNER);
        CarManageActivity manage = Robolectric.buildActivity(CarManageActivity.class).setup().get();
        waitFor(() -> !plates(manage).isEmpty());
        // Once finishRequests returns, a duplicate load would show as more than five rows.
        finishRequests();
        assertEquals(5, plates(manage).size());
    }

    @Test
    public void answersReachingALeftScreenAreHandledOrDropped() throws Exception {
        login(OWNER);
        ActivityController<CarManageActivity> manage;
        // The server's lock is held while the screen is built and taken through pause, save-state
        // and stop, the order Android uses when a screen goes to the background.
        synchronized (server) {
            // The owner answer waits until the screen has gone to the background.
            manage = Robolectric.buildActivity(CarManageActivity.class).setup();
            manage.pause().saveInstanceState(new Bundle()).stop();
        }
        // Releasing the lock lets the held answer reach the stopped screen; after the restart the
        // first five trucks must show.
        finishRequests();
        manage.restart().resume();
        waitFor(() -> plates(manage.get()).size() == 5);
        // A pull-up fails after the screen is closed.
        failing(() -> {
            // The pull-up and the destroy run in one block, so its failure can only arrive at a
            // destroyed screen.
            list(manage.get()).pull(Mode.PULL_FROM_END);
            manage.pause().stop().destroy();
        });
    }
}
