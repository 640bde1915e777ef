package cn.com.teltalix.zeyi_driver.activity;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetTaskListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Base of the waybill screens' tests: fetches a waybill the way the list screens get the one they
 * hand on in their intents.
 */
public abstract class WaybillTestCase extends AppTestCase {

    /** The waybill with this id from the list at this address (TaskFragment's or CapacityMarketFragment's). */
    protected Task waybill(String url, long id) throws Exception {
        final List<Task> got = new ArrayList<>();
        OkHttpUtils.get(url, null, new OkHttpUtils.JsonCallback<GetTaskListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, GetTaskListEntity entity) {
                got.addAll(entity.getList());
            }
        });
        waitFor(() -> !got.isEmpty());
        for (Task task : got) {
            if (task.getId() == id) {
                return task;
            }
        }
        throw new AssertionError("no waybill " + id);
    }

    protected Task myWaybill(long id) throws Exception {
        return waybill("https://driver-api.example/api/mobile/driver/waybill", id);
    }
}
