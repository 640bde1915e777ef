/*
 * Shows a paged, pull-to-refresh list of vehicles loaded from the server, and opens one of three
 * detail screens based on a tapped item's truckPurchaseType. initView builds the list and loads
 * the first page. Each pull gesture goes through BidListOnRefreshListener to refreshBidList, which
 * sets page and isRefresh from the pull direction and then calls getGetCar with the map built by
 * getParams. The getGetCar callbacks stop the refresh indicator and either replace or extend the
 * shared list. Setting the static isRefreshed flag makes the next onResume reload from the first
 * page.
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
import cn.com.teltalix.zeyi_driver.activity.GetTruckCarInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.GetTruckHeadInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.GetTruckTrailerInfoActivity;
import cn.com.teltalix.zeyi_driver.adapter.GetCarAdapter;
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

public class GetCarFragment extends BFragment {

    /**
     * Read and reset in onResume, so one setting causes exactly one reload from page 1.
     */
    public static boolean isRefreshed = false;

    private PullToRefreshListView get_car_list;
    /**
     * Page numbers start at 1: a pull-down resets this to 1, a pull-up adds one, and a failed
     * pull-up takes the step back.
     */
    private int page = 1;
    private int pageSize = 10;
    private GetCarAdapter adapter;
    private List<GetCarInfo> list;
    /**
     * True means the next successful response replaces the list contents; false means it is
     * appended.
     */
    private boolean isRefresh;
    /**
     * Stays 0 until the first successful response, so a pull-up before then reports that all data
     * is loaded.
     */
    private long totalElements;
    /**
     * Keys are compared by reference, so several entries can carry the same key text; the one map
     * is reused for every request.
     */
    IdentityHashMap<String, String> params = new IdentityHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialized only once and then reused when the fragment's view
        // is recreated.
        if (rootView == null) {
            // 填充布局
            rootView = inflater.inflate(R.layout.fragment_get_car, container, false);
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for attaching again.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }

    public IdentityHashMap<String, String> getParams() {
        // Cleared and refilled on every call so the current page value is sent; each call returns
        // the same map instance.
        params.clear();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status", String.valueOf(1));
        // 不同的 String 实例，使 IdentityHashMap 可以保存同名的多个参数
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
        if (isRefreshed){
            isRefreshed = false;
            // The mode is set before setRefreshing so that refreshBidList sees PULL_FROM_START and
            // resets page to 1; both directions are allowed again afterwards.
            get_car_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            get_car_list.setRefreshing();
            get_car_list.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public void initView() {
        list = new ArrayList<>();
        get_car_list = (PullToRefreshListView) rootView.findViewById(R.id.get_car_list);
        get_car_list.setMode(PullToRefreshBase.Mode.BOTH);
        get_car_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new GetCarAdapter(context, list);
        get_car_list.setAdapter(adapter);

        get_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header view at position 0, so list index =
                // position - 1. Any type other than 0, 1 or 2 opens nothing.
                switch (list.get(position - 1).getTruckPurchaseType()) {
                    case 0:
                        Intent intent = new Intent(context, GetTruckTrailerInfoActivity.class);
                        intent.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, GetTruckHeadInfoActivity.class);
                        intent1.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, GetTruckCarInfoActivity.class);
                        intent2.putExtra("getCarInfo", list.get(position - 1));
                        startActivity(intent2);
                        break;
                }
            }
        });
        // isRefresh is still false here, so the first page is appended to the empty list.
        getGetCar(getParams());
    }

    public void getGetCar(IdentityHashMap<String, String> params) {
        OkHttpUtils.get(NetURL.GETCARLIST, params, new OkHttpUtils.JsonCallback<GetCarListEntity>() {
            @Override
            public void onFailure(Call request, Exception e) {
                // The refresh indicator is stopped on failure as well as on a response, and a
                // failed pull-up asks for the same page again next time.
                get_car_list.onRefreshComplete();
                // Example: a pull-up that requested page 3 fails, page drops back to 2, and the
                // next pull-up asks for page 3 again. Pull-downs keep page 1.
                if (!isRefresh && page > 1) {
                    page -= 1;
                }
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarListEntity response) {
                get_car_list.onRefreshComplete();
                if (response.isResult()) {
                    totalElements = response.getTotalElements();
                    // On a load-more response the new items follow the existing ones.
                    if (isRefresh) {
                        list.clear();
                    }
                    for (GetCarInfo getCarInfo : response.getList()) {
                        list.add(getCarInfo);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-data notice depends on the server's total, not on the size of this
                    // page.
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
     * Message 1000 stops the refresh indicator in a later main-thread message rather than within
     * the refresh callback. The null check covers the case where the list view has not been set
     * up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (null != get_car_list) {
                        get_car_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * 刷新列表
     */
    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(get_car_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(get_car_list.getCurrentMode())) {
            // Example: the server reports 25 items and 20 are loaded, so page 3 is requested. Once
            // all 25 are loaded, a pull-up only shows the notice and stops the indicator.
            if (list.size() >= totalElements) {
                T.show(context,getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            } else {
                page++;
                isRefresh = false;
            }
        }
        getGetCar(getParams());
    }

    /**
     * Both gestures call the same method, which tells them apart by the list's current mode.
     */
    class BidListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }
    }
}
