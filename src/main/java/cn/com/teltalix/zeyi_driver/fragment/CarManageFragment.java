/*
 * Shows the driver's trucks in a pull-to-refresh list, five per page, and opens a detail screen
 * for a tapped truck. initView builds the list and adapter and loads page 1; pulling down reloads
 * page 1 and marks the next reply to replace the rows, while pulling up asks for the next page
 * only while fewer rows are held than the server's total. getCarList's callback appends each reply
 * to the shared lists field that the adapter shows. The static isRefreshed flag lets onResume
 * reload page 1, and a row's map button opens ShowMapActivity with that truck's id.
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
import cn.com.teltalix.zeyi_driver.activity.CarHeadAndTrailerInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.CarHeadInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.CarInfoActivity;
import cn.com.teltalix.zeyi_driver.activity.ShowMapActivity;
import cn.com.teltalix.zeyi_driver.adapter.CarManageAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.AddOwnerMessgaeEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarListMessage;
import cn.com.teltalix.zeyi_driver.net.bean.CarMessage;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfoEntity;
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
 * 车辆管理
 */

public class CarManageFragment extends BFragment {

    /**
     * Set from outside this fragment to ask for a reload; onResume consumes it once and clears it,
     * and initView clears it as it loads page 1 itself.
     */
    public static boolean isRefreshed = false;
    /**
     * Kept across onCreateView calls, so the same inflated view is reused each time the fragment's
     * view is created again.
     */
    private View rootView;
    private PullToRefreshListView car_list;
    /**
     * Backs the adapter; the click handlers index into it and the list callbacks fill it, so its
     * order matches the rows on screen.
     */
    private List<CarListMessage> lists;
    private CarManageAdapter adapter;
    private OwnerMessage ownerMessage;
    private CarMessage carMessage;
    /**
     * Page last asked for, starting at 1; a pull-up raises it by one and a failed request for a
     * later page moves it back.
     */
    private long page = 1;
    private long totalPages;
    /**
     * Server's item count from the last successful list reply; refreshBidList compares it with
     * lists.size() to decide whether another page exists.
     */
    private long totalElements;
    /**
     * When true, the next successful list reply clears lists before appending; it is reset to
     * false only once a reply reports a non-zero total.
     */
    private boolean isRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request so later resumes do not reload again; isRefresh
        // makes the reply replace the rows instead of appending to them.
        if (isRefreshed) {
            isRefreshed = false;
            isRefresh = true;
            page = 1;
            getCarList(1);
        }
    }

    /**
     * The owner is stored under the "ownerMessage" key, which onCreate reads back from the
     * arguments.
     */
    public static CarManageFragment newInstance(OwnerMessage ownerMessage) {
        CarManageFragment fragment = new CarManageFragment();
        Bundle args = new Bundle();
        args.putParcelable("ownerMessage", ownerMessage);
        fragment.setArguments(args);
        return fragment;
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
        // A view can have only one parent, so on later calls the reused rootView is detached from
        // its old container before being returned again; initView still runs each time, rebuilding
        // the list and reloading page 1.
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
        // A fresh list on every call, so rows from an earlier view are dropped and the new adapter
        // starts empty.
        lists = new ArrayList<>();
        car_list = (PullToRefreshListView) rootView.findViewById(R.id.car_list);
        // BOTH enables pull-down for reloading and pull-up for the next page; refreshBidList tells
        // them apart.
        car_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new CarManageAdapter(context, lists);
        // The adapter passes its own position, which indexes lists directly with no offset.
        adapter.setListener(new CarManageAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, ShowMapActivity.class);
                intent.putExtra("truckId", lists.get(position).getId());
                intent.putExtra("isTask", false);
                startActivity(intent);
            }
        });
        car_list.setAdapter(adapter);
        car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position is shifted by one, so tapping the first car gives position 1
                // and reads lists index 0.
                getCarInfo(lists.get(position - 1).getId());
            }
        });
        // Page 1 is requested here, so a pending isRefreshed flag is cleared to avoid a second
        // load in onResume; isRefresh is not needed because lists is already empty.
        isRefreshed = false;
        page = 1;
        getCarList(1);
    }

    /**
     * On success the truck's CarMessage picks the screen: mountable with a trailer opens
     * CarHeadAndTrailerInfoActivity, mountable without one opens CarHeadInfoActivity, and
     * otherwise CarInfoActivity; each gets the message as the "carMessage" extra.
     */
    public void getCarInfo(long id) {
        OkHttpUtils.get("https://zeyi.example/api/mobile/driver/truck/" + id, null, new OkHttpUtils.JsonCallback<GetCarInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The reply can arrive after the fragment is detached, when getString and
                // startActivity need an attached fragment, so it is ignored then.
                if (!isAdded()) return;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarInfoEntity response) {
                if (!isAdded()) return;
                if (response.isResult()) {
                    carMessage = response.getData();
                    if (carMessage.isCanMount()) {
                        if (carMessage.getTrailer() != null) {
                            Intent intent = new Intent(getActivity(), CarHeadAndTrailerInfoActivity.class);
                            intent.putExtra("carMessage", carMessage);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), CarHeadInfoActivity.class);
                            intent.putExtra("carMessage", carMessage);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), CarInfoActivity.class);
                        intent.putExtra("carMessage", carMessage);
                        startActivity(intent);
                    }
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }

    /**
     * page is final so the failure callback can compare it and roll the field back; the field and
     * this parameter differ inside the callback, hence the qualified this.
     */
    public void getCarList(final long page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(5));
        OkHttpUtils.get("https://zeyi.example/api/mobile/driver/truck", params, new OkHttpUtils.JsonCallback<CarListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (!isAdded()) return;
                // Ends the pull indicator on both outcomes; otherwise the list would stay in its
                // refreshing state.
                car_list.onRefreshComplete();
                // A failed next page is asked for again by the next pull-up.
                if (page > 1) CarManageFragment.this.page = page - 1;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, CarListEntity response) {
                if (!isAdded()) return;
                car_list.onRefreshComplete();
                if (response.isResult()) {
                    totalElements = response.getTotalElements();
                    // Only a reload clears, so a pull-up appends; e.g. holding 5 rows, a pull-down
                    // sets page 1 and isRefresh, and the reply clears and adds the first 5 again.
                    if (isRefresh) {
                        lists.clear();
                    }
                    for (CarListMessage car : response.getList()) {
                        lists.add(car);
                    }
                    adapter.notifyDataSetChanged();
                    // With a zero total isRefresh stays as it was, so after an empty reload the
                    // next successful reply still clears before appending.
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
     * Replaces ownerMessage, first taken from the arguments, with the server's owner record on
     * success.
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
     * Created without a looper argument, so it runs on the thread that constructs the fragment;
     * message 1000 ends the pull indicator once the current listener call has returned.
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
     * Reads which end was pulled from the current mode; e.g. with totalElements 12 and 10 rows
     * held, a pull-up asks for page 3, and with all 12 held it posts message 1000 and sends no
     * request.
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
     * Both pull directions go to refreshBidList, which checks the list's current mode to decide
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

}
