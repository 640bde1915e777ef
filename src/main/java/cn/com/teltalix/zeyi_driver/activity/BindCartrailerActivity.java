/*
 * Lists trailers page by page so the user can bind one to the truck given by the "truckId" extra.
 * The field params map is shared state. The search button resets it to an optional trailerLicense
 * filter, and getParams_2() adds pageNo and pageSize to that same map, so the filter stays in
 * force for later pull refreshes. The fields page, isRefresh and totalElements tie the
 * pull-to-refresh callbacks to getCarTrailerList(), which either replaces or appends the loaded
 * rows. Tapping a row's check calls bandTrailer(), which posts the binding, raises
 * CarManageFragment.isRefreshed and returns RESULT_OK.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.BindCarTrailerAdapter;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.AddOwnerMessgaeEntity;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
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

public class BindCartrailerActivity extends BActivity {
    private ImageView img_back, img_clear;
    private EditText driver_phone;
    private TextView tv_search;

    private PullToRefreshListView car_trailer_list;
    private BindCarTrailerAdapter adapter;

    private List<CarTrailerMessage> lists;
    private OwnerMessage ownerMessage;
    /**
     * page counts from 1; truckId is -1 when the extra is missing.
     */
    private long page = 1, truckId;
    /**
     * totalElements is the server's count for the current filter and decides when pulling up stops
     * asking for more.
     */
    private long totalElements, totalPages;
    /**
     * When true, the next successful reply replaces the rows instead of being appended to them.
     */
    private boolean isRefresh = false;

    Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_trailer);
        initView();
    }

    /**
     * Writes the paging keys into the shared params map in place, keeping any trailerLicense
     * filter, with a fixed page size of 5. For example, page 3 yields pageNo "3" and pageSize "5".
     */
    public Map<String, String> getParams_2() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(5));
        return params;
    }

    public void initView() {
        if (getIntent() != null) {
            truckId = getIntent().getLongExtra("truckId", -1);
        }
        // With no truck id none of the views are bound or wired, so no list request is made and
        // the list field stays null.
        if(truckId==-1){
            T.show(context,getString(R.string.dataGainFailed));
        }else {
            lists = new ArrayList<>();
            img_back = (ImageView) findViewById(R.id.img_back);
            img_clear = (ImageView) findViewById(R.id.img_clear);
            driver_phone = (EditText) findViewById(R.id.driver_phone);
            tv_search = (TextView) findViewById(R.id.tv_search);

            car_trailer_list = (PullToRefreshListView) findViewById(R.id.car_trailer_list);
            // BOTH lets the list be pulled from either end; refreshBidList() reads which end was
            // pulled.
            car_trailer_list.setMode(PullToRefreshBase.Mode.BOTH);
            car_trailer_list.setOnRefreshListener(new BindCartrailerActivity.BidListOnRefreshListener());
            adapter = new BindCarTrailerAdapter(context, lists);
            car_trailer_list.setAdapter(adapter);

            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            img_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    driver_phone.setText("");
                }
            });

            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing first drops an old filter, so a search with an empty box sends no
                    // trailerLicense at all.
                    params.clear();
                    String license = driver_phone.getText().toString().trim();
                    if(!TextUtils.isEmpty(license)){
                        params.put("trailerLicense",license);
                    }
                    // A search always restarts at page 1 and replaces the current rows.
                    isRefresh=true;
                    page=1;
                    getCarTrailerList(getParams_2());
                }
            });

            adapter.setOnCheckLister(new BindCarTrailerAdapter.OnCheckLister() {
                @Override
                public void onCheck(int position) {
                    bandTrailer(position);
                }
            });
            getCarTrailerList(getParams_2());
        }

    }

    public void bandTrailer(int position) {
        // A local map shadows the field, so binding leaves the search filter and paging keys
        // untouched.
        Map<String, String> params = new HashMap<>();
        // position indexes the same lists that the adapter shows.
        params.put("trailerId", String.valueOf(lists.get(position).getId()));
        params.put("truckId", String.valueOf(truckId));
        showDialog();
        OkHttpUtils.post("https://freight-api.example/api/mobile/driver/truck/bindTrailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, getString(R.string.bindCarHeadAndTrailerSuccess));
                    CarManageFragment.isRefreshed = true;
                    setResult(RESULT_OK);
                    finish();
                }else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


    /**
     * Fetches the owner record with no parameters and keeps it in ownerMessage. No progress dialog
     * is shown around this request.
     */
    public void getOwnerMessage() {
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.get("https://freight-api.example/api/mobile/driver/truckOwner", params, new OkHttpUtils.JsonCallback<AddOwnerMessgaeEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, AddOwnerMessgaeEntity entity) {
                if (entity.isResult()) {
                    ownerMessage = entity.getData();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    public void getCarTrailerList(Map<String, String> param) {
        OkHttpUtils.get("https://freight-api.example/api/mobile/driver/trailer", param, new OkHttpUtils.JsonCallback<GetCarTrailerManageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The refresh indicator is stopped on every outcome, before the paging state is
                // adjusted.
                car_trailer_list.onRefreshComplete();
                // A failed pull-up (the only request past page 1) asks for the same page again next time.
                if (page > 1) page--;
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarTrailerManageEntity entity) {
                car_trailer_list.onRefreshComplete();
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    // A replacing load clears the old rows only once a successful reply arrives,
                    // so a failed refresh keeps the current rows on screen.
                    if(isRefresh) {
                        lists.clear();
                    }
                    for (CarTrailerMessage carMessage : entity.getList()) {
                        lists.add(carMessage);
                    }
                    adapter.notifyDataSetChanged();
                    // The check uses the server's total, so the notice appears whichever page was
                    // asked for.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                    isRefresh=false;
                } else {
                    // A rejected reply rolls page back in the same way as a network failure.
                    if (page > 1) page--;
                    T.show(context, entity.getMessage());
                }
            }
        });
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

    public void refreshBidList() {
        // Pulling down, or any mode other than the two ends, leaves page as set and sends the
        // request again.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(car_trailer_list.getCurrentMode())) {
            page = 1;
            isRefresh = true;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(car_trailer_list.getCurrentMode())) {
            // Example with 12 trailers: page 1 gives 5 rows, and pull-ups load pages 2 and 3 for 5
            // and 2 more. At 12 rows lists.size() >= totalElements, so the next pull-up stops
            // without a request and page stays 3.
            if (lists.size() >= totalElements) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // The indicator is cleared through message 1000 on the handler rather than inline;
                // 1000 is the only message it handles.
                handler.sendEmptyMessage(1000);
                return;
            }
            page++;
            isRefresh = false;
        }
        getCarTrailerList(getParams_2());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The list is null when initView() skipped binding because truckId was -1.
                    if (car_trailer_list != null) {
                        car_trailer_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };
}
