/*
 * Shows a paged, filterable list of capacity-market waybills and opens detail or map screens for
 * them. One params map holds the active filters (departure city, arrival city, category, status).
 * Every fetch goes through getParams, which stamps the current page and size into that map, and
 * then through getCapacityMarketTaskList, whose callback either replaces or appends to list
 * depending on isRefresh. Most filter actions, city results and pull gestures follow the same
 * order: set isRefresh and page, optionally change params, then fetch. The handler ends a pull
 * when no pages remain and also carries out a logout sequence.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.BActivity;
import cn.com.teltalix.zeyi_driver.activity.CapacityMarketTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.LoginActivity;
import cn.com.teltalix.zeyi_driver.activity.SelectCityActivity;
import cn.com.teltalix.zeyi_driver.activity.ShowMapActivity;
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

public class CapacityMarketFragment extends BFragment implements View.OnClickListener {
    private PullToRefreshListView task_list;
    /**
     * page is the 1-based page last requested; pull-up increments it and a failed append rolls it
     * back.
     */
    private int page = 1, pageSize = 10;
    private TaskListAdapter adapter;
    private List<Task> list;
    public static boolean isRefreshed = false;
    private TextView tv_type, tv_stauts, tv_start_city, tv_end_city, tv_title, tv_all, tv_search;
    /**
     * When true, the next successful response replaces list instead of appending to it; it is
     * cleared only after a response with a non-zero total, so an empty result keeps later
     * responses in replace mode.
     */
    private boolean isRefresh = false;
    /**
     * Compared with list.size() to decide whether a pull-up has anything left to load.
     */
    private long totalElements; // 记录总条数
    private ProvinceCity startCity, endCity;
    /**
     * The index order is 0 all, 1 start city, 2 end city, 3 type, 4 status, 5 search, which
     * matches the indices passed to updateSelectTypeStyle.
     */
    private TextView[] tv_select = new TextView[6];// 存放筛选类型
    /**
     * Filters accumulate here across selections and only the all tab clears them, so a category
     * and a status can be active together.
     */
    private Map<String, String> params = new HashMap<>();
    private List<String> typeList, statusList;
    SelectPopupWindow pop;
    private int selectType;// 1：类型 2：状态

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated; it must
        // first be detached from its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_capacity_market, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initView runs on every onCreateView, so returning to this fragment resets list, page and
        // params and fetches page 1 again.
        initView();
        return rootView;
    }

    /**
     * Writes page and pageSize into the shared params map and returns that same map, so each
     * request sends the current filters together with the paging values.
     */
    public Map<String, String> getParams() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void initView() {
        // The adapter is built over this list object, so later code mutates it in place rather
        // than replacing it.
        list = new ArrayList<>();
        page = 1;
        params.clear();

        // The order of these labels fixes the popup index that listener maps to server codes: type
        // indices 0 to 2 and status indices 0 to 6.
        typeList = new ArrayList<>();
        typeList.add("汽运运单");
        typeList.add("卡班运单");
        typeList.add("短驳运单");

        statusList = new ArrayList<>();
        statusList.add("待指派");
        statusList.add("已指派");
        statusList.add("待发车");
        statusList.add("在途");
        statusList.add("到达");
        statusList.add("已确认");
        statusList.add("已签收");

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);

        tv_select[0] = (TextView) rootView.findViewById(R.id.tv_all);
        tv_select[1] = (TextView) rootView.findViewById(R.id.tv_start_city);
        tv_select[2] = (TextView) rootView.findViewById(R.id.tv_end_city);
        tv_select[3] = (TextView) rootView.findViewById(R.id.tv_type);
        tv_select[4] = (TextView) rootView.findViewById(R.id.tv_stauts);
        tv_select[5] = (TextView) rootView.findViewById(R.id.tv_search);

        task_list = (PullToRefreshListView) rootView.findViewById(R.id.task_list);
        // BOTH enables pull-down (reload page 1) and pull-up (next page); refreshBidList tells
        // them apart by the current mode.
        task_list.setMode(PullToRefreshBase.Mode.BOTH);
        task_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new TaskListAdapter(context, list);
        adapter.setListener(new TaskListAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                // 运单在待发车之前没有位置信息
                if (list.get(position).getWaybillStatus() == 30) {// 待发车
                    Intent intent = new Intent(context, ShowMapActivity.class);
                    intent.putExtra("truckId", list.get(position).getTruckId());
                    intent.putExtra("isTask", true);
                    intent.putExtra("isEnd", false);
                    intent.putExtra("start", list.get(position).getDepartureTime());
                    startActivity(intent);
                } else if (list.get(position).getWaybillStatus() > 30) {// 在途及之后
                    Intent intent = new Intent(context, ShowMapActivity.class);
                    intent.putExtra("truckId", list.get(position).getTruckId());
                    intent.putExtra("isTask", true);
                    intent.putExtra("isEnd", true);
                    intent.putExtra("start", list.get(position).getDepartureTime());
                    intent.putExtra("end", list.get(position).getSignTime());
                    startActivity(intent);
                } else {
                    T.show(context, "运单还未开始，暂无位置信息");
                }

            }
        });
        task_list.setAdapter(adapter);
        // Highlights the all tab, matching the unfiltered first fetch below.
        updateSelectTypeStyle(0);
        task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions here count the pull-to-refresh header row of the ListView, so position
                // - 1 indexes list; a task without a site list is not opened.
                if (TextUtils.isEmpty(list.get(position - 1).getSiteList())) {// 线路站点信息错误
                    T.show(context, "线路站点信息错误，暂不可操作");
                } else {
                    Intent intent = new Intent(context, CapacityMarketTaskInfoActivity.class);
                    intent.putExtra("task", list.get(position - 1));
                    startActivity(intent);
                }

            }
        });
        for (TextView textView : tv_select) {
            textView.setOnClickListener(this);
        }
        // Loads page 1 with no filters, in append mode onto the freshly emptied list.
        getCapacityMarketTaskList(getParams());
    }

    @Override
    public void onClick(View v) {
        // Each tab first highlights itself; start and end cities continue in onActivityResult,
        // type and status continue in listener, and search only changes the highlight.
        switch (v.getId()) {
            case R.id.tv_start_city:// 起点
                updateSelectTypeStyle(1);
                selectCity(1);
                break;
            case R.id.tv_end_city:// 终点
                updateSelectTypeStyle(2);
                selectCity(2);
                break;
            case R.id.tv_search:
                updateSelectTypeStyle(5);
                break;
            // Drops every filter and reloads page 1 in replace mode.
            case R.id.tv_all:
                updateSelectTypeStyle(0);
                isRefresh = true;
                page = 1;
                params.clear();
                getCapacityMarketTaskList(getParams());
                break;
            case R.id.tv_type:
                updateSelectTypeStyle(3);
                showPopupWindow(1);
                break;
            case R.id.tv_stauts:
                updateSelectTypeStyle(4);
                showPopupWindow(2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {// 返回数据可用
            // Request codes 1 and 2 come from selectCity and tell which end of the route was
            // chosen; the city name is stored as departureCity or arrivedCity and page 1 is
            // reloaded with the other filters kept.
            switch (requestCode) {
                case 1:// 起点
                    // Without result data, the previously chosen startCity is used for the
                    // parameter.
                    if (data != null) {
                        startCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("departureCity", String.valueOf(startCity.getName()));
                    getCapacityMarketTaskList(getParams());
                    break;
                case 2:// 终点
                    if (data != null) {
                        endCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("arrivedCity", String.valueOf(endCity.getName()));
                    getCapacityMarketTaskList(getParams());
                    break;
            }
        }
    }

    /**
     * The request code passed here comes back in onActivityResult to choose which parameter to
     * set.
     */
    public void selectCity(int requestCode) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    public void showPopupWindow(int type) {
        // The popup is created once and reused; selectType is set on every call before the user
        // picks, so listener knows which list the chosen index refers to.
        if (pop == null) {
            pop = new SelectPopupWindow(getActivity());
            pop.init();
            pop.setListener(listener);
        }
        selectType = type;
        switch (type) {
            case 1:
                pop.setData(typeList);
                break;
            case 2:
                pop.setData(statusList);
                break;
            default:
                break;
        }
        pop.showAtLocation((View) rootView.findViewById(R.id.ll_select), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The params argument is the shared map from getParams. Both callbacks return early if the
     * fragment is no longer added, since they use context, resources and views.
     */
    public void getCapacityMarketTaskList(final Map<String, String> params) {
        OkHttpUtils.get("https://driver-api.example/api/mobile/driver/waybill/capacity/market", params, new OkHttpUtils.JsonCallback<GetTaskListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (!isAdded()) return;
                task_list.onRefreshComplete();
                // An append request had already incremented page in refreshBidList, so it is
                // rolled back; a failed load of page 3 leaves page at 2 for the next pull-up.
                if (!isRefresh) page -= 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetTaskListEntity entity) {
                if (!isAdded()) return;
                task_list.onRefreshComplete();
                // When isResult is false, list and totalElements stay untouched and only the
                // server message is shown.
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    // Replace mode clears old rows before adding the new page; otherwise the page
                    // is appended, so 10 existing rows plus a page of 10 give 20.
                    if (isRefresh) {
                        list.clear();
                    }
                    for (Task task : entity.getList()) {
                        list.add(task);
                    }
                    adapter.notifyDataSetChanged();
                    // A zero total shows the empty-data toast and leaves isRefresh set.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    } else {
                        isRefresh = false;
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 更新筛选类型的字号、颜色和字体
     *
     * @param chedkId 选中项下标
     */
    public void updateSelectTypeStyle(int chedkId) {
        // Only the tab at chedkId gets 15sp bold orange text; the rest get 13sp normal black. An
        // index outside 0 to 5 leaves every tab plain.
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
     * Both pull directions call refreshBidList, which reads the list's current mode to choose
     * between reloading and paging.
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

    public SelectPopupWindow.OnCheckedListener listener = new SelectPopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int index) {
            // Index -1 reloads page 1 in replace mode with the current filters unchanged.
            if (index == -1) {
                isRefresh = true;
                page = 1;
                getCapacityMarketTaskList(getParams()); // 重新获取数据
            } else {
                switch (selectType) {
                    case 1: // 运单类型:1、汽运；2、卡班；4、短驳
                        // Type indices 0, 1 and 2 become waybillCategory 1, 2 and 4; any other
                        // index keeps the previous category, but page 1 is still reloaded.
                        switch (index) {
                            case 0:
                                params.put("waybillCategory", String.valueOf(1));
                                break;
                            case 1:
                                params.put("waybillCategory", String.valueOf(2));
                                break;
                            case 2:
                                params.put("waybillCategory", String.valueOf(4));
                                break;
                            default:
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getCapacityMarketTaskList(getParams());
                        break;
                    case 2: // 状态：0、待指派；10、已指派；20、待发车；30、在途；40、到达；50、已确认；60、已签收
                        // Status index n becomes waybillStatus n*10, so picking index 3 sends 30;
                        // page 1 is then reloaded in replace mode.
                        switch (index) {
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
                            default:
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getCapacityMarketTaskList(getParams()); // 重新获取数据
                        break;
                }
            }
        }
    };

    public void refreshBidList() {
        // Pull-down resets to page 1 in replace mode. Pull-up first checks whether everything is
        // loaded: with totalElements 23 and pageSize 10, list holds 23 after pages 1 to 3, so the
        // next pull-up shows a toast and stops instead of requesting page 4.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(task_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(task_list.getCurrentMode())) {
            if (list.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // onRefreshComplete is posted through the handler rather than called here, so the
                // pull indicator closes after this refresh callback returns.
                handler.sendEmptyMessage(1000);
                return;
            }
            page++;
            isRefresh = false;
        }
        // Reached after pull-down and after a pull-up that still has rows to load; a mode matching
        // neither branch fetches with page unchanged.
        getCapacityMarketTaskList(getParams());
    }

    /**
     * Handles message 1000, which ends a pull, and 4097, which logs the driver out.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {// 加载完毕
                if (task_list != null) {
                    task_list.onRefreshComplete();
                }
            } else if (msg.what == 4097) {
                // 登出  停止服务
                OkHttpUtils.cleanHeaders();
                // After the header reset above, the stored driver id becomes 0 and the token
                // empty, so the saved login no longer holds them.
                SharedPre.setSharedPreferences(context, "driverId", 0L);
                SharedPre.setSharedPreferences(context, "driverToken", "");
                // 退出登录时停止服务
                Intent stopLService = new Intent(context, StrongService.class);
                // The canStop extra is sent with the start request so StrongService receives the
                // stop request.
                stopLService.putExtra("canStop", true);
                context.startService(stopLService);
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so
                // login starts on its own; the cast that follows requires context to be a
                // BActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((BActivity) context).finish();
            }
        }
    };
}
