/*
 * Shows the driver's trucks as a paged pull-to-refresh list fetched from the truck endpoint, and
 * returns the tapped truck to the caller as the result extra "carMessage". Paging state lives in
 * page, isRefresh and totalElements. refreshBidList sets that state from the pull direction,
 * getParams_2 copies page and pageSize into the shared params map, and getCarList's callback
 * appends to or replaces lists and then notifies the adapter. A separate click hook inside the
 * adapter opens ShowMapActivity for a truck instead of returning it.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.CarManageAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.CarListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarListMessage;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SelectCarActivity extends BActivity implements View.OnClickListener{

    /**
     * One map is reused for every request, and getParams_2 overwrites its paging keys before each
     * call.
     */
    private Map<String,String> params = new HashMap<String,String>();
    private PullToRefreshListView car_list;
    private ImageView img_back;
    /**
     * Set from each successful response; refreshBidList compares it with lists.size() to decide
     * whether a pull-up has anything left to load.
     */
    private long totalElements;//总记录数
    private int page = 1;
    private int pageSize = 10;
    /**
     * True when the pending request is a pull-down, so its response replaces lists instead of
     * appending to it.
     */
    private boolean isRefresh = false;
    /**
     * Never reassigned after initView; it is cleared and filled in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<CarListMessage> lists;
    private CarManageAdapter adapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        initView();
    }

    public Map<String,String> getParams_2(){
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    private void initView() {
        lists = new ArrayList<CarListMessage>();
        img_back = (ImageView) findViewById(R.id.img_back);
        car_list = (PullToRefreshListView) findViewById(R.id.car_list);
        // BOTH enables pull-down and pull-up, and refreshBidList reads the current mode to tell
        // them apart.
        car_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_list.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new CarManageAdapter(context, lists);
        adapter.setListener(new CarManageAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, ShowMapActivity.class);
                // The adapter callback's position indexes lists directly, unlike the item-click
                // position below.
                intent.putExtra("truckId", lists.get(position).getId());
                intent.putExtra("isTask",false);
                startActivity(intent);
            }
        });
        car_list.setAdapter(adapter);
        car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked row index is shifted down by one to map it onto lists.
                intent.putExtra("carMessage",lists.get(position-1));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        img_back.setOnClickListener(this);
        // The first load asks for page 1 with isRefresh false, so its rows are appended to the
        // empty list.
        getCarList(getParams_2());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求获取车辆列表
     */
    public void getCarList(Map<String,String> param){
        OkHttpUtils.get("https://freight.example/api/mobile/driver/truck",param ,new OkHttpUtils.JsonCallback<CarListEntity>(){

            @Override
            public void onFailure(Call call, Exception e) {
                car_list.onRefreshComplete();
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (page > 1) {
                    page = page-1;
                }
                T.show(context,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, CarListEntity carListEntity) {
                car_list.onRefreshComplete();
                if (carListEntity.isResult()){
                    totalElements = carListEntity.getTotalElements();
                    if (isRefresh){
                        lists.clear();
                    }
                    for (CarListMessage carMessage : carListEntity.getList()){
                        lists.add(carMessage);
                    }
                    adapter.notifyDataSetChanged();
                    // isRefresh is reset only when the server reports records; with zero records
                    // the empty-data notice is shown and the flag keeps its value.
                    if (totalElements == 0){
                        T.show(context,getString(R.string.dataIsNull));
                    }else {
                        isRefresh = false;
                    }
                }else {
                    T.show(context,carListEntity.getMessage());
                }
            }
        });
    }

    /**
     * 刷新车辆列表
     */
    public void refreshBidList(){
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(car_list.getCurrentMode())){
            page = 1;
            isRefresh = true;
        }else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(car_list.getCurrentMode())){
            // Example with 23 records and pageSize 10: after pages 1 and 2, lists holds 20, which
            // is below 23, so page 3 is requested. After that page, lists holds 23, and the next
            // pull-up stops here.
            if (lists.size() >= totalElements) {
                T.show(context,getString(R.string.alreadyLoadAllData));
                // The pull indicator is closed through a handler message instead of directly, so
                // the call runs after this refresh callback has returned.
                handler.sendEmptyMessage(1000);
                return;
            }
            // The page is advanced before the request is sent; onFailure steps it back if the
            // request fails.
            page = page+1;
            isRefresh = false;
        }
        getCarList(getParams_2());
    }

    /**
     * Handles only message 1000, which ends the pull indicator when no request is made.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (car_list != null) {
                        car_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * 车辆列表listView的下拉/上拉刷新监听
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
