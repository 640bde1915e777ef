/*
 * Shows the details of one truck head, which arrives through the launching Intent as the
 * parcelable "carMessage", and lets the user act on it. initView fills the views from that object,
 * shows a mileage and maintenance panel for self-owned and outsourced trucks only, and routes
 * every clickable view to the single onClick dispatcher. Clicks open dial screens, the map, the
 * driver and trailer bind screens, the mileage setting screen, or a popup menu for editing or
 * deleting the truck. Unbinding and deleting send HTTP requests through OkHttpUtils. Results
 * return through onActivityResult by request code: 0 updates the mileage panel in place, and every
 * other handled code closes this screen. The carMessage field is the shared state that nearly
 * every handler reads, and its mileage fields are the only ones changed after loading.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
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

public class CarHeadInfoActivity extends BActivity implements View.OnClickListener {

    /**
     * The truck shown on this screen. It is set once from the Intent extra, and afterwards only
     * its mileage fields are overwritten, by the request-code-0 result.
     */
    private CarMessage carMessage;


    private ImageView img_back;
    private TextView tv_manage,car_source,car_num_2,car_owner,tv_phone,
            car_number,tv_car_long,tv_car_type,tv_zhu_name,tv_zhu_phone,tv_fu_name,tv_fu_phone;
    private ImageView car_location,car_phone,img_zhu_phone,img_fu_phone;
    private Button btn_zhu_driver,btn_fu_driver,btn_band_trailer;

    /**
     * Set just before BindDriverActivity is launched and passed to it as the "isPrimary" extra.
     * The request codes 200 and 300 also tell the two cases apart.
     */
    private boolean isPrimary;//是否是主司机还是副司机

    /**
     * Panel made visible only for SELF_OWNED_TRUCK and OUTSOURCE_TRUCK trucks. For all other truck
     * types it is hidden.
     */
    private LinearLayout ll_mileage;//里程及维保信息
    private TextView truck_type,tv_total_mileage,tv_last_maintain_mileage,
            tv_last_maintain_time,tv_maintain_interval,tv_next_maintain_mileage;
    private Button set_mileage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_head_info);
        initView();
    }


    /**
     * Popup menu entries. Their order must match the positions handled in listener.onChecked:
     * index 0 edits the truck and index 1 deletes it.
     */
    private List<String> heads;
    /**
     * Owner taken from carMessage. It is shown here and forwarded unchanged to AddHeadActivity
     * when the user edits the truck.
     */
    private OwnerMessage ownerMessage;

    public void initView() {
        heads = new ArrayList<>();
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
        btn_band_trailer = (Button) findViewById(R.id.btn_band_trailer);
        img_zhu_phone = (ImageView) findViewById(R.id.img_zhu_phone);
        img_fu_phone = (ImageView) findViewById(R.id.img_fu_phone);

        ll_mileage = (LinearLayout) findViewById(R.id.ll_mileage);
        tv_total_mileage = (TextView) findViewById(R.id.tv_total_mileage);
        tv_last_maintain_mileage = (TextView) findViewById(R.id.tv_last_maintain_mileage);
        tv_last_maintain_time = (TextView) findViewById(R.id.tv_last_maintain_time);
        tv_maintain_interval = (TextView) findViewById(R.id.tv_maintain_interval);
        tv_next_maintain_mileage = (TextView) findViewById(R.id.tv_next_maintain_mileage);
        set_mileage = (Button) findViewById(R.id.set_mileage);

        truck_type = (TextView) findViewById(R.id.truck_type);

        Intent intent = getIntent();

        // All view filling depends on carMessage. When the extra is missing, the early return also
        // skips the listener wiring at the end, so no click handler can run with a null
        // carMessage.
        if(intent !=null){
            carMessage = intent.getParcelableExtra("carMessage");

            if(carMessage == null){
                T.show(context,getString(R.string.dataGainFailed));
                return;
            }

            ownerMessage = carMessage.getOwner();

            // Maps the truck type code to a display label. A code that matches none of the four
            // branches leaves truck_type with its layout default text.
            if("SELF_OWNED_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("自营");
            }else if("OUTSOURCE_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("外包");
            }else if("INVITED_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("外请");
            }else if("FLEET_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("信息");
            }

            if("SELF_OWNED_TRUCK".equals(carMessage.getTruckType()) || "OUTSOURCE_TRUCK".equals(carMessage.getTruckType())){
                // A non-empty mileageDate means mileage has already been recorded. In that case
                // the values are shown, the set button is hidden and the maintenance details are
                // fetched. Otherwise the panel shows only the set button, so the user can enter
                // mileage through request code 0.
                if(!TextUtils.isEmpty(carMessage.getMileageDate())){
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.GONE);

                    // Shows the stored value with a unit suffix; for example, a mileage of 12000
                    // is displayed as "12000 km".
                    tv_total_mileage.setText(carMessage.getMileage() + " km");

                    tv_next_maintain_mileage.setText(carMessage.getNextMaintainMileage() + " km");

                    getMaintenance();

                }else{
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.VISIBLE);
                }
            }else {
                ll_mileage.setVisibility(View.GONE);
            }


            // Shows the first two characters of the plate on their own. For example, a plate
            // "AB12345" gives "AB".
            car_num_2.setText(carMessage.getLicense().substring(0, 2));
            car_source.setText(R.string.carHead);
            car_owner.setText(ownerMessage.getName());
            tv_phone.setText(ownerMessage.getPhone());
            car_number.setText(carMessage.getLicense());
            tv_car_long.setText(carMessage.getLength() + getString(R.string.meter));
            tv_car_type.setText(R.string.no);

            // The button text follows the same null test that the btn_zhu_driver click handler
            // uses later. A bound driver shows "unbind" with a dial icon; no driver shows "bind"
            // and hides the icon. The secondary driver block below works the same way.
            if (carMessage.getPrimaryDriver() != null) {
                tv_zhu_name.setText(carMessage.getPrimaryDriver().getName());
                tv_zhu_phone.setText(carMessage.getPrimaryDriver().getPhone());
                btn_zhu_driver.setText(R.string.unBind);
                img_zhu_phone.setVisibility(View.VISIBLE);
            } else {
                btn_zhu_driver.setText(R.string.bind);
                img_zhu_phone.setVisibility(View.GONE);
            }

            if (carMessage.getSecondaryDriver() != null) {
                tv_fu_name.setText(carMessage.getSecondaryDriver().getName());
                tv_fu_phone.setText(carMessage.getSecondaryDriver().getPhone());
                btn_fu_driver.setText(R.string.unBind);
                img_fu_phone.setVisibility(View.VISIBLE);
            } else {
                btn_fu_driver.setText(R.string.bind);
                img_fu_phone.setVisibility(View.GONE);
            }

        }


        // Every clickable view shares this activity as its listener, and onClick dispatches on the
        // view id.
        img_back.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        car_location.setOnClickListener(this);
        car_phone.setOnClickListener(this);
        btn_fu_driver.setOnClickListener(this);
        btn_zhu_driver.setOnClickListener(this);
        btn_band_trailer.setOnClickListener(this);
        img_zhu_phone.setOnClickListener(this);
        img_fu_phone.setOnClickListener(this);
        set_mileage.setOnClickListener(this);
    }

    /**
     * 查询车头间隔维保信息
     */
    private void getMaintenance(){
        OkHttpUtils.get(NetURL.getIntervalMaintenance(carMessage.getId()), null, new OkHttpUtils.JsonCallback<GetIntervalMaintenanceDataEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetIntervalMaintenanceDataEntity entity) {
                // A response with a false result shows the server message and leaves every
                // maintenance field as it is.
                if(entity.isResult()){

                    // A missing record or an id of 0 or less counts as "no maintenance yet", and
                    // the last-maintenance fields keep their layout text. The occurrence date is
                    // written only when it is non-empty, while mileage and interval are always
                    // written with " km".
                    if((entity.getData() != null) && (entity.getData().getId() > 0)){
                        tv_last_maintain_mileage.setText(entity.getData().getMileage() + " km");
                        if(!TextUtils.isEmpty(entity.getData().getOccurrenceDate())){
                            tv_last_maintain_time.setText(entity.getData().getOccurrenceDate());
                        }
                        tv_maintain_interval.setText(entity.getData().getIntervalMileage() + " km");
                    }



                }else{
                    T.show(context,entity.getMessage());
                }
            }
        });
    }

    /**
     * Set just before unBindDriver is called and passed to it as the argument. The success handler
     * in unBindDriver reads its own parameter, not this field.
     */
    private boolean unBindIsPrimary;//解绑司机是否为主司机

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;

            case R.id.tv_manage:
                showPopupWindow();
                break;


            case R.id.car_phone://拨打货主电话
                // Opens the dialer with the owner's number already filled in. ACTION_DIAL does not
                // place the call itself.
                Uri uri_phone = Uri.parse("tel:" + carMessage.getOwner().getPhone());
                Intent intent_phone = new Intent(Intent.ACTION_DIAL, uri_phone);
                context.startActivity(intent_phone);
                break;

            case R.id.car_location://车辆定位
                Intent intent_location = new Intent(context, ShowMapActivity.class);
                // The map screen receives the truck id, and isTask=false tells it that it is not
                // showing a task.
                intent_location.putExtra("truckId",carMessage.getId());
                intent_location.putExtra("isTask",false);
                startActivity(intent_location);
                break;
            case R.id.btn_band_trailer:
                // Confirmation dialog. The first button only dismisses it. The second button opens
                // BindCartrailerActivity with request code 100, and an OK result for that code
                // finishes this activity.
                final NormalDialog trailerDialog = new NormalDialog(context);
                trailerDialog.content(getString(R.string.whetherBindTrailer)).style(1).
                        titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                        show();
                trailerDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                        trailerDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                        Intent intent = new Intent(context, BindCartrailerActivity.class);
                        intent.putExtra("truckId",carMessage.getId());
                        startActivityForResult(intent,100);
                        trailerDialog.dismiss();
                    }
                });

                break;

            case R.id.set_mileage://设置当前里程数
                Intent intentMileage = new Intent(context,MileageSettingActivity.class);
                // Passes activityId 2 together with the truck's next maintenance mileage, id and
                // plate. Request code 0 brings the new values back to onActivityResult, which
                // updates the panel without reloading the screen.
                intentMileage.putExtra("activityId",2);
                intentMileage.putExtra("nextMileage",carMessage.getNextMaintainMileage());
                intentMileage.putExtra("truckId",carMessage.getId());
                intentMileage.putExtra("license",carMessage.getLicense());
                startActivityForResult(intentMileage,0);
                break;


            case R.id.btn_zhu_driver:
                // The choice between bind and unbind uses carMessage as it was loaded. A bind
                // result finishes this screen, so the object never needs to reflect a newly bound
                // driver here.
                if (carMessage.getPrimaryDriver() != null) {//不为空，执行解绑
                    final NormalDialog normalDialog = new NormalDialog(context);
                    normalDialog.content(getString(R.string.whetherUnBindPrimaryDriver)).style(1).
                            titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                            show();
                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            normalDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            unBindIsPrimary = true;

                            unBindDriver(unBindIsPrimary);

                            normalDialog.dismiss();
                        }
                    });
                } else {
                    final NormalDialog normalDialog = new NormalDialog(context);
                    normalDialog.content(getString(R.string.whetherBindPrimaryDriver)).style(1).
                            titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                            show();
                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            normalDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Marks the bind request as being for the primary driver. Request code
                            // 200 sends an OK result back to onActivityResult, which finishes this
                            // screen.
                            isPrimary = true;
                            Intent intent = new Intent(context, BindDriverActivity.class);
                            intent.putExtra("truckId", carMessage.getId());
                            intent.putExtra("isPrimary", isPrimary);
                            startActivityForResult(intent, 200);
                            normalDialog.dismiss();
                        }
                    });
                }
                break;

            case R.id.img_zhu_phone://拨打主司机电话
                // The icon is hidden when no primary driver is bound, so this check only covers
                // clicks that reach it anyway.
                if (carMessage.getPrimaryDriver() == null) {
                    T.show(context, "暂未绑定主司机");
                } else {
                    Uri uri_zhu_phone = Uri.parse("tel:" + carMessage.getPrimaryDriver().getPhone());
                    Intent intent_zhu_phone = new Intent(Intent.ACTION_DIAL, uri_zhu_phone);
                    context.startActivity(intent_zhu_phone);
                }
                break;

            case R.id.btn_fu_driver:
                // Mirrors the primary driver branch, but passes false to unBindDriver and uses
                // request code 300 for binding.
                if (carMessage.getSecondaryDriver() != null) {//不为空，执行解绑
                    final NormalDialog normalDialog = new NormalDialog(context);
                    normalDialog.content(getString(R.string.whetherUnBindSecondDriver)).style(1).
                            titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                            show();
                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            normalDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            unBindIsPrimary = false;

                            unBindDriver(unBindIsPrimary);

                            normalDialog.dismiss();
                        }
                    });
                } else {
                    final NormalDialog normalDialog = new NormalDialog(context);
                    normalDialog.content(getString(R.string.whetherBindSecondDriver)).style(1).
                            titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                            show();
                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            normalDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Marks the bind request as being for the secondary driver, matched
                            // with request code 300.
                            isPrimary = false;
                            Intent intent = new Intent(context, BindDriverActivity.class);
                            intent.putExtra("truckId", carMessage.getId());
                            intent.putExtra("isPrimary", isPrimary);
                            startActivityForResult(intent, 300);
                            normalDialog.dismiss();
                        }
                    });
                }
                break;

            case R.id.img_fu_phone://拨打副司机电话
                if (carMessage.getSecondaryDriver() == null) {
                    T.show(context, "暂未绑定副司机");
                } else {
                    Uri uri_fu_phone = Uri.parse("tel:" + carMessage.getSecondaryDriver().getPhone());
                    Intent intent_fu_phone = new Intent(Intent.ACTION_DIAL, uri_fu_phone);
                    context.startActivity(intent_fu_phone);
                }
                break;
        }
    }

    /**
     * Unbinds the primary or secondary driver, chosen by the parameter, which hides the field of
     * the same name. Callers reach this only from the branch where that driver is non-null,
     * because the driver's id is read here without a check.
     */
    public void unBindDriver(boolean isPrimary) {
        Map<String, String> params = new HashMap<>();
        //解绑时记得传司机ID

        if (isPrimary) {
            //主司机操作
            params.put("driverId", String.valueOf(carMessage.getPrimaryDriver().getId()));
        } else {
            params.put("driverId", String.valueOf(carMessage.getSecondaryDriver().getId()));
        }

        // The progress dialog is opened before the request and closed first in both callbacks, so
        // a failed request does not leave it on screen.
        showDialog();

        // The POST body carries only the driverId. The truck is not sent in the parameters.
        OkHttpUtils.post("https://app.example/api/mobile/driver/truck/unbindDriver", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();

                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {

                cancelDialog();

                if (entity.isResult()) {
                    // These static flags let the settings and car management screens know they
                    // should reload. The two branches differ only in the message shown, and both
                    // close this screen.
                    SettingFragment.isRefresh = true;
                    if (isPrimary) {
                        T.show(context, getString(R.string.unBindPrimaryDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                        CarHeadInfoActivity.this.finish();
                    } else {
                        T.show(context, getString(R.string.unBindSecondDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                        CarHeadInfoActivity.this.finish();
                    }
                } else {
                    T.show(context, entity.getMessage());
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled screen, are ignored and the displayed
        // data stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 0:
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.GONE);

                    // A missing extra falls back to -1, which is then stored and displayed as "-1
                    // km". After this call mileageDate is non-empty, so the panel is in the same
                    // state as a truck loaded with recorded mileage.
                    carMessage.setMileage(data.getLongExtra("mileage",-1));
                    carMessage.setNextMaintainMileage(data.getLongExtra("nextMaintainMileage",-1));
                    carMessage.setMileageDate(data.getStringExtra("mileageDate"));

                    tv_total_mileage.setText(data.getLongExtra("mileage",-1) + " km");
                    tv_next_maintain_mileage.setText(data.getLongExtra("nextMaintainMileage",-1) + " km");

                    // Fetches the maintenance record again so that the last-maintenance fields
                    // match the newly set mileage.
                    getMaintenance();

                    break;
                // For the trailer bind (100), primary bind (200), secondary bind (300) and edit
                // (1) results, this screen closes instead of showing data that is now out of date.
                case 100:
                    this.finish();
                    break;
                case 200:
                    this.finish();
                    break;
                case 300:
                    this.finish();
                    break;
                case 1:     //修改车头信息回调
                    this.finish();
                    break;
            }
        }
    }

    /**
     * Created on first use and then reused, so the menu is built and its listener attached only
     * once.
     */
    AddCarTypePopupWindow pop;

    //点击按钮，弹出popwindow
    public void showPopupWindow() {
        if (pop == null) {
            pop = new AddCarTypePopupWindow(context, heads);
            pop.init();
            pop.setListener(listener);
        }
        // With showAtLocation, the view passed in only provides the window. Gravity.BOTTOM places
        // the popup at the bottom of that window, not under tv_manage.
        pop.showAtLocation((View) findViewById(R.id.tv_manage), Gravity.BOTTOM, 0, 0);
    }

    //接口回调，判断选择了哪个
    public AddCarTypePopupWindow.OnCheckedListener listener = new AddCarTypePopupWindow.OnCheckedListener() {

        @Override
        public void onChecked(int position) {
            // Positions follow the order of the heads list built in initView.
            switch (position) {
                case 0:
                    //修改车头信息
                    Intent intent = new Intent(context, AddHeadActivity.class);
                    // The key is spelled "isUptate", and AddHeadActivity must read exactly that
                    // key. The full carMessage and ownerMessage are sent so that the edit form
                    // starts with the current values.
                    intent.putExtra("isUptate", true);
                    intent.putExtra("carMessage", carMessage);

                    intent.putExtra("ownerMessage", ownerMessage);

                    // Request code 1, whose OK result finishes this screen.
                    startActivityForResult(intent, 1);
                    break;
                case 1:
                    //删除车头
                    final NormalDialog normalDialog = new NormalDialog(context);
                    normalDialog.content(getString(R.string.whetherDeleteCarHead)).style(1).
                            titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).
                            show();
                    normalDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            normalDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            // The DELETE request is sent only after the user confirms with the
                            // second dialog button.
                            delectCar();
                            normalDialog.dismiss();
                        }
                    });


                    break;
            }

        }
    };

    /**
     * Deletes the truck with a DELETE request that puts the truck id in the path and sends no
     * parameters. The progress dialog is handled the same way as in unBindDriver.
     */
    public void delectCar() {
        showDialog();
        OkHttpUtils.del("https://app.example/api/mobile/driver/truck/" + carMessage.getId(), null, new OkHttpUtils.JsonCallback<BaseEntity>() {

            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {

                cancelDialog();

                if (entity.isResult()) {
                    T.show(context, getString(R.string.deleteCarHeadSuccess));
                    // Asks the car management screen to reload, because this truck should no
                    // longer appear in its list, and then closes this screen.
                    CarManageFragment.isRefreshed = true;
                    CarHeadInfoActivity.this.finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

}
