/*
 * Lists the driver's scheduling tasks in a pull-to-refresh list, with server-side paging and
 * filters for start city, end city and status. One shared params map holds the active filters.
 * getParams_2 adds the current page and page size, and getSchedulingTashList sends the map as a
 * GET, then either replaces the list (when isRefresh is true) or appends the next page. Filters
 * come from SelectCityActivity results or a SelectPopupWindow of statuses, and the "all" tab
 * clears them. Tapping a row opens SchedulingTaskInfoActivity with that task. When that screen
 * sets the static isRefreshed flag, onRestart clears the filters and reloads page 1.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.SchedulingTaskListAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.SchedulingTask;
import cn.com.teltalix.zeyi_driver.net.bean.SchedulingTaskListEntity;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.SelectPopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SchedulingTaskListActivity extends BActivity implements View.OnClickListener {

    private ImageView img_back;
    /**
     * Filter tabs by index: 0 is all, 1 is start city, 2 is end city and 3 is status.
     * updateSelectTypeStyle highlights a tab by this index.
     */
    private TextView[] tv_select = new TextView[4];
    private PullToRefreshListView task_list;
    private SchedulingTaskListAdapter adapter;
    private List<SchedulingTask> list;
    private ProvinceCity startCity;
    private ProvinceCity endCity;
    private List<String> statusList;
    /**
     * Page number sent as pageNo, starting at 1. A pull-up increments it, and a failed append
     * rolls it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total count from the last successful response. A pull-up compares the list size with it to
     * decide whether another page exists.
     */
    private long totalElements;
    /**
     * True when the next response should replace the list, false when it should be appended. Each
     * path that sends a request sets it first, except the initial load, which relies on the
     * default.
     */
    private boolean isRefresh = false;
    /**
     * Static so that SchedulingTaskInfoActivity can set it after changing a task's status. It is
     * read and cleared in onRestart.
     */
    public static boolean isRefreshed = false;

    /**
     * Records which popup is open, so the listener knows how to read the chosen position. Only
     * type 1 (status) is handled.
     */
    private int selectType;
    SelectPopupWindow pop;
    /**
     * Request parameters shared by every call. Filters accumulate across requests until the all
     * tab or onRestart clears them, and this same map instance is handed to each request.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_task_list);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag before reloading means one status change causes exactly one reload.
        if(isRefreshed){
            //清空参数
            params.clear();
            isRefreshed = false;
            isRefresh = true;
            page = 1;
            getSchedulingTashList(getParams_2());

        }
    }

    /**
     * Writes page and pageSize into the shared map and returns that same map, so earlier filters
     * are kept. For example, a status filter of 20 on page 2 sends status=20, pageNo=2 and
     * pageSize=10.
     */
    public Map<String, String> getParams_2() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void initView() {
        list = new ArrayList<SchedulingTask>();
        statusList = Arrays.asList(getResources().getStringArray(R.array.schedulingTaskStatus));
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_select[0] = (TextView) findViewById(R.id.tv_all);
        tv_select[1] = (TextView) findViewById(R.id.tv_start_city);
        tv_select[2] = (TextView) findViewById(R.id.tv_end_city);
        tv_select[3] = (TextView) findViewById(R.id.tv_stauts);

        task_list = (PullToRefreshListView) findViewById(R.id.task_list);
        // BOTH enables pull-down and pull-up. refreshBidList tells the two apart by the list's
        // current mode.
        task_list.setMode(PullToRefreshBase.Mode.BOTH);
        task_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new SchedulingTaskListAdapter(context, list);
        task_list.setAdapter(adapter);

        updateSelectTypeStyle(0);

        task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, SchedulingTaskInfoActivity.class);
                // The row position is reduced by one because the pull-to-refresh ListView puts its
                // header at position 0, so the first task arrives as position 1.
                intent.putExtra("task", list.get(position-1));
                startActivity(intent);
            }
        });
        img_back.setOnClickListener(this);
        for (TextView tv : tv_select) {
            tv.setOnClickListener(this);
        }
        // First load: page 1 with no filters, in append mode on an empty list.
        getSchedulingTashList(getParams_2());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_start_city:
                updateSelectTypeStyle(1);
                // Request codes 0 and 16 tell onActivityResult which city filter the chosen city
                // fills.
                selectCity(0);
                break;
            case R.id.tv_end_city:
                updateSelectTypeStyle(2);
                selectCity(16);
                break;
            case R.id.tv_all:
                updateSelectTypeStyle(0);
                //清空参数调全部
                params.clear();
                // Page 1 in replace mode, so rows from the previously filtered result are
                // discarded when the response arrives.
                isRefresh = true;
                page = 1;
                getSchedulingTashList(getParams_2());
                break;
            case R.id.tv_stauts:
                updateSelectTypeStyle(3);
                showPopupWindow(1);
                break;
        }

    }


    public void selectCity(int requestCode) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing. The chosen city's name is stored under
        // startCityName or endCityName, so a start and an end filter combine, and picking again
        // overwrites the earlier choice.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        startCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("startCityName",String.valueOf(startCity.getName()));
                    getSchedulingTashList(getParams_2());
                    break;
                case 16:
                    if (data != null) {
                        endCity = data.getParcelableExtra("provinceCity");
                    }
                    isRefresh = true;
                    page = 1;
                    params.put("endCityName",String.valueOf(endCity.getName()));
                    getSchedulingTashList(getParams_2());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示popwindow
     */
    public void showPopupWindow(int type) {
        // The popup is created once and reused, and its listener is attached only at creation.
        if (pop == null) {
            pop = new SelectPopupWindow(context);
            pop.init();
            pop.setListener(listener);
        }
        selectType = type;
        switch (type) {
            case 1:
                pop.setData(statusList);
                break;
        }
        pop.showAtLocation((View) findViewById(R.id.ll_select), Gravity.BOTTOM, 0, 0);
    }

    public SelectPopupWindow.OnCheckedListener listener = new SelectPopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int position) {
            // Position -1 reloads page 1 with the current filters unchanged. Positions 0, 1 and 2
            // of the status list map to server statuses 10, 20 and 30. Any other position leaves
            // the status filter as it was but still reloads.
            if (position == -1) {
                isRefresh = true;
                page = 1;
                getSchedulingTashList(getParams_2());
            } else {
                switch (selectType) {
                    case 1:
                        switch (position) {
                            case 0:
                                params.put("status",String.valueOf(10));;
                                break;
                            case 1:
                                params.put("status",String.valueOf(20));;
                                break;
                            case 2:
                                params.put("status",String.valueOf(30));;
                                break;
                        }
                        isRefresh = true;
                        page = 1;
                        getSchedulingTashList(getParams_2());
                        break;
                }
            }

        }
    };

    /**
     * Both callbacks call onRefreshComplete first, so the pull indicator ends whatever the
     * outcome. On failure only an append is undone: a failed pull-up for page 3 returns page to 2,
     * and the next pull-up asks for page 3 again.
     */
    private void getSchedulingTashList(final Map<String, String> params) {
        OkHttpUtils.get("https://freight.example/api/mobile/driver/scheduling/task", params, new OkHttpUtils.JsonCallback<SchedulingTaskListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                task_list.onRefreshComplete();
                if (!isRefresh) page -= 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, SchedulingTaskListEntity schedulingTaskListEntity) {
                task_list.onRefreshComplete();
                if (schedulingTaskListEntity.isResult() == true) {
                    totalElements = schedulingTaskListEntity.getTotalElements();
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old rows. New rows are appended in the order the server returns
                    // them.
                    if (isRefresh) {
                        list.clear();
                    }
                    for (SchedulingTask task : schedulingTaskListEntity.getList()) {
                        list.add(task);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty message depends on the server's total count, not on the size of
                    // the returned page.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                } else {
                    T.show(context, schedulingTaskListEntity.getMessage());
                }
            }
        });
    }

    /**
     * The selected tab gets 15sp bold orange text and the others 13sp normal black. A chedkId
     * outside 0 to 3 leaves every tab unselected.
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
     * Both pull directions call refreshBidList, which reads the list's current mode to decide
     * between reload and next page.
     */
    class BidListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            refreshBidList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            refreshBidList();
        }
    }

    private void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(task_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(task_list.getCurrentMode())) {
            // Once the list holds every row, e.g. 10 loaded of 10 total, no request is sent. The
            // pull is ended by posting message 1000 to handler, which calls onRefreshComplete when
            // the message is handled.
            if (list.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            } else {
                page++;
                isRefresh = false;
            }
        }
        getSchedulingTashList(getParams_2());

    }

    /**
     * Reacts only to message 1000, and only while task_list is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000 && task_list != null) {
                task_list.onRefreshComplete();
            }
        }
    };
}
