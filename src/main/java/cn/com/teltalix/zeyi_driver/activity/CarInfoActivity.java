/*
 * Shows one truck's details, received as a CarMessage parcelable extra, and lets the user edit or
 * delete the truck, bind or unbind its primary and secondary drivers, dial the owner or a driver,
 * open the truck's position on a map and record its mileage. initView fills the views from
 * carMessage once and wires the click listeners. onClick and the popup listener either start
 * another activity for a result or, after a confirm dialog, send a request through OkHttpUtils.
 * onActivityResult tells results apart by request code: a mileage result updates carMessage and
 * the screen and refetches maintenance data, while edit and bind results close the screen. A
 * successful unbind sets refresh flags on both SettingFragment and CarManageFragment, a successful
 * delete sets only CarManageFragment's, and both then finish.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.SettingFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarMessage;
import cn.com.teltalix.zeyi_driver.net.bean.GetIntervalMaintenanceDataEntity;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.AddCarTypePopupWindow;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so that a single onClick serves all nine views registered at the
 * end of initView.
 */
public class CarInfoActivity extends BActivity implements View.OnClickListener {

        private ImageView img_back;
        private TextView tv_manage;
        /**
         * Made visible in both mileage branches of initView and again after a mileage result, so
         * only set_mileage's visibility tells the "not yet set" state from the "already set"
         * state.
         */
        private LinearLayout ll_mileage;
        //当车辆类型如果是自营或者外包类型，则该布局显示，反之隐藏
        private TextView car_source;
        /**
         * Shows only the first two characters of the license, taken with substring in initView.
         */
        private TextView car_num_2;
        private TextView car_owner;
        private TextView tv_phone;
        private TextView car_number;
        private TextView tv_car_long;
        private TextView tv_car_type;
        private TextView tv_zhu_name;
        private TextView tv_zhu_phone;
        private TextView tv_fu_name;
        private TextView tv_fu_phone;
        private ImageView car_location;
        private ImageView car_phone;
        private Button btn_zhu_driver;
        private Button btn_fu_driver;
        private ImageView img_zhu_phone;
        private ImageView img_fu_phone;
        // 运营信息
        private TextView tv_car_num;
        private TextView tv_car_long1;
        private TextView tv_car_camionnette;
        private TextView tv_load;
        private TextView tv_bulk;
        private TextView tv_total_mileage;//里程
        private TextView tv_last_maintain_mileage;//上次保养里程
        private TextView tv_last_maintain_time;//上次保养时间
        private TextView tv_maintain_interval;//保养间隔公里数
        private TextView tv_next_maintain_mileage;//下次保养公里数
        /**
         * Source of everything on screen; read from the launching intent, updated in place by a
         * mileage result, and passed whole to AddCarActivity when editing.
         */
        private CarMessage carMessage;
        /**
         * Taken from carMessage.getOwner() in initView and handed to AddCarActivity together with
         * carMessage.
         */
        private OwnerMessage ownerMessage;

        /**
         * Popup entries in a fixed order, edit first and delete second; the popup listener relies
         * on index 0 meaning edit and 1 meaning delete.
         */
        private List<String> heads;
        private TextView truck_type;//车辆类型
        /**
         * Shown only for self-owned or outsourced trucks whose mileage date is still empty;
         * clicking it opens MileageSettingActivity with request code 0.
         */
        private Button set_mileage;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout must be set before initView, because initView looks up every view by
                // id.
                setContentView(R.layout.activity_car_info);
                initView();
        }

        public void initView() {
                // Built here, before the popup exists, because showPopupWindow passes this list to
                // the popup when it first creates it.
                heads = new ArrayList<String>();
                heads.add(getString(R.string.redactMessage));
                heads.add(getString(R.string.deleteCar));
                img_back = (ImageView) findViewById(R.id.img_back);
                tv_manage = (TextView) findViewById(R.id.tv_manage);
                car_source = (TextView) findViewById(R.id.car_source);
                car_num_2 = (TextView) findViewById(R.id.car_num_2);
                car_owner = (TextView) findViewById(R.id.car_owner);
                tv_phone = (TextView) findViewById(R.id.tv_phone);
                car_number = (TextView) findViewById(R.id.car_number);
                tv_car_long = (TextView) findViewById(R.id.tv_car_long);
                tv_car_type = (TextView) findViewById(R.id.tv_car_type);
                tv_zhu_name = (TextView) findViewById(R.id.tv_zhu_name);
                tv_zhu_phone = (TextView) findViewById(R.id.tv_zhu_phone);
                tv_fu_name = (TextView) findViewById(R.id.tv_fu_name);
                tv_fu_phone = (TextView) findViewById(R.id.tv_fu_phone);
                car_location = (ImageView) findViewById(R.id.car_location);
                car_phone = (ImageView) findViewById(R.id.car_phone);
                btn_zhu_driver = (Button) findViewById(R.id.btn_zhu_driver);
                btn_fu_driver = (Button) findViewById(R.id.btn_fu_driver);
                tv_car_num = (TextView) findViewById(R.id.tv_car_num);
                tv_car_long1 = (TextView) findViewById(R.id.tv_car_long1);
                tv_car_camionnette = (TextView) findViewById(R.id.tv_car_camionnette);
                tv_load = (TextView) findViewById(R.id.tv_load);
                tv_bulk = (TextView) findViewById(R.id.tv_bulk);
                img_zhu_phone = (ImageView) findViewById(R.id.img_zhu_phone);
                img_fu_phone = (ImageView) findViewById(R.id.img_fu_phone);

                ll_mileage = (LinearLayout) findViewById(R.id.ll_mileage);
                tv_total_mileage = (TextView) findViewById(R.id.tv_total_mileage);
                tv_last_maintain_mileage = (TextView) findViewById(R.id.tv_last_maintain_mileage);
                tv_last_maintain_time = (TextView) findViewById(R.id.tv_last_maintain_time);
                tv_maintain_interval = (TextView) findViewById(R.id.tv_maintain_interval);
                tv_next_maintain_mileage = (TextView) findViewById(R.id.tv_next_maintain_mileage);
                truck_type = (TextView) findViewById(R.id.truck_type);
                set_mileage = (Button) findViewById(R.id.set_mileage);

                // The rest of the method fills the views from the intent's data.
                if (getIntent() != null) {
                        carMessage = getIntent().getParcelableExtra("carMessage");
                        // Returning here also skips the listener wiring below, so no click reaches
                        // onClick, which dereferences carMessage in most branches.
                        if (carMessage == null) {
                                T.show(context, getString(R.string.dataGainFailed));
                                return;
                        }
                        ownerMessage = carMessage.getOwner();
                        // 车辆类型，是自营，还是外包,还是外请
                        if ("SELF_OWNED_TRUCK".equals(carMessage.getTruckType())) {
                                truck_type.setText("自营");
                        } else if ("OUTSOURCE_TRUCK".equals(carMessage.getTruckType())) {
                                truck_type.setText("外包");
                        } else if ("INVITED_TRUCK".equals(carMessage.getTruckType())) {
                                truck_type.setText("外请");
                        } else if ("FLEET_TRUCK".equals(carMessage.getTruckType())) {
                                truck_type.setText("信息");
                        }

                        if ("SELF_OWNED_TRUCK".equals(carMessage.getTruckType()) || "OUTSOURCE_TRUCK".equals(carMessage.getTruckType())) {//自营或外包类型的车才可以设置里程数
                                if (!TextUtils.isEmpty(carMessage.getMileageDate())) {//里程已经设置过，则显示里程
                                        ll_mileage.setVisibility(View.VISIBLE);
                                        set_mileage.setVisibility(View.GONE);
                                        // For example, a mileage of 12000 displays as "12000 km";
                                        // the next maintenance figure uses the same format.
                                        tv_total_mileage.setText(carMessage.getMileage() + " km");
                                        tv_next_maintain_mileage.setText(carMessage.getNextMaintainMileage() + " km");
                                        // Only the last-maintenance fields are fetched from the
                                        // server; total and next mileage come straight from
                                        // carMessage.
                                        getMaintenance();//请求上次保养里程，上次保养时间，保养间隔(km)
                                } else {
                                        // The mileage area stays visible, but only the set button
                                        // matters in this state, since no mileage values are
                                        // filled in.
                                        ll_mileage.setVisibility(View.VISIBLE);//显示设置里程按钮，
                                        set_mileage.setVisibility(View.VISIBLE);
                                }
                        } else {//外请车，信息车，则不显示里程信息
                                // Invited and fleet trucks, and any other type, hide the whole
                                // mileage area, which also hides the set button if it sits inside
                                // it.
                                ll_mileage.setVisibility(View.GONE);
                        }
                        // For example, a license of seven characters yields its first two
                        // characters here, while car_number and tv_car_num below show the full
                        // license.
                        car_num_2.setText(carMessage.getLicense().substring(0, 2));
                        // Uses the resource-id overload of setText, so the string resource is
                        // shown rather than a number.
                        car_source.setText(R.string.carload);
                        car_owner.setText(ownerMessage.getName());
                        tv_phone.setText(ownerMessage.getPhone());
                        car_number.setText(carMessage.getLicense());
                        // The length is shown in two places, the header and the operating-info
                        // block, each followed by the localized unit string.
                        tv_car_long.setText(carMessage.getLength() + getString(R.string.meter));
                        tv_car_long1.setText(carMessage.getLength() + getString(R.string.meter));
                        tv_car_type.setText(carMessage.getCarriageType());
                        tv_car_camionnette.setText(carMessage.getCarriageType());
                        tv_car_num.setText(carMessage.getLicense());
                        // Appending an empty string turns the value into a String, so the
                        // CharSequence overload of setText is used instead of the resource-id one.
                        tv_load.setText(carMessage.getLoad() + "");
                        tv_bulk.setText(carMessage.getVolume() + "");

                        // With a primary driver, the button offers unbinding and the dial icon is
                        // shown; without one, the button offers binding and the icon is hidden, so
                        // the name and phone keep their layout defaults.
                        if (carMessage.getPrimaryDriver() != null) {
                                tv_zhu_name.setText(carMessage.getPrimaryDriver().getName());
                                tv_zhu_phone.setText(carMessage.getPrimaryDriver().getPhone());
                                btn_zhu_driver.setText(getString(R.string.unBind));
                                img_zhu_phone.setVisibility(View.VISIBLE);
                        } else {
                                btn_zhu_driver.setText(getString(R.string.bind));
                                img_zhu_phone.setVisibility(View.GONE);
                        }
                        // Same rule as the primary driver, applied to the secondary driver's
                        // fields, button and dial icon.
                        if (carMessage.getSecondaryDriver() != null) {
                                tv_fu_name.setText(carMessage.getSecondaryDriver().getName());
                                tv_fu_phone.setText(carMessage.getSecondaryDriver().getPhone());
                                btn_fu_driver.setText(getString(R.string.unBind));
                                img_fu_phone.setVisibility(View.VISIBLE);
                        } else {
                                btn_fu_driver.setText(getString(R.string.bind));
                                img_fu_phone.setVisibility(View.GONE);
                        }
                }
                // Registered only after the data is filled in; this is never reached when
                // carMessage is missing.
                img_back.setOnClickListener(this);
                tv_manage.setOnClickListener(this);
                car_location.setOnClickListener(this);
                car_phone.setOnClickListener(this);
                btn_fu_driver.setOnClickListener(this);
                btn_zhu_driver.setOnClickListener(this);
                img_zhu_phone.setOnClickListener(this);
                img_fu_phone.setOnClickListener(this);
                set_mileage.setOnClickListener(this);//设置里程
        }

        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        // Passes activityId 2, the current next-maintenance mileage, the truck id
                        // and the license; request code 0 routes the reply to the mileage branch
                        // of onActivityResult.
                        case R.id.set_mileage://设置里程
                                Intent intent_mileage = new Intent(context, MileageSettingActivity.class);
                                intent_mileage.putExtra("activityId", 2);
                                intent_mileage.putExtra("nextMileage", carMessage.getNextMaintainMileage());
                                intent_mileage.putExtra("truckId", carMessage.getId());
                                intent_mileage.putExtra("license", carMessage.getLicense());
                                startActivityForResult(intent_mileage, 0);
                                break;
                        case R.id.img_back:
                                finish();
                                break;
                        case R.id.tv_manage:
                                // Opens the edit/delete popup; the chosen entry is handled in
                                // listener.
                                showPopupWindow();
                                break;
                        case R.id.car_phone://车主电话
                                // ACTION_DIAL opens the dialer with the owner's number filled in
                                // but does not place the call, so no call permission is needed.
                                Uri uri1 = Uri.parse("tel:" + carMessage.getOwner().getPhone());
                                Intent intent1 = new Intent(Intent.ACTION_DIAL, uri1);
                                context.startActivity(intent1);
                                break;
                        case R.id.car_location://车辆位置
                                // isTask false is passed with the truck id to ShowMapActivity; no
                                // result is expected.
                                Intent intent = new Intent(context, ShowMapActivity.class);
                                intent.putExtra("truckId", carMessage.getId());
                                intent.putExtra("isTask", false);
                                startActivity(intent);
                                break;
                        case R.id.btn_zhu_driver:
                                // A bound primary driver leads to an unbind confirmation and a
                                // missing one to a bind confirmation; in every dialog here the
                                // first listener only dismisses and the second performs the
                                // action.
                                if (carMessage.getPrimaryDriver() != null) {//主司机存在
                                        final NormalDialog dialog = new NormalDialog(context);
                                        dialog.content(getString(R.string.whetherUnBindPrimaryDriver))//
                                                .style(1)
                                                .titleTextColor(getResources().getColor(R.color.orange))
                                                .titleTextSize(16).show();
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                dialog.dismiss();
                                                        }
                                                },
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                // The field records which driver is being unbound,
                                                                // and the same value is passed directly to
                                                                // unBindDriver.
                                                                unBindIsPrimary = true;
                                                                unBindDriver(unBindIsPrimary);
                                                                dialog.dismiss();
                                                        }
                                                });
                                } else if (carMessage.getPrimaryDriver() == null) {//主司机不存在
                                        final NormalDialog dialog = new NormalDialog(context);
                                        dialog.content(getString(R.string.whetherBindPrimaryDriver))//
                                                .style(1)
                                                .titleTextSize(16)
                                                .titleTextColor(getResources().getColor(R.color.orange))
                                                .show();
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                dialog.dismiss();
                                                        }
                                                },
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                // Request code 200 marks a primary-driver bind;
                                                                // onActivityResult closes this screen when it
                                                                // returns RESULT_OK.
                                                                isPrimary = true;
                                                                Intent intent = new Intent(context, BindDriverActivity.class);
                                                                intent.putExtra("truckId", carMessage.getId());
                                                                intent.putExtra("isPrimary", isPrimary);
                                                                startActivityForResult(intent, 200);
                                                                dialog.dismiss();
                                                        }
                                                });
                                }

                                break;
                        case R.id.img_zhu_phone://主司机手机号
                                // The dial icon is hidden when no primary driver is bound, but
                                // this check still stops a null dereference if the click arrives
                                // anyway; return and break have the same effect here.
                                if (carMessage.getPrimaryDriver() == null) {//没有绑定主司机
                                        T.show(context, "暂未绑定主司机");
                                        return;
                                }
                                Uri uri_driver = Uri.parse("tel:" + carMessage.getPrimaryDriver().getPhone());
                                Intent intent_driver = new Intent(Intent.ACTION_DIAL, uri_driver);
                                context.startActivity(intent_driver);
                                break;
                        case R.id.btn_fu_driver:

                                // Mirrors the primary-driver branch, with false as the driver flag
                                // and 300 as the bind request code.
                                if (carMessage.getSecondaryDriver() != null) {//副司机存在
                                        final NormalDialog dialog = new NormalDialog(context);
                                        dialog.content(getString(R.string.whetherUnBindSecondDriver))//
                                                .style(1)
                                                .titleTextSize(16)
                                                .titleTextColor(getResources().getColor(R.color.orange))
                                                .show();
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                dialog.dismiss();
                                                        }
                                                },
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                // false selects the secondary driver's id inside
                                                                // unBindDriver.
                                                                unBindIsPrimary = false;
                                                                unBindDriver(unBindIsPrimary);
                                                                dialog.dismiss();
                                                        }
                                                });

                                } else if (carMessage.getSecondaryDriver() == null) {//副司机不存在
                                        final NormalDialog dialog = new NormalDialog(context);
                                        dialog.content(getString(R.string.whetherBindSecondDriver))//
                                                .style(1)
                                                .titleTextSize(16)
                                                .titleTextColor(getResources().getColor(R.color.orange))
                                                .show();
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                dialog.dismiss();
                                                        }
                                                },
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                isPrimary = false;
                                                                Intent intent = new Intent(context, BindDriverActivity.class);
                                                                intent.putExtra("truckId", carMessage.getId());
                                                                intent.putExtra("isPrimary", isPrimary);
                                                                // Request code 300 marks a secondary-driver bind
                                                                // and, like 200, only closes this screen on success.
                                                                startActivityForResult(intent, 300);
                                                                dialog.dismiss();
                                                        }
                                                });
                                }
                                break;
                        case R.id.img_fu_phone://副司机手机号
                                // Same guard as the primary dial icon, for the secondary driver.
                                if (carMessage.getSecondaryDriver() == null) {//没有绑定副司机
                                        T.show(context, "暂未绑定副司机");
                                        return;
                                }
                                Uri uri_driver1 = Uri.parse("tel:" + carMessage.getSecondaryDriver().getPhone());
                                Intent intent_driver1 = new Intent(Intent.ACTION_DIAL, uri_driver1);
                                context.startActivity(intent_driver1);
                                break;
                        default:
                                break;
                }
        }

    /**
     * 请求车辆保养信息：
     * 获取上次保养里程,上次保养时间,保养间隔
     */
    private void getMaintenance() {
        //请求数据
        String url = NetURL.getIntervalMaintenance(carMessage.getId());
        // The URL is built from the truck id and no query parameters are passed; the reply is
        // parsed into GetIntervalMaintenanceDataEntity.
        OkHttpUtils.get(url, null, new OkHttpUtils.JsonCallback<GetIntervalMaintenanceDataEntity>() {
                @Override
                public void onFailure(Call call, Exception e) {
                        // A failed request leaves the last-maintenance fields unchanged.
                        T.show(context, getString(R.string.request_failed));
                }

                @Override
                public void onResponse(Call call, GetIntervalMaintenanceDataEntity baseEntity) {
                        // A failed result shows the server's message; a successful one fills the
                        // fields only when data is present.
                        if (baseEntity.isResult()){
                                // An id of 0 or below is treated as "no maintenance record", so a
                                // truck that has never been serviced keeps the layout's default
                                // texts.
                                if (baseEntity.getData()!= null && baseEntity.getData().getId()>0) {
                                        tv_last_maintain_mileage.setText(baseEntity.getData().getMileage() + " km");
                                        // An empty occurrence date leaves the previous text in
                                        // place instead of blanking the field.
                                        if (!TextUtils.isEmpty(baseEntity.getData().getOccurrenceDate())){//判断上次保养时间
                                                tv_last_maintain_time.setText(baseEntity.getData().getOccurrenceDate());
                                        }
                                        // For example, an interval of 5000 shows as "5000 km".
                                        tv_maintain_interval.setText(baseEntity.getData().getIntervalMileage() + " km");
                                }
                        }else{
                                T.show(context, baseEntity.getMessage());
                        }
                }
        });
    }

    @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as the user backing out, is ignored, so the screen keeps its
        // current state.
        if (resultCode == RESULT_OK) {
                switch (requestCode) {
                        case 0:
                                // Switches to the "mileage already set" layout: the area is
                                // visible and the set button is gone, matching what initView shows
                                // when a mileage date exists.
                                ll_mileage.setVisibility(View.VISIBLE);
                                set_mileage.setVisibility(View.GONE);
                                // A missing extra falls back to -1, which would then be stored and
                                // shown as "-1 km".
                                carMessage.setMileage(data.getLongExtra("mileage", -1));
                                carMessage.setNextMaintainMileage(data.getLongExtra("nextMaintainMileage", -1));
                                // Storing the date also matters for the screen's state, because
                                // initView treats a non-empty mileage date as "mileage already
                                // set".
                                carMessage.setMileageDate(data.getStringExtra("mileageDate"));
                                // The extras are read again rather than taken from carMessage;
                                // both hold the same values at this point.
                                tv_total_mileage.setText(data.getLongExtra("mileage", -1) + " km");
                                tv_next_maintain_mileage.setText(data.getLongExtra("nextMaintainMileage", -1) + " km");
                                //通过重新请求网络，获取上次保养里程，保养期间，上次保养日期
                                getMaintenance();
                                break;
                        case 1:
                                // Request code 1 comes from the edit entry in the popup; a
                                // successful edit closes this screen.
                                finish();
                                break;
                        // 200 and 300 are the primary and secondary driver bind requests; either
                        // success closes this screen.
                        case 200:
                                finish();
                                break;
                        case 300:
                                finish();
                                break;
                        default:
                                break;

                }
        }
    }

    /**
         * 解绑主副司机
         **/

        public void unBindDriver(final boolean isPrimary) {
                // Only the driver id is sent; the isPrimary flag just chooses which driver of
                // carMessage supplies it.
                Map<String, String> params = new HashMap<String, String>();
                if (isPrimary) {
                        // The caller reaches this branch only when the primary driver is non-null,
                        // which the btn_zhu_driver check ensures.
                        params.put("driverId", String.valueOf(carMessage.getPrimaryDriver().getId()));
                } else {
                        params.put("driverId", String.valueOf(carMessage.getSecondaryDriver().getId()));
                }
                // showDialog is paired with cancelDialog at the start of both callbacks, so it is
                // closed on failure as well as on any reply.
                showDialog();
                OkHttpUtils.post("https://fleetapp.example/api/mobile/driver/truck/unbindDriver",
                        params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                        cancelDialog();
                                        T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity baseEntity) {
                                        // Closed before the result is checked, so an error reply
                                        // also clears the dialog.
                                        cancelDialog();
                                        if (baseEntity.isResult()) {
                                                //侧滑界面是否刷新标记,true进行刷新
                                                SettingFragment.isRefresh = true;
                                                if (isPrimary) {
                                                        T.show(context, getString(R.string.unBindPrimaryDriverSuccess));
                                                        // Marks the car list for reload and then closes this
                                                        // screen, which now shows the unbound driver.
                                                        CarManageFragment.isRefreshed = true;//刷新车管理页面
                                                        finish();
                                                } else {
                                                        T.show(context, getString(R.string.unBindSecondDriverSuccess));
                                                        CarManageFragment.isRefreshed = true;
                                                        finish();
                                                }
                                        } else {
                                                // A rejected unbind keeps the screen open and shows
                                                // the server's message.
                                                T.show(context, baseEntity.getMessage());
                                        }
                                }
                        });
        }

        /**
         * Created lazily by showPopupWindow and reused afterwards, so its entries come from heads
         * as it was when first shown.
         */
        AddCarTypePopupWindow pop;

        public void showPopupWindow() {
                // init and setListener run once only, on first creation; later calls just show the
                // same popup again.
                if (pop == null) {
                        pop = new AddCarTypePopupWindow(context, heads);
                        pop.init();
                        pop.setListener(listener);
                }
                // tv_manage only supplies the window to attach to; the popup is placed at the
                // bottom with no offset.
                pop.showAtLocation((View) findViewById(R.id.tv_manage), Gravity.BOTTOM, 0, 0);
        }

        /**
         * Receives the popup's choice; the indexes match the order of heads, 0 for edit and 1 for
         * delete.
         */
        public AddCarTypePopupWindow.OnCheckedListener listener = new AddCarTypePopupWindow.OnCheckedListener() {
                @Override
                public void onChecked(int type) {
                        switch (type) {
                                case 0:
                                        Intent intent = new Intent(context,
                                                AddCarActivity.class);
                                        // Tells AddCarActivity to update this truck rather than
                                        // add one; the current carMessage and ownerMessage are
                                        // passed so it can prefill its fields.
                                        intent.putExtra("isUptate", true);
                                        intent.putExtra("carMessage", carMessage);
                                        intent.putExtra("ownerMessage", ownerMessage);
                                        // Request code 1 makes onActivityResult close this screen
                                        // after a successful edit.
                                        startActivityForResult(intent, 1);
                                        break;
                                case 1:
                                        // Deleting needs a confirmation; as elsewhere, the first
                                        // listener only dismisses and the second acts.
                                        final NormalDialog dialog = new NormalDialog(context);
                                        dialog.content(getString(R.string.whetherDeleteCarload))//
                                                .style(1)
                                                .titleTextSize(16)
                                                .titleTextColor(getResources().getColor(R.color.orange)).show();
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                dialog.dismiss();
                                                        }
                                                },
                                                new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                                // The request starts before the dialog is dismissed;
                                                                // its result arrives later through delectCar's
                                                                // callback.
                                                                delectCar();
                                                                dialog.dismiss();
                                                        }
                                                });
                                        break;
                        }
                }
        };

        /**
         * 删除车
         **/

        public void delectCar() {
                // The loading dialog opened here is closed in both callbacks below.
                showDialog();
                // The truck id is appended to the path and no parameters are sent.
                OkHttpUtils.del("https://fleetapp.example/api/mobile/driver/truck/" + carMessage.getId(),
                        null, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                        cancelDialog();
                                        T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity baseEntity) {
                                        cancelDialog();
                                        // On success, only CarManageFragment is flagged for
                                        // refresh and the screen closes, since the truck no longer
                                        // exists.
                                        if (baseEntity.isResult()) {
                                                T.show(context, getString(R.string.deleteCarloadSuccess));
                                                CarManageFragment.isRefreshed = true;
                                                finish();
                                        } else {
                                                // A rejected delete keeps the screen open and shows
                                                // the server's message.
                                                T.show(context, baseEntity.getMessage());
                                        }
                                }
                        });
        }
        /**
         * Set just before a bind request is started and sent as the isPrimary extra; true for the
         * primary driver, false for the secondary.
         */
        private boolean isPrimary;// 绑定司机时的标记
        /**
         * Set by the unbind confirmation buttons and passed to unBindDriver; true selects the
         * primary driver's id, false the secondary's.
         */
        private boolean unBindIsPrimary;// 解绑主副司机
}
