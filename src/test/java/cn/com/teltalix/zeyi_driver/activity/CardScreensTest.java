/*
 * Checks the oil card and ETC card screens, each started with the CarBandDevice that a logged-in
 * driver's device request returns. Oil cards appear in a pull-to-refresh list whose row opens a
 * detail screen, and the ETC card appears on its screen directly. The ETC adapter is also bound on
 * its own to check how a recycled row is reused.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.ETCListAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.CarBandDevice;
import cn.com.teltalix.zeyi_driver.net.bean.ETCS;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarBandDeviceEntity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.Call;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardScreensTest extends AppTestCase {

    /** The card screens' intent as the settings screen builds it from GET /device. */
    private Intent cardsOf(String phone, Class<?> screen) throws Exception {
        login(phone);
        // A one-slot array holds the answer because the anonymous callback can only write through
        // an effectively final variable.
        final GetCarBandDeviceEntity[] got = new GetCarBandDeviceEntity[1];
        OkHttpUtils.get("https://freight-app.example/api/mobile/driver/device", null, new OkHttpUtils.JsonCallback<GetCarBandDeviceEntity>() {
            // A failure leaves got[0] null, so the wait below is never satisfied.
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, GetCarBandDeviceEntity response) {
                got[0] = response;
            }
        });
        waitFor(() -> got[0] != null);
        CarBandDevice device = got[0].getData();
        // The device goes in under the extra key carBandDevice, which the card screens read.
        return new Intent(app(), screen).putExtra("carBandDevice", device);
    }

    @Test
    public void seesTheTrucksOilCardsAndOpensOne() throws Exception {
        GasolineCardActivity activity = Robolectric.buildActivity(GasolineCardActivity.class,
                cardsOf("13800000001", GasolineCardActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.gasoline_card_list)).getRefreshableView();
        // The count includes the pull-to-refresh header, so one less gives the first driver's two
        // oil cards.
        assertEquals(2, list.getCount() - 1);
        View row = list.getAdapter().getView(1, null, list);
        // Long names and remarks are cut off and end in an ellipsis. The balance shows without the
        // fraction that the detail screen shows as 1999.5.
        assertEquals("泽宜物流北京分…", text(row, R.id.zeyi));
        assertEquals("¥1999", text(row, R.id.gasoloine_card_money));
        assertEquals("仅限干线运输加油…", text(row, R.id.remak));

        // Position 1 is the first card, the same one checked above, so the detail values belong to
        // it.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        GasolineCardInfoActivity info = Robolectric.buildActivity(GasolineCardInfoActivity.class, next).setup().get();
        View root = info.getWindow().getDecorView();
        assertEquals("1000113300012345", text(root, R.id.card_num));
        assertEquals("中石油北京销售公司", text(root, R.id.supplier));
        assertEquals("1999.5", text(root, R.id.card_money));
        assertEquals("中石油", text(root, R.id.card_type));
    }

    @Test
    public void seesTheTrucksEtcCard() throws Exception {
        ETCListActivity activity = Robolectric.buildActivity(ETCListActivity.class,
                cardsOf("13800000001", ETCListActivity.class)).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("11011234567890123456", text(root, R.id.card_num));
        assertEquals("860.5", text(root, R.id.card_money));
        assertEquals("A卡", text(root, R.id.card_type));
        assertEquals("北京速通科技", text(root, R.id.supplier));
        assertEquals("北京市", text(root, R.id.provinceName));
    }

    @Test
    public void aTruckWithoutOilCardsShowsNone() throws Exception {
        GasolineCardActivity activity = Robolectric.buildActivity(GasolineCardActivity.class,
                cardsOf("13800000002", GasolineCardActivity.class)).setup().get();
        // The second driver's truck has no oil cards, so a toast appears and the list holds only
        // its header row.
        assertEquals("暂无油卡信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((PullToRefreshListView) activity.findViewById(R.id.gasoline_card_list)).getRefreshableView().getCount());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A recycled ETC row whose card has no remark shows 无, not the remark of the card before. */
    @Test
    public void anEtcCardWithoutRemarkShowsNone() {
        JsonObject card = server.findById("etcCards", 401);
        ETCS withRemark = StandInServer.GSON.fromJson(card, ETCS.class);
        // deepCopy keeps the server's seeded card intact while the copy loses its remark.
        JsonObject bare = card.deepCopy();
        bare.remove("remark");
        ETCListAdapter adapter = new ETCListAdapter(app(), Arrays.asList(withRemark, StandInServer.GSON.fromJson(bare, ETCS.class)));
        // This adapter is used without a header, so positions start at 0.
        View row = adapter.getView(0, null, null);
        assertEquals("京津高速专用", text(row, R.id.remak));
        assertEquals("无", text(adapter.getView(1, row, null), R.id.remak));
    }
}
