/*
 * Lists the trailers linked to a route in a pull-to-refresh list, ten per page, and binds the
 * tapped trailer to the route and truck. initView reads truckId and routeId from the intent,
 * connects the list, adapter and listeners, and loads page 1. A pull-down resets to page 1 and
 * replaces the list. A pull-up appends the next page while fewer items are held than the server
 * total; otherwise it ends the pull state through the handler. Tapping a row's check calls
 * bandTrailer, which on success returns RESULT_OK and closes the screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.TaskBindTrailerAdapter;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.TaskBindTrailer;
import cn.com.teltalix.zeyi_driver.net.bean.TaskBindTrailerEntity;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 电子运单绑定车挂界面
 */

public class TaskBindTrailerActiviy extends BActivity {

    private ImageView img_back;
    private PullToRefreshListView car_trailer_list;
    private List<TaskBindTrailer> lists;
    /**
     * Sent as pageNo. It is advanced before a load-more request and moved back by one when that
     * request fails, so the next pull-up asks for the same page again.
     */
    private long page = 1;
    /**
     * True from a pull-down until its successful response. It makes the response clear the list
     * before appending, and keeps the failure paths from rolling page back.
     */
    private boolean isRefresh = false;
    private TaskBindTrailerAdapter adapter;
    /**
     * Both come from intent extras and are -1 when the extra is absent.
     */
    private long truckId, routeId;
    /**
     * Server-reported item count; refreshBidList compares lists.size() against it to decide
     * whether another page exists.
     */
    private long totalElements, totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_bind_trailer);
        initView();
    }

    public void initView() {
        if (getIntent() != null) {
            truckId = getIntent().getLongExtra("truckId", -1);
            routeId = getIntent().getLongExtra("routeId", -1);
        }
        // If either id is missing, the method returns before any listener is attached or any list
        // request is sent.
        if (truckId == -1 || routeId == -1) {
            T.show(context, getString(R.string.dataGainFailed));
            return;
        }
        lists = new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        car_trailer_list = (PullToRefreshListView) findViewById(R.id.car_trailer_list);
        // BOTH enables pull-down and pull-up; refreshBidList tells them apart with getCurrentMode.
        car_trailer_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_trailer_list.setOnRefreshListener(new BidListOnRefreshListener());
        // The adapter shares the same lists instance, so clear/add followed by
        // notifyDataSetChanged updates the rows without setting a new adapter.
        adapter = new TaskBindTrailerAdapter(context, lists);
        car_trailer_list.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnCheckLister(new TaskBindTrailerAdapter.OnCheckLister() {
            @Override
            public void onCheck(int position) {
                bandTrailer(position);
            }
        });
        // The first load has isRefresh false, so the results are appended to the still-empty list.
        getCarTrailerList(page);
    }


    /**
     * 编辑运单绑定车挂
     *
     * @param position
     */
    public void bandTrailer(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("routeId", String.valueOf(routeId));
        // The position indexes the same list the adapter displays, so the id is that of the tapped
        // row.
        params.put("trailerId", String.valueOf(lists.get(position).getId()));
        params.put("truckId", String.valueOf(truckId));
        showDialog();
        OkHttpUtils.post("https://freight.example/api/mobile/driver/truck/bindRouteTrailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, "运单绑定车挂成功");
                    // RESULT_OK tells the calling screen that a binding was saved.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 查询车挂列表
     *
     * @param page
     */
    public void getCarTrailerList(long page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        // With a total of 25, pages 1 to 3 bring 10, 10 and 5 items; after that lists.size()
        // equals 25 and pull-up stops requesting.
        params.put("pageSize", String.valueOf(10));
        OkHttpUtils.get(NetURL.selectRouteRelevanceTrailerList(routeId), params, new OkHttpUtils.JsonCallback<TaskBindTrailerEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The refresh indicator is stopped first in every callback, whatever the outcome.
                car_trailer_list.onRefreshComplete();
                if (!isRefresh) TaskBindTrailerActiviy.this.page -= 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, TaskBindTrailerEntity entity) {
                car_trailer_list.onRefreshComplete();
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    // A refresh replaces the contents; a load-more appends to them.
                    if (isRefresh) {
                        lists.clear();
                    }
                    for (TaskBindTrailer trailer : entity.getList()) {
                        lists.add(trailer);
                    }
                    adapter.notifyDataSetChanged();
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                    // Cleared so that a later failure is treated as a load-more failure unless
                    // another pull-down sets it again.
                    isRefresh = false;
                } else {
                    if (!isRefresh) TaskBindTrailerActiviy.this.page -= 1;
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * Both pull directions go to refreshBidList, which decides by the current mode.
     */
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

    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(car_trailer_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(car_trailer_list.getCurrentMode())) {
            // Example: 20 items held and a total of 25, so page goes from 2 to 3.
            if (lists.size() < totalElements) {
                page = page + 1;
                isRefresh = false;
            } else {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // No request is made in this branch, so the pull state is ended through message
                // 1000 instead.
                handler.sendEmptyMessage(1000);
                return;
            }
        }
        getCarTrailerList(page);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 is the only message handled; it stops the pull indicator if the list view
            // exists.
            if (msg.what == 1000) {
                // 所有数据已加载，结束上拉刷新状态
                if (car_trailer_list != null) {
                    car_trailer_list.onRefreshComplete();
                }
            }
        }
    };
}
