/*
 * Shows a truck's latest position or its route for one waybill on a map. onCreate sets up the
 * MapView and calls getTrace, which builds the query from the intent extras. On a non-empty reply,
 * getTrace hands the points to showTrace, which draws the line and markers and moves the camera.
 * The MapView receives the activity's onCreate and onDestroy so it follows the activity's
 * lifecycle.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetTruckTraceEntity;
import cn.com.teltalix.zeyi_driver.net.bean.TruckTrace;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 车辆位置 / 运单轨迹：isTask 为 false 时显示车辆的最新位置；为 true 时显示从发车时间 start
 * 到签收时间 end（isEnd 为 false 即运单未结束时到现在）的轨迹
 */
public class ShowMapActivity extends BActivity {
    private MapView map;
    private AMap aMap;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        map = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is called.
        map.onCreate(savedInstanceState);
        aMap = map.getMap();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTrace();
    }

    /**
     * 获取车辆轨迹；不传开始时间时返回最新的一个定位点
     */
    private void getTrace() {
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<String, String>();
        // A missing truckId extra is sent as 0.
        params.put("truckId", String.valueOf(intent.getLongExtra("truckId", 0)));
        // Without isTask only truckId is sent. With isTask the start extra is sent too, and the
        // end extra only when isEnd is true; otherwise the query has no end bound.
        if (intent.getBooleanExtra("isTask", false)) {
            params.put("startTime", intent.getStringExtra("start"));
            if (intent.getBooleanExtra("isEnd", false)) {
                params.put("endTime", intent.getStringExtra("end"));
            }
        }
        showDialog();
        OkHttpUtils.get(NetURL.GETTRUCKTRACE, params, new OkHttpUtils.JsonCallback<GetTruckTraceEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetTruckTraceEntity entity) {
                cancelDialog();
                // There are three outcomes. A server error shows its message, a null or empty list
                // shows a no-location notice, and only a non-empty list reaches showTrace.
                if (!entity.isResult()) {
                    T.show(context, entity.getMessage());
                } else if (entity.getData() == null || entity.getData().isEmpty()) {
                    T.show(context, "暂无定位信息");
                } else {
                    showTrace(entity.getData());
                }
            }
        });
    }

    /**
     * 画出轨迹线，在起点和最后一个点（车辆当前位置）做标记，并把地图移到最后一个点
     */
    private void showTrace(List<TruckTrace> traces) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (TruckTrace trace : traces) {
            points.add(new LatLng(trace.getLat(), trace.getLng()));
        }
        // The last point is marked and centred on. traces must be non-empty here, which getTrace
        // checks before calling.
        LatLng last = points.get(points.size() - 1);
        // A single point gets only one marker. With two or more points, a line joins them in order
        // and the first point gets a start marker. Example: 1 point gives one marker; 3 points
        // give a line plus two markers.
        if (points.size() > 1) {
            aMap.addPolyline(new PolylineOptions().addAll(points));
            aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点 " + traces.get(0).getLocateTime()));
        }
        // traces and points share indexes, so the marker's title is the locate time of the last
        // trace.
        aMap.addMarker(new MarkerOptions().position(last).title(traces.get(traces.size() - 1).getLocateTime()));
        // Moves the camera to the last point at zoom level 12.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 12));
    }

    @Override
    protected void onDestroy() {
        // The map's resources are released before the activity itself is destroyed.
        map.onDestroy();
        super.onDestroy();
    }
}
