/*
 * Shows a paged, pull-to-refresh list of vehicle purchase records, requested with status 0 and the
 * three truckPurchaseType values 0, 1 and 2, and opens a detail screen for a tapped row. initView
 * builds the list and issues the first request. A pull from either end goes through
 * refreshBidList, which sets page and isRefresh before getUnGetCar fetches with the map from
 * getParams. The response callback then replaces or appends to the list shared with the adapter,
 * depending on isRefresh. The totalElements value from the last response decides when a pull-up
 * stops requesting.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.TakeTrailerMessageActivity;
import cn.com.teltalix.zeyi_driver.activity.TakeTruckMessageActivity;
import cn.com.teltalix.zeyi_driver.adapter.UnGetCarAdapter;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarListEntity;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 未接车Fragment
 */

public class UnGetCarFragment extends BFragment {
    /**
     * Public and static, so any code can set it; onResume resets it to false before reloading from
     * page 1.
     */
    public static boolean isRefreshed = false;//此变量为true时，重新刷新数据
    private PullToRefreshListView un_get_car_list;
    private UnGetCarAdapter adapter;
    private int page = 1;
    private int pageSize = 10;
    /**
     * True for a pull-down reload, false for a pull-up append; the response callback reads it to
     * decide whether to clear list first, and the failure callback to decide whether to step page
     * back.
     */
    private boolean isRefresh;
    private List<GetCarInfo> list;
    /**
     * Total reported by the last successful response; refreshBidList compares the list size with
     * it to stop paging. It starts at 0, so a pull-up before any response is refused, because a
     * size of 0 is already >= 0.
     */
    private long totalElements;
    /**
     * One map reused for every request; getParams empties and refills it each time, so a map
     * returned earlier changes when getParams is called again.
     */
    IdentityHashMap<String, String> params = new IdentityHashMap<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // refreshBidList posts 1000 when every record is already loaded and makes no
                // request, so this is what dismisses the pull-up indicator in that case.
                case 1000:
                    if (un_get_car_list != null)
                        un_get_car_list.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated and wired only once; later calls reuse it, so initView and the
        // first request do not run again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_un_get_car, container, false);
            initView();
        }
        // A reused rootView may still be attached to its previous container; it is detached first,
        // because Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public IdentityHashMap<String, String> getParams() {
        // Cleared first: the type keys below are new instances on every call and would otherwise
        // pile up, three more with each request.
        params.clear();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Every request sends status 0 plus the paging pair, e.g. pageNo=2 and pageSize=10 on the
        // first pull-up.
        params.put("status", String.valueOf(0));
        // IdentityHashMap 按实例区分键，不同的字符串实例可让同名参数出现多次
        String truckPurchaseType1 = new String("truckPurchaseType");
        String truckPurchaseType2 = new String("truckPurchaseType");
        String truckPurchaseType3 = new String("truckPurchaseType");
        params.put(truckPurchaseType1, "0");
        params.put(truckPurchaseType2, "1");
        params.put(truckPurchaseType3, "2");
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshed) {
            isRefreshed = false;
            // The mode is set to pull-from-start before refreshing so that refreshBidList resets
            // to page 1 and clears the list; both directions are allowed again afterwards.
            un_get_car_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            un_get_car_list.setRefreshing();
            un_get_car_list.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public void initView() {
        this.list = new ArrayList<>();
        un_get_car_list = (PullToRefreshListView) rootView.findViewById(R.id.un_get_car_list);
        //设置刷新模式
        un_get_car_list.setMode(PullToRefreshBase.Mode.BOTH);
        un_get_car_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new UnGetCarAdapter(context, list);
        un_get_car_list.setAdapter(adapter);
        un_get_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is one past the index in list, so position 1 maps to
                // list.get(0). Type 0 opens the trailer screen, types 1 and 2 both open the truck
                // screen, and any other type does nothing.
                switch (list.get(position - 1).getTruckPurchaseType()) {
                    case 0:
                        Intent intent_taketrailermeg = new Intent(context, TakeTrailerMessageActivity.class);
                        intent_taketrailermeg.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent_taketrailermeg);
                        break;
                    case 1:
                        Intent intent_taketruckmeg = new Intent(context, TakeTruckMessageActivity.class);
                        intent_taketruckmeg.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent_taketruckmeg);
                        break;
                    case 2:
                        Intent intent = new Intent(context, TakeTruckMessageActivity.class);
                        intent.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // The first load runs with page 1 and isRefresh false, so its results are appended to the
        // empty list.
        getUnGetCar(getParams());
    }

    public void getUnGetCar(final IdentityHashMap<String, String> param) {
        OkHttpUtils.get(NetURL.GETCARLIST, param, new OkHttpUtils.JsonCallback<GetCarListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                un_get_car_list.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (!isRefresh && page > 1) {
                    page -= 1;
                }
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarListEntity response) {
                // The indicator is stopped before the result flag is checked, so it ends on
                // success and on a server-reported error alike.
                un_get_car_list.onRefreshComplete();
                if (response.isResult()) {
                    totalElements = response.getTotalElements();
                    if (isRefresh) {
                        list.clear();
                    }
                    // The adapter holds this same list instance, so adding to it and calling
                    // notifyDataSetChanged is enough to show the new rows.
                    for (GetCarInfo info : response.getList()) {
                        list.add(info);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-data message depends on the server total, not on how many rows
                    // this page returned.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }

    /**
     * 下拉刷新、上拉加载
     * 控制数据加载量
     */
    public void refreshBidList() {
        // The current mode tells which end was pulled. The start resets to page 1 and marks a
        // replace, and the end checks for remaining data and advances the page. Example: with
        // totalElements 23 and 20 rows loaded, a pull-up requests page 3; once 23 rows are loaded,
        // the next pull-up stops here.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(un_get_car_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(un_get_car_list.getCurrentMode())) {
            if (list.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            }
            // The page is advanced before the request is sent; the failure callback steps it back.
            page += 1;
            isRefresh = false;
        }
        getUnGetCar(getParams());
    }

    /**
     * Both pull directions share one method; refreshBidList reads the list's current mode to tell
     * them apart.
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
}
