/*
 * Shows the driver's waybills as a paged list that can be filtered by departure city, arrival
 * city, waybill type and status, and opens a detail or map screen for a tapped item. Every query
 * goes through getTaskList with the shared params map: filters collect in it, and getParams adds
 * pageNo and pageSize. page and isRefresh are set before each call and decide whether the response
 * replaces list or is appended to it. Filter changes come from the header text views, the popup
 * listener and city results in onActivityResult; pulling down reloads page 1, and pulling up
 * requests the next page until list reaches totalElements. A 401 or 403 failure shows a blocking
 * dialog whose dismissal clears the stored login and returns to LoginActivity through handler.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.com.teltalix.zeyi_driver.activity.CapacityMarketTaskListActivity;
import cn.com.teltalix.zeyi_driver.activity.LoginActivity;
import cn.com.teltalix.zeyi_driver.activity.SelectCityActivity;
import cn.com.teltalix.zeyi_driver.activity.ShortTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.ShowMapActivity;
import cn.com.teltalix.zeyi_driver.activity.TruckCarTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.TruckCarsTaskInfoActivity;
import cn.com.teltalix.zeyi_driver.adapter.TaskListAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetTaskListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.SelectPopupWindow;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TaskFragment extends BFragment implements View.OnClickListener {
    private PullToRefreshListView task_list;
    private TextView tv_start_city, tv_end_city, tv_type, tv_search, tv_all;
    private ProvinceCity startCity, endCity;
    SelectPopupWindow pop;
    private List<String> typeList, statusList;
    private List<Task> list;
    private TaskListAdapter adapter;
    /**
     * Total count reported by the last successful response; pull-up paging stops once list holds
     * this many items.
     */
    private long totalElements;
    /**
     * One-based page number sent as pageNo; pull-up advances it, and any filter change or reload
     * resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private int selectType;//1运单类型,2状态
    /**
     * When true, the next successful response clears list before adding items; when false, it
     * appends. It stays true after a response whose total is zero.
     */
    private boolean isRefresh = false;
    /**
     * Header views in the order all, start city, end city, type, status, search; the argument of
     * updateSelectTypeStyle is an index into this array.
     */
    private TextView[] tv_select = new TextView[6];
    private Map<String, String> params = new HashMap<>();
    /**
     * Public and static, so it can be set without a reference to this fragment; onResume clears
     * it, drops every filter and reloads page 1.
     */
    public static boolean isRefreshed = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, and the cached view is detached from
        // its old parent because Android throws when a view that already has a parent is added
        // again. initView still runs every time, so list, adapter and listeners are rebuilt and
        // page 1 is fetched again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshed) {
            isRefreshed = false;
            isRefresh = true;
            page = 1;
            params.clear();
            getTaskList(getParams());
            // The highlight goes back to the all tab so it matches the cleared filters.
            updateSelectTypeStyle(0);
        }
    }

    /**
     * This writes paging into the shared params map and returns that same map. Filters chosen
     * earlier stay in it until tv_all, onResume or initView clears it.
     */
    public Map<String, String> getParams() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    public void initView() {
        list = new ArrayList<>();
        page = 1;
        params.clear();
        typeList = new ArrayList<>();
        // Order matters here: the popup reports the chosen row index, and the listener maps
        // indexes 0 to 2 to categories 1, 2 and 4, and indexes 0 to 5 to statuses 10 through 60.
        typeList.add("汽运运单");
        typeList.add("卡班运单");
        typeList.add("短驳运单");
        statusList = new ArrayList<>();
        statusList.add("已指派");
        statusList.add("待发车");
        statusList.add("在途");
        statusList.add("已到达");
        statusList.add("已确认");
        statusList.add("已签收");
        tv_select[0] = (TextView) rootView.findViewById(R.id.tv_all);
        tv_select[1] = (TextView) rootView.findViewById(R.id.tv_start_city);
        tv_select[2] = (TextView) rootView.findViewById(R.id.tv_end_city);
        tv_select[3] = (TextView) rootView.findViewById(R.id.tv_type);
        tv_select[4] = (TextView) rootView.findViewById(R.id.tv_stauts);
        tv_select[5] = (TextView) rootView.findViewById(R.id.tv_search);
        task_list = (PullToRefreshListView) rootView.findViewById(R.id.task_list);
        // BOTH enables pull-down to reload and pull-up to load the next page, and both gestures go
        // through refreshBidList.
        task_list.setMode(PullToRefreshBase.Mode.BOTH);
        task_list.setOnRefreshListener(new BidListOnRefreshListener());
        // The adapter wraps this same list object, so the clear and add calls in getTaskList
        // change what it shows once notifyDataSetChanged runs.
        adapter = new TaskListAdapter(context, list);
        // This callback's position indexes list directly, unlike the row click below, which shifts
        // by one.
        adapter.setListener(new TaskListAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                if (list.get(position).getWaybillStatus() == 30){//在途状态只看一段轨迹
                    Intent intent = new Intent(context, ShowMapActivity.class);
                    intent.putExtra("truckId", list.get(position).getTruckId());
                    intent.putExtra("isTask", true);
                    intent.putExtra("isEnd", false);
                    // The in-transit branch passes only the departure time with isEnd false; the
                    // later-status branch also passes the sign time as the end.
                    intent.putExtra("start", list.get(position).getDepartureTime());
                    startActivity(intent);
                }else if (list.get(position).getWaybillStatus() > 30){//超过在途状态都可以看完整轨迹
                    Intent intent = new Intent(context, ShowMapActivity.class);
                    intent.putExtra("truckId", list.get(position).getTruckId());
                    intent.putExtra("isTask", true);
                    intent.putExtra("isEnd", true);
                    intent.putExtra("start", list.get(position).getDepartureTime());
                    intent.putExtra("end", list.get(position).getSignTime());
                    startActivity(intent);
                } else {
                    T.show(context ,"运单还未开始，暂无位置信息");
                }
            }
        });
        task_list.setAdapter(adapter);
        updateSelectTypeStyle(0);
        task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row position is one above the list index, so row 1 reads list.get(0). An
                // item with an empty site list is stopped here before any detail screen opens.
                if (TextUtils.isEmpty(list.get(position - 1).getSiteList())){
                    T.show(context, "线路站点信息错误，暂不可操作");
                }else {
                    // Categories other than 1, 2 and 4 fall to default and open nothing.
                    switch (list.get(position - 1).getWaybillCategory()) {
                        case 1://汽运
                            Intent intent = new Intent(context, TruckCarTaskInfoActivity.class);
                            intent.putExtra("task", list.get(position - 1));
                            startActivity(intent);
                            break;
                        case 2://卡班
                            Intent intent1 = new Intent(context, TruckCarsTaskInfoActivity.class);
                            intent1.putExtra("task", list.get(position - 1));
                            startActivity(intent1);
                            break;
                        case 4://短驳
                            Intent intent2 = new Intent(context, ShortTaskInfoActivity.class);
                            intent2.putExtra("task", list.get(position - 1));
                            startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // All six header views share this fragment's onClick, which dispatches on view id.
        for (TextView textView : tv_select) {
            textView.setOnClickListener(this);
        }
        getTaskList(getParams());
    }

    @Override
    public void onClick(View view) {
        // Each tap highlights its tab first. Search changes only the highlight, type and status
        // open the popup whose listener fetches, and the city tabs fetch later in
        // onActivityResult.
        switch (view.getId()) {
            case R.id.tv_start_city:
                updateSelectTypeStyle(1);
                selectCity(1);
                break;
            case R.id.tv_end_city:
                updateSelectTypeStyle(2);
                selectCity(2);
                break;
            case R.id.tv_search:
                updateSelectTypeStyle(5);
                break;
            // Tapping all is the only tab action that drops the collected filters.
            case R.id.tv_all:
                updateSelectTypeStyle(0);
                params.clear();
                isRefresh = true;
                page = 1;
                getTaskList(getParams());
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

    //选择城市
    public void selectCity(int requestCode) {
        // Request code 1 or 2 comes back in onActivityResult and tells a departure city from an
        // arrival city.
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    //运力市场
    public void selectCapacityMarket() {
        startActivity(CapacityMarketTaskListActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, such as backing out of the city screen, leaves filters
        // and list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The new city filter joins any type, status or other city filter already
                        // in params; page goes back to 1 and isRefresh is set so the results
                        // replace the list.
                        startCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("departureCity", startCity.getName() + "");
                    getTaskList(getParams());
                    break;
                case 2:
                    if (data != null) {
                        endCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("arrivedCity", endCity.getName() + "");
                    getTaskList(getParams());
                    break;
            }
        }
    }

    //选中状态设置
    public void updateSelectTypeStyle(int chedkId) {
        // Exactly the view at index chedkId becomes 15sp bold orange and every other one 13sp
        // normal black; an index outside 0 to 5 leaves all of them plain.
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

    //显示运单类型、状态
    public void showPopupWindow(int type) {
        // The popup is built once and reused; its listener is attached only at creation.
        if (pop == null) {
            pop = new SelectPopupWindow(getActivity());
            pop.init();
            pop.setListener(listener);
        }
        // Recorded before showing so the shared listener knows whether selectId indexes typeList
        // or statusList.
        selectType = type;
        switch (type) {
            case 1: //运单类型
                pop.setData(typeList);
                break;
            case 2: //运单状态
                pop.setData(statusList);
                break;
        }
        pop.showAtLocation((View) rootView.findViewById(R.id.ll_select), Gravity.BOTTOM, 0, 0);
    }

    //运单类型选中监听
    public SelectPopupWindow.OnCheckedListener listener = new SelectPopupWindow.OnCheckedListener() {

        @Override
        public void onChecked(int selectId) {
            // A selectId of -1 fetches page 1 again with the filters unchanged; any other index
            // sets one filter and keeps the rest.
            if (selectId == -1) {
                isRefresh = true;
                page = 1;
                getTaskList(getParams());
            } else {
                switch (selectType) {
                    case 1: //运单类型
                        // Example: in the type popup, selectId 2 puts waybillCategory "4",
                        // replacing any earlier category while keeping the city and status
                        // filters.
                        switch (selectId) {
                            case 0:
                                //汽运
                                params.put("waybillCategory", String.valueOf(1));
                                break;
                            case 1:
                                //卡班
                                params.put("waybillCategory", String.valueOf(2));
                                break;
                            case 2:
                                //短驳
                                params.put("waybillCategory", String.valueOf(4));
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getTaskList(getParams());
                        break;
                    case 2: //运单状态
                        // Example: selectId 2 puts waybillStatus "30"; an index above 5 sets
                        // nothing but still reloads page 1.
                        switch (selectId) {
                            case 0:
                                //已指派
                                params.put("waybillStatus", String.valueOf(10));
                                break;
                            case 1:
                                //待发车
                                params.put("waybillStatus", String.valueOf(20));
                                break;
                            case 2:
                                //在途
                                params.put("waybillStatus", String.valueOf(30));
                                break;
                            case 3:
                                //已到达
                                params.put("waybillStatus", String.valueOf(40));
                                break;
                            case 4:
                                //已确认
                                params.put("waybillStatus", String.valueOf(50));
                                break;
                            case 5:
                                //已签收
                                params.put("waybillStatus", String.valueOf(60));
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getTaskList(getParams());
                        break;
                }
            }

        }
    };

    public void getTaskList(Map<String, String> params) {
        // Both callbacks return early once the fragment is no longer attached, since getString
        // needs an attached fragment; otherwise onRefreshComplete ends the pull indicator whatever
        // the outcome.
        OkHttpUtils.get("https://driver-api.example/api/mobile/driver/waybill", params, new OkHttpUtils.JsonCallback<GetTaskListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (!isAdded()) return;
                task_list.onRefreshComplete();
                // After a failed pull-up load the page is stepped back, so the next pull-up asks
                // for the same page again; replace loads keep page at 1.
                if (!isRefresh) page -= 1;
                // A 401 or 403 is recognised only by text in the exception message, and it ends
                // the session through showAlertDialog.
                if (e != null && e.getMessage() != null && (e.getMessage().contains("code=403") || e.getMessage().contains("code=401"))) {
                    showAlertDialog();
                } else {
                    T.show(context, getString(R.string.request_failed));
                }
            }

            @Override
            public void onResponse(Call call, GetTaskListEntity entity) {
                if (!isAdded()) return;
                task_list.onRefreshComplete();
                // When result is false, the server message is shown and list is left as it was.
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    if (isRefresh) {
                        list.clear();
                    }
                    for (Task task : entity.getList()) {
                        list.add(task);
                    }
                    adapter.notifyDataSetChanged();
                    // With a zero total, isRefresh stays true, so the next response still replaces
                    // the list.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1000 ends the pull indicator from a posted message rather than inside the
            // refresh callback; the null check covers a view that was never built.
            if (msg.what == 1000) {
                if (task_list != null) {
                    task_list.onRefreshComplete();
                }
            }else if (msg.what == 4097){
                OkHttpUtils.cleanHeaders();
                SharedPre.setSharedPreferences(context, "driverId", 0L);
                SharedPre.setSharedPreferences(context, "driverToken", "");

                Intent stopLService = new Intent(context, StrongService.class);
                stopLService.putExtra("canStop", true);
                context.startService(stopLService);

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((BActivity) context).finish();
            }
        }
    };

    /**
     * Both directions call the same method, and refreshBidList tells them apart by the list's
     * current mode.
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
        // Example: with totalElements 23 and pageSize 10, after pages 1 and 2 list holds 20, which
        // is below 23, so page becomes 3. After that, 23 items means no request is sent; the
        // message is shown and the pull is ended through handler.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(task_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(task_list.getCurrentMode())) {
            if (!(list.size() < totalElements)) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            } else {
                page++;
                isRefresh = false;
            }
        }
        getTaskList(getParams());
    }

    /**
     * The dialog can't be cancelled by back or an outside touch, and its only button dismisses it.
     * Dismissal is what sends the logout message, so every way out of the dialog logs the driver
     * out.
     */
    private void showAlertDialog() {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.content("您的登录信息已过期或账号在别处登录了，请重新登录。")
                .btnNum(1).btnText("退出")
                .style(NormalDialog.STYLE_ONE)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.sendEmptyMessage(4097);
            }
        });
    }

}
