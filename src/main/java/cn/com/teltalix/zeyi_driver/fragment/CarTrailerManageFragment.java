/*
 * Shows the driver's trailers in a pull-to-refresh list, five per page, and opens a trailer's
 * details when a row is tapped. initView builds the adapter over the shared lists field and loads
 * page 1; pulling down reloads page 1 and marks the reply to replace the rows, pulling up asks for
 * the next page while fewer rows are held than the server's total. getCarList's callback appends
 * each page to lists, and the static isRefreshed flag lets onResume reload page 1 when the
 * fragment comes back into view.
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
import cn.com.teltalix.zeyi_driver.activity.CarTrailerInfoActivity;
import cn.com.teltalix.zeyi_driver.adapter.CarTrailerMessageAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.AddOwnerMessgaeEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerInfo;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerInfoEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerMessage;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarTrailerManageEntity;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 挂车管理
 */

public class CarTrailerManageFragment extends BFragment {

    /**
     * Set from outside to ask for a reload; onResume consumes and clears it, and initView clears
     * it because it loads page 1 itself.
     */
    public static boolean isRefreshed = false;
    private View rootView;
    private PullToRefreshListView car_list;
    /**
     * Shared by the adapter, the row click handler and the list callbacks, so its order matches
     * the rows shown.
     */
    private List<CarTrailerMessage> lists;
    private CarTrailerMessageAdapter adapter;
    private OwnerMessage ownerMessage;
    private boolean isCar;
    /**
     * Page last requested, starting at 1; a pull-up raises it and a failed later page moves it
     * back by one.
     */
    private long page = 1;
    private long totalPages;
    /**
     * Total trailer count from the last successful reply; compared with lists.size() to decide
     * whether a pull-up has more to load.
     */
    private long totalElements;
    /**
     * When true the next successful reply clears lists first; only a reply with a non-zero total
     * turns it off.
     */
    private boolean isRefresh = false;
    private String url;

    /**
     * Packs the owner under "ownerMessage" so onCreate can read it from the arguments.
     */
    public static CarTrailerManageFragment newInstance(OwnerMessage ownerMessage) {
        CarTrailerManageFragment fragment = new CarTrailerManageFragment();
        Bundle args = new Bundle();
        args.putParcelable("ownerMessage", ownerMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag before requesting, and sets isRefresh so page 1 replaces the rows
        // instead of being appended.
        if (isRefreshed) {
            isRefreshed = false;
            isRefresh = true;
            page = 1;
            getCarList(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ownerMessage = getArguments().getParcelable("ownerMessage");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; a reused view is first removed from its old
        // parent, since a view cannot be added to two parents, and initView reloads page 1 each
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_car_manage, container, false);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        initView();
        return rootView;
    }

    public void initView() {
        // Each call starts from an empty list and a new adapter, so no rows carry over between
        // view creations.
        lists = new ArrayList<>();
        car_list = (PullToRefreshListView) rootView.findViewById(R.id.car_list);
        car_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new CarTrailerMessageAdapter(context, lists);
        car_list.setAdapter(adapter);
        car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 1 is the first trailer, so the index is shifted down by one into lists.
                getCarTrailerInfo(lists.get(position - 1).getId());
            }
        });
        // Page 1 is loaded here, so any pending isRefreshed is dropped to stop onResume from
        // loading it a second time.
        isRefreshed = false;
        page = 1;
        getCarList(1);
    }

    /**
     * The final page parameter lets the failure callback compare it and roll the page field back
     * by one for any page after the first.
     */
    public void getCarList(final long page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(5));
        OkHttpUtils.get("https://zeyi.example/api/mobile/driver/trailer", params, new OkHttpUtils.JsonCallback<GetCarTrailerManageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (!isAdded()) return;
                // Ends the pull indicator whether or not the request worked, so the list leaves
                // its refreshing state.
                car_list.onRefreshComplete();
                // A failed next page is asked for again by the next pull-up.
                if (page > 1) CarTrailerManageFragment.this.page = page - 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarTrailerManageEntity response) {
                if (!isAdded()) return;
                car_list.onRefreshComplete();
                if (response.isResult()) {
                    totalElements = response.getTotalElements();
                    // Pull-up replies append and only reloads clear; e.g. 5 rows held and a
                    // pull-up for page 2 returning 5 more leaves 10 rows.
                    if (isRefresh) {
                        lists.clear();
                    }
                    for (CarTrailerMessage carTrailerMessage : response.getList()) {
                        lists.add(carTrailerMessage);
                    }
                    adapter.notifyDataSetChanged();
                    // With zero results isRefresh is left set, so the next successful reply still
                    // clears the list.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    } else {
                        isRefresh = false;
                    }
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }

    /**
     * On success the trailer's CarTrailerInfo is passed as the "carMessage" extra to
     * CarTrailerInfoActivity; on a server error its message goes to T.show.
     */
    public void getCarTrailerInfo(long id) {
        OkHttpUtils.get("https://zeyi.example/api/mobile/driver/trailer/" + id, null, new OkHttpUtils.JsonCallback<CarTrailerInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Replies arriving after the fragment is detached are ignored, since getString and
                // startActivity need it attached.
                if (!isAdded()) return;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, CarTrailerInfoEntity response) {
                if (!isAdded()) return;
                if (response.isResult()) {
                    CarTrailerInfo carTrailerInfo = response.getData();
                    Intent intent = new Intent(context, CarTrailerInfoActivity.class);
                    intent.putExtra("carMessage", carTrailerInfo);
                    startActivity(intent);
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }


    /**
     * On success stores the server's owner record in ownerMessage, replacing the value read from
     * the arguments.
     */
    public void getOwnerMessage() {
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.get("https://zeyi.example/api/mobile/driver/truckOwner", params, new OkHttpUtils.JsonCallback<AddOwnerMessgaeEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, AddOwnerMessgaeEntity response) {
                if (response.isResult()) {
                    ownerMessage = response.getData();
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }


    /**
     * Bound to the thread that constructs the fragment; message 1000 ends the pull indicator after
     * the refresh listener has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                if (car_list != null) {
                    car_list.onRefreshComplete();
                }
            }
        }
    };

    /**
     * Uses the mode the list is refreshing in; e.g. with a total of 7 and 5 rows, a pull-up asks
     * for page 2, and with 7 rows it posts message 1000 and returns without a request.
     */
    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(car_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(car_list.getCurrentMode())) {
            if (lists.size() < totalElements) {
                page = page + 1;
                isRefresh = false;
            } else {
                T.show(context, getString(R.string.alreadyLoadAllData));
                handler.sendEmptyMessage(1000);
                return;
            }

        }
        getCarList(page);
    }

    /**
     * Both directions call refreshBidList, which reads the current mode to choose between
     * reloading page 1 and loading the next page.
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

}
