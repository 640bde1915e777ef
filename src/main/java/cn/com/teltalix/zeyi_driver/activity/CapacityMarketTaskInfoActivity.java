/*
 * Shows the details of one waybill, which arrives as a parcelable Task under the intent extra
 * "task". onCreate inflates the layout and initView binds the views, reads that Task and, when it
 * is present, calls showData. showData fills the timing figures, a route strip of two to four
 * stops, a status badge and the text fields, all from that single object. onClick handles the back
 * button, which finishes the activity, and the dispatcher phone icon, which opens the dialer.
 * showData writes into the view fields, so it can only run after initView has bound them.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.SiteList;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the views registered in initView and tells them apart by view
 * id in onClick.
 */
public class CapacityMarketTaskInfoActivity extends BActivity implements View.OnClickListener {

    /**
     * Each view field is bound once in initView and is then written only by showData.
     */
    private ImageView img_back;
    private ImageView img_task_type;
    private TextView predict_time;
    private TextView yet_time;
    private TextView end_time;
    private ImageView img_end_city;
    private TextView tv_end_city;
    private ImageView img_road_city2;
    private TextView tv_road_city2;
    private ImageView img_road_city1;
    private TextView tv_road_city1;
    private ImageView img_start_city;
    private TextView tv_start_city;
    private ImageView phone;
    private ImageView img_phone;
    private ImageView location;
    private TextView tv_task_num;
    private TextView tv_task_zeyi;
    private TextView tv_line_name;
    private TextView tv_start_address;
    private TextView tv_end_address;
    private TextView tv_task_remak;
    private TextView tv_dispatch_name;
    private TextView tv_dispatch_phone;
    private TextView tv_task_type;
    private TextView tv_car_type;
    private TextView tv_car_length;
    private LinearLayout ll_car_type;
    private LinearLayout ll_car_length;
    /**
     * The waybill on screen, taken from the intent extra. It stays null when the extra is missing,
     * and initView then never calls showData.
     */
    private Task task;
    /**
     * v1, v2 and v3 are the connectors leading to the first road stop, the second road stop and
     * the end city. showData hides the unused ones and colours a connector orange once its stop
     * has been reached, or R.color.view otherwise.
     */
    private View v3;
    private View v1;
    private View v2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById only finds ids in the
        // content that has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capacity_market_task_info);
        initView();
    }

    /**
     * Binds the views, then loads and shows the Task before wiring up the click listeners.
     */
    private void initView() {
        img_back=(ImageView) findViewById(R.id.img_back);
        img_task_type=(ImageView) findViewById(R.id.img_task_type);
        predict_time=(TextView) findViewById(R.id.predict_time);
        yet_time=(TextView) findViewById(R.id.yet_time);
        end_time=(TextView) findViewById(R.id.end_time);
        img_end_city=(ImageView) findViewById(R.id.img_end_city);
        tv_end_city=(TextView) findViewById(R.id.tv_end_city);
        v3=findViewById(R.id.v3);
        img_road_city2=(ImageView) findViewById(R.id.img_road_city2);
        tv_road_city2=(TextView) findViewById(R.id.tv_road_city2);
        v2=findViewById(R.id.v2);
        img_road_city1=(ImageView) findViewById(R.id.img_road_city1);
        tv_road_city1=(TextView) findViewById(R.id.tv_road_city1);
        v1=findViewById(R.id.v1);
        img_start_city=(ImageView) findViewById(R.id.img_start_city);
        tv_start_city=(TextView) findViewById(R.id.tv_start_city);
        phone=(ImageView) findViewById(R.id.phone);
        location=(ImageView) findViewById(R.id.location);
        tv_task_num=(TextView) findViewById(R.id.tv_task_num);
        tv_task_zeyi=(TextView) findViewById(R.id.tv_task_zeyi);
        tv_line_name=(TextView) findViewById(R.id.tv_line_name);
        tv_start_address=(TextView) findViewById(R.id.tv_start_address);
        tv_end_address=(TextView) findViewById(R.id.tv_end_address);
        tv_task_remak=(TextView) findViewById(R.id.tv_task_remak);
        tv_dispatch_name=(TextView) findViewById(R.id.tv_dispatch_name);
        tv_dispatch_phone=(TextView) findViewById(R.id.tv_dispatch_phone);
        tv_task_type=(TextView) findViewById(R.id.tv_task_type);
        tv_car_type=(TextView) findViewById(R.id.tv_car_type);
        tv_car_length=(TextView) findViewById(R.id.tv_car_length);
        ll_car_type=(LinearLayout) findViewById(R.id.ll_car_type);
        ll_car_length=(LinearLayout) findViewById(R.id.ll_car_length);
        img_phone=(ImageView) findViewById(R.id.img_phone);
        //获取运单详情
        if(getIntent()!=null) {
            // getParcelableExtra returns null when no "task" extra was supplied, so the screen is
            // only filled when a Task was passed in.
            task = getIntent().getParcelableExtra("task");
            if(task!=null) {
                showData();
            }
        }

        // All four views share this activity as their listener, so onClick has to separate them by
        // id.
        img_back.setOnClickListener(this);
        phone.setOnClickListener(this);
        location.setOnClickListener(this);
        img_phone.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The view id picks the action; any id without a case below falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_phone:
                //点击电话方法
                if(!TextUtils.isEmpty(task.getSchedulingPhone())) {
                    // ACTION_DIAL opens the dialer with the number already entered and needs no
                    // call permission; the user still places the call.
                    Uri uri = Uri.parse("tel:" + task.getSchedulingPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                    startActivity(intent);
                }else{
                    // A toast is shown instead of opening the dialer when the dispatcher phone is
                    // null or empty.
                    T.show(context,"电话号码为空");
                }

                break;
            default:
                break;
        }

    }

    /**
     * Fills every section from the task field in a fixed order: timing, route strip, status badge,
     * then the text details. Any section whose data is absent shows R.string.no, "无" or "0"
     * instead.
     */
    public void showData(){
        // A waybill number is required; without one only the failure toast appears and no view is
        // touched. A non-null but empty number passes this check and is handled further down.
        if(task==null||task.getWaybillNumber()==null){
            //请求数据失败
            T.show(context,getString(R.string.dataGainFailed));
            return;
        }
        //显示运单详情
        //预计时长
        predict_time.setText(task.getRoute()!=null ? String.valueOf(task.getRoute().getTotalTime()) : getString(R.string.no));
        //已用时间显示
        if(task.getWaybillStatus()==30){
            //运送中已用时间
            if(!TextUtils.isEmpty(task.getDepartureTime())){
                // The result is whole minutes, truncated. Example: a departure 5,400,000 ms ago
                // gives 5,400,000 / 1000 / 60 = 90.
                int usedTime = (int) (System.currentTimeMillis() - DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime()) / 1000 / 60;//转化为分钟
                yet_time.setText(String.valueOf(usedTime));
            }else{
                yet_time.setText("0");
            }

        }else if(task.getWaybillStatus()>30) {
            //到达以后的时间
            if(!TextUtils.isEmpty(task.getDepartureTime())&&!TextUtils.isEmpty(task.getSignTime())){
                long departTime=DateCompute.stringToDate(task.getSignTime(),"yyyy-MM-dd HH:mm:ss").getTime()-DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime();
                // This span is reported in whole hours. Example: a departure at 08:00:00 and a
                // sign time of 14:30:00 give 23,400,000 ms, and 23,400,000 / 1000 / 60 / 60 = 6.
                int usedTime = (int) departTime/ 1000 /60/60;
                yet_time.setText(String.valueOf(usedTime));
            }else{
                yet_time.setText("0");
            }
        }else{
            //等待开始
            yet_time.setText("0");
        }
        //到达时间
        if(!TextUtils.isEmpty(task.getArrivalTime())){
            // The arrival time string is shown exactly as the server sent it.
            end_time.setText(task.getArrivalTime());
        }else{
            end_time.setText("无");
        }
        //设置站点信息
        if(!TextUtils.isEmpty(task.getSiteList())){
            //将SiteList解析出来
            Gson gson=new Gson();
            // Gson turns the JSON text into a list, and its index is used as the stop position: 0
            // is the origin and the last entry is the destination. Lists of any size other than 2,
            // 3 or 4 leave the strip as laid out and only set the addresses below.
            List<SiteList> siteListEntity = gson.fromJson(task.getSiteList(), new TypeToken<ArrayList<SiteList>>(){}.getType());
            // With two stops, both road stops and v1/v2 are hidden, so v3 alone joins the start
            // city and the end city.
            if(siteListEntity.size()==2){
                img_road_city2.setVisibility(View.GONE);
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.GONE);
                tv_road_city1.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(1).getName());
                // Order 1 means the truck is at the origin. The start icon is only checked once
                // the status reaches 30, meaning it has set off. Orders outside the cases handled
                // here leave the icons unchanged.
                if(task.getCurrentSiteOrder()==1){
                    if(task.getWaybillStatus()>=30){
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    }else{
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                }else if(task.getCurrentSiteOrder()==2){
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            }else if(siteListEntity.size()==3) {
                img_road_city2.setVisibility(View.GONE);
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.VISIBLE);
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(2).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                if (task.getCurrentSiteOrder() == 1) {

                    if(task.getWaybillStatus()>=30){
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    }else{
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 2) {

                    // Reaching road stop 1 checks it and colours v1, while the end city and v3
                    // stay default.
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 3) {

                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            }else if(siteListEntity.size()==4) {
                // With four stops, every element of the strip is visible.
                img_road_city2.setVisibility(View.VISIBLE);
                tv_road_city2.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                img_road_city1.setVisibility(View.VISIBLE);
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(3).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                tv_road_city2.setText(siteListEntity.get(2).getName());
                // Each higher order checks one more stop and colours one more connector. Example:
                // order 3 checks start, road 1 and road 2, colours v1 and v2, and leaves v3 and
                // the end city default.
                if (task.getCurrentSiteOrder() == 1) {

                    if(task.getWaybillStatus()>=30){
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    }else{
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 2) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 3) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                }else if (task.getCurrentSiteOrder() == 4) {

                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            }
            // The first entry is taken as the origin and the last as the destination. With a
            // one-entry list both addresses come from the same site; an empty list sets neither.
            if(!siteListEntity.isEmpty()) {
                tv_start_address.setText(siteListEntity.get(0).getAddress());
                tv_end_address.setText(siteListEntity.get(siteListEntity.size()-1).getAddress());
            }
        }
        //设置运单状态
        if(task.getWaybillStatus()==0){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daizhipai));
        }else if(task.getWaybillStatus()==10){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizhipai));
        }else if(task.getWaybillStatus()==20){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daifache));
        }else if(task.getWaybillStatus()==30){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaitu));
        }else if(task.getWaybillStatus()==40){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yidaoda));
        }else if(task.getWaybillStatus()==50){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqueren));
        }else if(task.getWaybillStatus()==60){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqianshou));
        }else if(task.getWaybillStatus()==-10){
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizuofei));
        }
        //运单编号
        if(!TextUtils.isEmpty(task.getWaybillNumber())){
            tv_task_num.setText(task.getWaybillNumber());
        }else{
            tv_task_num.setText(getString(R.string.no));
        }
        //运单org
        if(task.getOrg()!=null){
            // Shows the organisation's name; R.string.no is used when the task has no org.
            tv_task_zeyi.setText(task.getOrg().getName());
        }else{
            tv_task_zeyi.setText(getString(R.string.no));
        }
        //运单类型
        switch (task.getWaybillCategory()){
            case 1:
                tv_task_type.setText("汽运运单");
                ll_car_type.setVisibility(View.VISIBLE);
                ll_car_length.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_task_type.setText("卡班运单");
                ll_car_type.setVisibility(View.VISIBLE);
                ll_car_length.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_task_type.setText("短驳运单");
                //隐藏车型 车长
                ll_car_type.setVisibility(View.GONE);
                ll_car_length.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //设置车辆类型 车长
        tv_car_type.setText(task.getVehicleModel());
        tv_car_length.setText(task.getVehicleLength());
        //线路名称
        if(task.getRoute()!=null) {
            // The line name comes from the same route object as the predicted time, and
            // R.string.no is shown when there is none.
            tv_line_name.setText(task.getRoute().getName());
        }else{
            tv_line_name.setText(getString(R.string.no));
        }
        //备注
        if(!TextUtils.isEmpty(task.getRemark())) {
            // Empty or null remarks show R.string.no rather than a blank field.
            tv_task_remak.setText(task.getRemark());
        }else{
            tv_task_remak.setText(getString(R.string.no));
        }
        //运单调度员
        if(!TextUtils.isEmpty(task.getSchedulingName())) {
            // The dispatcher name follows the same rule: empty or null gives R.string.no.
            tv_dispatch_name.setText(task.getSchedulingName());
        }else{
            tv_dispatch_name.setText(getString(R.string.no));
        }
        //运单调度员电话
        if(!TextUtils.isEmpty(task.getSchedulingPhone())) {
            // Only the label text is set here; the dial action in onClick reads getSchedulingPhone
            // again and does not use this text.
            tv_dispatch_phone.setText(task.getSchedulingPhone());
        }else{
            tv_dispatch_phone.setText(getString(R.string.no));
        }

    }

}
