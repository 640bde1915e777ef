/*
 * Shows a driver's messages as a paged pull-to-refresh list and opens a detail screen for a tapped
 * row. The driver id from the launching intent picks the server endpoint. The page and isRefresh
 * fields decide which page is requested and whether its rows replace or extend the list behind the
 * adapter. Pull-down resets to page 1, pull-up advances one page until the list holds
 * totalElements rows, and a restart with the static isRefreshed flag set reloads from page 1. Both
 * request callbacks end the refresh indicator.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.MessageCenterAdapter;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetMessageCenterListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MessageCenterList;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageCenterListActivity extends BActivity implements View.OnClickListener {
    private PullToRefreshListView message_list;
    private MessageCenterAdapter adapter;
    private List<MessageCenterList> list;
    private Map<String, String> params = new HashMap<>();
    /**
     * Static flag that other screens can set; onRestart checks it, clears it and reloads from the
     * first page.
     */
    public static boolean isRefreshed = false;

    /**
     * 1-based page number sent as pageNo; pull-down resets it to 1 and pull-up adds one.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the server, compared with list.size() to decide whether a pull-up has
     * more to fetch.
     */
    private long totalElements;
    /**
     * True when the next response replaces the list (first load or pull-down), false when it is
     * appended (pull-up).
     */
    private boolean isRefresh = true;
    private ImageView img_back;

    private long driverId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1000 is handled: it ends the refresh indicator when a pull-up finds
            // every row already loaded.
            switch (msg.what) {
                case 1000:
                    if (message_list != null) message_list.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (isRefreshed) {
            isRefreshed = false;
            params.clear();
            // Page 1 in replace mode, so the reload discards the rows shown before.
            this.page = 1;
            this.isRefresh = true;
            getMessageCenterList(getParams_2());
        }
    }

    /**
     * Writes the current page and pageSize into the shared params map and returns that same map,
     * so each call overwrites the last values; page 3 gives pageNo "3" and pageSize "10".
     */
    public Map<String, String> getParams_2() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void initView() {
        list = new ArrayList<>();

        img_back = (ImageView) findViewById(R.id.img_back);
        message_list = (PullToRefreshListView) findViewById(R.id.message_list);

        // BOTH enables pull-down and pull-up; refreshBidList tells them apart through
        // getCurrentMode.
        message_list.setMode(PullToRefreshBase.Mode.BOTH);
        message_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new MessageCenterAdapter(context, list);
        message_list.setAdapter(adapter);

        if (getIntent() != null) {
            // -1 marks a missing driver id; getMessageCenterList then shows an error instead of
            // requesting.
            driverId = getIntent().getLongExtra("driverId", -1);
        }

        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(context, MessageCenterInfoActivity.class);
                // The click position is shifted down by one to index the list, so position 1 opens
                // entry 0.
                intent.putExtra("data", list.get(i - 1));
                startActivity(intent);
            }
        });

        img_back.setOnClickListener(MessageCenterListActivity.this);

        getMessageCenterList(getParams_2());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Requests the page described by param for driverId and merges the result into list according
     * to isRefresh; with driverId -1 only an error toast is shown.
     */
    private void getMessageCenterList(Map<String, String> param) {
        if (driverId == -1) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            OkHttpUtils.get(NetURL.getMessageList(driverId)
                    , param, new OkHttpUtils.JsonCallback<GetMessageCenterListEntity>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            message_list.onRefreshComplete();
                            // A failed pull-up gives its page back, so the next pull-up asks for it again.
                            if (!isRefresh) page -= 1;
                            T.show(context, getString(R.string.request_failed));
                        }

                        @Override
                        public void onResponse(Call call, GetMessageCenterListEntity response) {
                            message_list.onRefreshComplete();
                            if (response.isResult()) {
                                totalElements = response.getTotalElements();
                                // In replace mode the old rows go first; in append mode a second
                                // page of 10 lands after the first 10 as entries 10 to 19.
                                if (isRefresh) list.clear();
                                for (MessageCenterList data : response.getList()) {
                                    list.add(data);
                                }
                                adapter.notifyDataSetChanged();
                                // A total of 0 adds an empty-data notice after the list is
                                // cleared.
                                if (totalElements == 0) T.show(context, getString(R.string.dataIsNull));
                            } else {
                                // A failed result leaves page as it is, unlike onFailure.
                                T.show(context, response.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Chooses page and mode from the gesture direction, then requests that page.
     */
    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(message_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(message_list.getCurrentMode())) {
            // With 20 rows loaded and totalElements 20, no request is made; the notice shows and
            // the indicator is ended through the handler.
            if (list.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            } else {
                page += 1;
                isRefresh = false;
            }
        }
        // If the mode is neither start nor end, page and isRefresh keep their values and the same
        // page is asked for again.
        getMessageCenterList(getParams_2());
    }

    class BidListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }
    }
}
