/*
 * Lists one truck's maintenance and repair records, ten per page. Pulling down reloads page 1, and
 * pulling up fetches the next page until the list size reaches the server's total. Records are
 * kept in list and drawn by an inline adapter. Tapping a record opens an edit screen chosen by the
 * truck type, and the add button opens the add screen with the truck's id and license. page and
 * totalElements change only on successful responses, and the static isRefreshed flag triggers a
 * reload of page 1 in onRestart.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetMaintenanceListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MaintenanceListData;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 一辆车的维修保养记录，每页 10 条，下拉刷新、上拉加载；点击记录按车辆类型进入自营车或外包车的编辑界面，
 * “添加”进入添加界面。
 */
public class MaintenanceListActivity extends BActivity implements View.OnClickListener {

    /**
     * 编辑或添加界面保存成功后置为 true，回到本界面时从第 1 页重新加载一次。
     */
    public static boolean isRefreshed = false;

    private PullToRefreshListView maintenance_list;
    private List<MaintenanceListData> list = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Read from the "truckId" extra, or -1 when it is absent. It is sent with every page request
     * and passed to the add screen.
     */
    private long truckId;
    private String license;
    /**
     * The last page that loaded successfully. Pull-up asks for page + 1, so after a failed request
     * the same page is asked for again.
     */
    private int page = 1;
    /**
     * Total record count reported by the server with the last page. It is compared with
     * list.size() to decide whether more pages exist.
     */
    private long totalElements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_list);
        truckId = getIntent().getLongExtra("truckId", -1);
        license = getIntent().getStringExtra("license");
        ((TextView) findViewById(R.id.license)).setText(license);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        maintenance_list = (PullToRefreshListView) findViewById(R.id.maintenance_list);
        // BOTH turns on both pull directions, which are handled below as reload and load-more.
        maintenance_list.setMode(PullToRefreshBase.Mode.BOTH);
        maintenance_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                getMaintenanceList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                // Example: with 25 records, list holds 25 after pages 1 to 3, so the next pull
                // only shows the all-loaded message. onRefreshComplete is called here because no
                // request runs to end the refresh indicator.
                if (list.size() >= totalElements) {
                    T.show(context, getString(R.string.alreadyLoadAllData));
                    maintenance_list.onRefreshComplete();
                } else {
                    getMaintenanceList(page + 1);
                }
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                MaintenanceListData item = list.get(position);
                // Type 2 is labelled as repair and any other type as maintenance. A null record
                // number shows the R.string.no text.
                String no = item.getMaintenanceNo() == null ? getString(R.string.no) : item.getMaintenanceNo();
                ((TextView) convertView.findViewById(android.R.id.text1)).setText((item.getType() == 2 ? "维修 " : "保养 ") + no);
                // Keeps only the first ten characters of the occurrence date string; a null date
                // shows as empty.
                String date = item.getOccurrenceDate() == null ? "" : item.getOccurrenceDate().substring(0, 10);
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(date + "  " + item.getMileage() + "km");
                return convertView;
            }
        };
        maintenance_list.setAdapter(adapter);
        maintenance_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 含下拉刷新的头部一行
                MaintenanceListData item = list.get(position - 1);
                // Only the exact string "OUTSOURCE_TRUCK" opens the out-source edit screen. Any
                // other truck type, including null, opens UpdateMaintenanceActivity. The record is
                // passed as the "data" extra.
                boolean outSource = "OUTSOURCE_TRUCK".equals(item.getTruck().getTruckType());
                Intent intent = new Intent(context, outSource ? UpdateMaintenanceOutSourceActivity.class : UpdateMaintenanceActivity.class);
                intent.putExtra("data", item);
                startActivity(intent);
            }
        });
        // First load when the screen is created; later reloads come from pull-down or from
        // onRestart.
        getMaintenanceList(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRefreshed) {
            // The flag is cleared before reloading, so one save causes only one reload.
            isRefreshed = false;
            getMaintenanceList(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(context, AddOutSourceMaintenanceActivity.class);
                intent.putExtra("truckId", truckId);
                intent.putExtra("license", license);
                startActivity(intent);
                break;
        }
    }

    /**
     * 第 1 页替换列表，其后各页接在后面。
     */
    private void getMaintenanceList(final int pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("truckId", String.valueOf(truckId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        OkHttpUtils.get(NetURL.GETMAINTENANCELIST, params, new OkHttpUtils.JsonCallback<GetMaintenanceListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The refresh indicator is ended on failure and on success alike; without this the
                // list would stay in its refreshing state.
                maintenance_list.onRefreshComplete();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetMaintenanceListEntity entity) {
                maintenance_list.onRefreshComplete();
                if (entity.isResult()) {
                    // page moves to pageNo only after a successful result, so pulling up after a
                    // failure asks for the same page again.
                    page = pageNo;
                    totalElements = entity.getTotalElements();
                    // Page 1 replaces the contents, whether it comes from the first load, a
                    // pull-down or a reload after an edit. Later pages are appended.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    list.addAll(entity.getList());
                    adapter.notifyDataSetChanged();
                    // The empty-data message depends on the server's total, not on how many rows
                    // this page returned.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }
}
