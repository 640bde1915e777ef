/*
 * Shows the driver a paged, filterable list of capacity-market waybills in a pull-to-refresh list.
 * The filter tabs (all, start city, end city, type, status, search) write into one shared params
 * map. Each filter change sets page to 1 and isRefresh so the reply replaces the list, while a
 * pull-up raises page and appends to it. City filters come back from a city picker through
 * onActivityResult, and type and status filters come from a popup whose listener turns positions
 * into codes. Tapping a row opens the task details, the adapter's button opens a route map chosen
 * by waybill status, and handler message 4097 clears the stored login and returns to the login
 * screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.TaskListAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetTaskListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.SelectPopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 运单信息 （运力市场）
 */
public class CapacityMarketTaskListActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    private PullToRefreshListView task_list;
    private TaskListAdapter adapter;
    private TextView tv_all, tv_start_city, tv_end_city, tv_type, tv_stauts, tv_search;
    /**
     * The last cities picked in the city picker; their names are sent as departureCity and
     * arrivedCity and stay in params until "all" clears them.
     */
    private ProvinceCity startCity, endCity;

    private List<Task> list;
    private List<String> typeList, statusList;
    public static boolean isRefreshed = false;
    /**
     * page is the 1-based page number sent as pageNo; pageSize stays at 10 rows per request.
     */
    private int page = 1, pageSize = 10;
    /**
     * Total count from the last successful reply; refreshBidList compares the list size with it to
     * decide whether a pull-up may ask for another page.
     */
    private long totalElements;
    /**
     * When true, the next successful reply clears the list before adding rows; when false, rows
     * are appended to what is already shown.
     */
    private boolean isRefresh = false;
    /**
     * Index order matters: 0 all, 1 start city, 2 end city, 3 type, 4 status, 5 search, the same
     * indices that onClick passes to updateSelectTypeStyle.
     */
    private TextView[] tv_select = new TextView[6];
    SelectPopupWindow pop;
    private int selectType;   //开启popwindow时点击的选项
    /**
     * Filters pile up across requests until "all" clears them, so picking a type and then a status
     * sends both waybillCategory and waybillStatus together.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * pos indexes the list last given to the popup, and selectType tells which list that was.
     */
    public SelectPopupWindow.OnCheckedListener listener = new SelectPopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int pos) {
            // -1 reloads page 1 with the current filters unchanged.
            if (pos == -1) {
                isRefresh = true;
                page = 1;
                getCapacityMarketTaskList(getParams_2());
            } else {
                switch (selectType) {
                    // Type positions map to category codes 0→1, 1→2, 2→4, so position 2 sends 4
                    // rather than 3.
                    case 1:    //类型
                        switch (pos) {
                            case 0:
                                params.put("waybillCategory", String.valueOf(1));  //汽运
                                break;
                            case 1:
                                params.put("waybillCategory", String.valueOf(2)); //卡班
                                break;
                            case 2:
                                params.put("waybillCategory", String.valueOf(4));  //短驳
                                break;
                        }
                        // Resetting to page 1 with isRefresh set makes the filtered reply replace
                        // the old rows instead of being appended to them.
                        isRefresh = true;
                        page = 1;
                        getCapacityMarketTaskList(getParams_2());
                        break;

                    case 2:  //状态
                        // The status code is ten times the position, so position 3 sends 30.
                        switch (pos) {
                            case 0:
                                params.put("waybillStatus", String.valueOf(0));
                                break;
                            case 1:
                                params.put("waybillStatus", String.valueOf(10));
                                break;
                            case 2:
                                params.put("waybillStatus", String.valueOf(20));
                                break;
                            case 3:
                                params.put("waybillStatus", String.valueOf(30));
                                break;
                            case 4:
                                params.put("waybillStatus", String.valueOf(40));
                                break;
                            case 5:
                                params.put("waybillStatus", String.valueOf(50));
                                break;
                            case 6:
                                params.put("waybillStatus", String.valueOf(60));
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getCapacityMarketTaskList(getParams_2());
                        break;
                }
            }
        }
    };

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that creates the
     * activity. Message 1000 closes the refresh indicator and 4097 logs the driver out.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {   //结束刷新
                if (task_list != null)
                    task_list.onRefreshComplete();
            } else if (msg.what == 4097) {   //账号退出
                // Logout clears the request headers, the saved driverId and driverToken, sends
                // StrongService a canStop extra, and opens the login screen with NEW_TASK and
                // CLEAR_TASK so no earlier screen stays on the back stack.
                OkHttpUtils.cleanHeaders();
                SharedPre.setSharedPreferences(context, "driverId", 0L);
                SharedPre.setSharedPreferences(context, "driverToken", "");
                Intent stopLService = new Intent(context, StrongService.class);
                stopLService.putExtra("canStop", true);
                context.startService(stopLService);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                context.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capacity_market_task_list);
        initView();
    }

    /**
     * Writes the current page into the shared map and returns that same map, so every request
     * carries all filters chosen so far plus the paging keys.
     */
    public Map<String, String> getParams_2() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * Builds the label lists in the order the popup positions are mapped, wires the views and
     * listeners, then loads the first page.
     */
    private void initView() {
        list = new ArrayList<>();
        typeList = new ArrayList<>();
        typeList.add("汽运运单");
        typeList.add("卡班运单");
        typeList.add("短驳运单");
        statusList = new ArrayList<>();
        // Status labels must stay in this order: position i is sent as status 10*i, so the label
        // at index 3 sends 30, the value the map button treats as started but not yet ended.
        statusList.add("待指派");
        statusList.add("已指派");
        statusList.add("待发车");
        statusList.add("在途");
        statusList.add("到达");
        statusList.add("已确认");
        statusList.add("已签收");
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_select[0] = (TextView) findViewById(R.id.tv_all);
        tv_select[1] = (TextView) findViewById(R.id.tv_start_city);
        tv_select[2] = (TextView) findViewById(R.id.tv_end_city);
        tv_select[3] = (TextView) findViewById(R.id.tv_type);
        tv_select[4] = (TextView) findViewById(R.id.tv_stauts);
        tv_select[5] = (TextView) findViewById(R.id.tv_search);
        task_list = (PullToRefreshListView) findViewById(R.id.task_list);
        // BOTH turns on pull-down and pull-up; refreshBidList tells the two apart by reading the
        // current mode.
        task_list.setMode(PullToRefreshBase.Mode.BOTH);
        task_list.setOnRefreshListener(new BidListOnRefreshListener());

        adapter = new TaskListAdapter(context, list);
        adapter.setListener(new TaskListAdapter.ClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Status 30 opens the map with only a start time and isEnd
                                    // false. Any status above 30, for example 40, also passes the
                                    // sign time as the end. Lower statuses only show a toast.
                                    if (list.get(position).getWaybillStatus() == 30) {
                                        Intent intent = new Intent(context, ShowMapActivity.class);
                                        intent.putExtra("truckId", list.get(position).getTruckId());   //车辆ID
                                        intent.putExtra("isTask", true);
                                        intent.putExtra("isEnd", false);
                                        intent.putExtra("start", list.get(position).getDepartureTime()); //开始时间
                                        startActivity(intent);
                                    } else if (list.get(position).getWaybillStatus() > 30) {
                                        Intent intent = new Intent(context, ShowMapActivity.class);
                                        intent.putExtra("truckId", list.get(position).getTruckId());   //车辆ID
                                        intent.putExtra("isTask", true);
                                        intent.putExtra("isEnd", true);
                                        intent.putExtra("start", list.get(position).getDepartureTime()); //开始时间
                                        intent.putExtra("end", list.get(position).getSignTime());       //结束时间
                                        startActivity(intent);
                                    } else {
                                        T.show(context, "运单还未开始，暂无位置信息");
                                    }
                                }
                            }
        );
        task_list.setAdapter(adapter);
        // Starts with the "all" tab highlighted because no filter is set yet.
        updateSelectTypeStyle(0);
        task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Click positions are shifted by one for the header row the pull-to-refresh list
                // adds. A task with an empty site list is not opened.
                if (TextUtils.isEmpty(list.get(position - 1).getSiteList())) {
                    T.show(context, "线路站点信息错误，暂不可操作");
                } else {
                    Intent intent = new Intent(context, CapacityMarketTaskInfoActivity.class);
                    intent.putExtra("task", list.get(position - 1));
                    startActivity(intent);
                }
            }
        });
        img_back.setOnClickListener(this);
        for (TextView textView : tv_select) {
            textView.setOnClickListener(this);
        }
        // First load: isRefresh is still false, but the list is empty, so appending gives the same
        // result as replacing.
        getCapacityMarketTaskList(getParams_2());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:   //返回
                finish();
                break;
            case R.id.tv_start_city:   //起始城市
                updateSelectTypeStyle(1);
                selectCity(1);
                break;
            case R.id.tv_end_city:   //终点城市
                updateSelectTypeStyle(2);
                selectCity(2);
                break;
            // Search only highlights its tab; it sends no request.
            case R.id.tv_search:  //搜索
                updateSelectTypeStyle(5);
                break;
            case R.id.tv_all:   //全部
                updateSelectTypeStyle(0);
                isRefresh = true;
                page = 1;
                // Clearing drops every filter, and getParams_2 then adds back only pageNo and
                // pageSize.
                params.clear();
                getCapacityMarketTaskList(getParams_2());
                break;
            case R.id.tv_type:   //类型
                updateSelectTypeStyle(3);
                showPopupWindow(1);
                break;
            case R.id.tv_stauts:   //状态
                updateSelectTypeStyle(4);
                showPopupWindow(2);
                break;

        }
    }

    /***
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        跳转响应后返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes 1 and 2 are the ones passed to selectCity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:     //出发城市
                    if (data != null)
                        startCity = data.getParcelableExtra("provinceCity");
                    // A new city starts paging again at page 1 and replaces the rows.
                    isRefresh = true;
                    page = 1;
                    // Adds the picked city's name to params, replacing any earlier start city.
                    params.put("departureCity", String.valueOf(startCity.getName()));
                    getCapacityMarketTaskList(getParams_2());
                    break;
                case 2:  //终点城市
                    if (data != null)
                        endCity = data.getParcelableExtra("provinceCity");
                    isRefresh = true;
                    page = 1;
                    params.put("arrivedCity", String.valueOf(endCity.getName()));
                    getCapacityMarketTaskList(getParams_2());
                    break;
            }
        }
    }

    // 跳转城市选择界面
    public void selectCity(int requestCode) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    // 显示PopupWindow
    public void showPopupWindow(int type) {
        // The popup is built once and reused, always with the same listener.
        if (pop == null) {
            pop = new SelectPopupWindow(context);
            pop.init();
            pop.setListener(listener);
        }
        // Must be set before showing, since the listener reads it to know whether pos refers to
        // the type list or the status list.
        selectType = type;
        switch (type) {
            case 1:
                pop.setData(typeList);
                break;
            case 2:
                pop.setData(statusList);
                break;
        }
        // The popup is anchored with bottom gravity against the filter bar ll_select.
        pop.showAtLocation((View) findViewById(R.id.ll_select), Gravity.BOTTOM, 0, 0);
    }

    public void getCapacityMarketTaskList(Map<String, String> params) {
        // Sends params as the query of a GET request. Both callbacks finish the refresh indicator
        // first so it never stays open.
        OkHttpUtils.get("https://freight-platform.example/api/mobile/driver/waybill/capacity/market", params, new OkHttpUtils.JsonCallback<GetTaskListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                task_list.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (!isRefresh) page -= 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetTaskListEntity entity) {
                task_list.onRefreshComplete();
                // When the result flag is false, the server's message is shown and the list is
                // left as it was.
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    // 加载数据
                    if (isRefresh) {
                        // Old rows are cleared only when this load replaces the list.
                        list.clear();
                    }
                    for (Task task : entity.getList()) {
                        list.add(task);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty result shows a toast and leaves isRefresh as it was.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    } else {
                        // After a non-empty load, later replies append unless a filter or
                        // pull-down sets isRefresh again.
                        isRefresh = false;
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * The tab at chedkId gets 15, orange and bold; all others get 13, black and normal. An index
     * outside 0..5 leaves every tab normal.
     */
    public void updateSelectTypeStyle(int chedkId) {
        for (int i = 0; i < tv_select.length; i++) {
            if (i == chedkId) {
                tv_select[i].setTextSize(15);
                tv_select[i].setTextColor(getResources().getColor(R.color.orange));
                tv_select[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_select[i].setTextSize(13);
                tv_select[i].setTextColor(getResources().getColor(R.color.black));
                tv_select[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Pull-down goes back to page 1 and replaces the rows. Pull-up asks for the next page only
     * while fewer rows than totalElements are loaded: with 23 in total and 20 shown, page goes
     * from 2 to 3; with 23 shown, it shows a toast and stops.
     */
    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(task_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(task_list.getCurrentMode())) {
            if (list.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // 发送消息,用于关闭下拉刷新框
                handler.sendEmptyMessage(1000);
                return;
            } else {
                page++;
            }
            isRefresh = false;
        }
        getCapacityMarketTaskList(getParams_2());
    }

    /*************************
     * ListView 事件监听
     *********************************************
     */
    class BidListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * Pull-down and pull-up both call refreshBidList, which works out the direction from the
         * list's current mode.
         */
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
