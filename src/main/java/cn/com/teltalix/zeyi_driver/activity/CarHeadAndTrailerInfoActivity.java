/*
 * Shows one tractor unit and its coupled trailer, taken from the CarMessage Parcelable passed in
 * the launching Intent under "carMessage". From this screen the user can bind or unbind the
 * primary and secondary driver, unbind the trailer, dial the owner or a driver, open the map, edit
 * the head and enter mileage. initView fills every view from carMessage once and routes all taps
 * to onClick, which branches on the view id. Changes either post to the server through OkHttpUtils
 * or start another activity for a result. On success the screen sets static refresh flags on the
 * management fragments and finishes, except after a mileage entry (request code 0), which updates
 * this screen in place.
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
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;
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
 * 车头和车挂的综合信息
 */
public class CarHeadAndTrailerInfoActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_manage;
    private TextView car_source;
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
    private Button btn_band_trailer;
    private TextView tv_car_head_num;
    private TextView tv_car_trailer_num;
    private TextView tv_car_long1;
    private TextView tv_car_camionnette;
    private TextView tv_load;
    private TextView tv_bulk;
    private ImageView img_zhu_phone;
    private ImageView img_fu_phone;
    private LinearLayout ll_mileage;
    private TextView tv_total_mileage;
    private TextView tv_last_maintain_mileage;
    private TextView tv_last_maintain_time;
    private TextView tv_maintain_interval;
    private TextView tv_next_maintain_mileage;
    private Button set_mileage;
    /**
     * Record read from the launching Intent; every handler reads it, and onActivityResult writes
     * new mileage values back into it. If the extra is missing it stays null, and initView returns
     * before any data or click listener is bound.
     */
    private CarMessage carMessage;
    /**
     * Entries for the manage popup; only one entry is added, so the popup listener only has to
     * handle position 0.
     */
    private List<String> heads;
    /**
     * Built on the first tap of the manage text and reused on later taps.
     */
    AddCarTypePopupWindow pop;
    /**
     * Owner taken from carMessage; shown in the header and passed on to AddHeadActivity when the
     * head is edited.
     */
    private OwnerMessage ownerMessage;
    /**
     * Set just before BindDriverActivity starts and sent as its isPrimary extra: true with request
     * code 200, false with 300.
     */
    private boolean isPrimary;
    /**
     * Records which driver slot a confirmed unbind targets; its value is passed straight into
     * unBindDriver.
     */
    private boolean unBindIsPrimary;
    private TextView truck_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_head_and_trailer_info);
        initView();
    }

    public void initView() {
        // A single menu entry, used to open the head editor through the popup.
        heads = new ArrayList<>();
        heads.add(getString(R.string.redactCarHead));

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
        tv_car_head_num = (TextView) findViewById(R.id.tv_car_head_num);
        tv_car_trailer_num = (TextView) findViewById(R.id.tv_car_trailer_num);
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
        set_mileage = (Button) findViewById(R.id.set_mileage);
        truck_type = (TextView) findViewById(R.id.truck_type);


        // All data binding happens inside this block, and the click listeners are attached only
        // after it.
        if (getIntent() != null) {
            carMessage = getIntent().getParcelableExtra("carMessage");
            // Without a CarMessage there is nothing to show: a toast is shown and the method
            // returns, so no listener is attached and no control responds to taps.
            if (carMessage == null) {
                T.show(context, getString(R.string.dataGainFailed));
                return;
            }
            ownerMessage = carMessage.getOwner();

            // Maps the server truck-type code to a short label. Comparing from the literal keeps a
            // null type from throwing. An unknown or null code leaves whatever text the layout
            // already holds.
            if ("SELF_OWNED_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("自营");
            }else if ("OUTSOURCE_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("外包");
            }else if ("INVITED_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("外请");
            }else if ("FLEET_TRUCK".equals(carMessage.getTruckType())){
                truck_type.setText("信息");
            }

            //只有自营和外包车辆显示里程数据
            if("SELF_OWNED_TRUCK".equals(carMessage.getTruckType()) || "OUTSOURCE_TRUCK".equals(carMessage.getTruckType())) {
                // A non-empty mileage date marks that mileage has already been recorded. In that
                // case the totals are shown, the set button is hidden, and getMaintenance fills
                // the last-maintenance fields.
                if (!TextUtils.isEmpty(carMessage.getMileageDate())) {
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.GONE);
                    tv_total_mileage.setText(carMessage.getMileage() + " km");
                    tv_next_maintain_mileage.setText(carMessage.getNextMaintainMileage() + " km");
                    getMaintenance();
                } else {
                    // No mileage is recorded yet, so the panel is shown with the set button, which
                    // opens MileageSettingActivity with request code 0.
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.VISIBLE);
                }
            }else{
                // Truck types other than self-owned and outsourced never show the mileage panel.
                ll_mileage.setVisibility(View.GONE);
            }

            // Shows the first two characters of the license, e.g. "AB1234" gives "AB". The license
            // must have at least two characters, or substring throws.
            car_num_2.setText(carMessage.getLicense().substring(0, 2));
            car_source.setText(R.string.trailerCar);
            car_owner.setText(ownerMessage.getName());
            tv_phone.setText(ownerMessage.getPhone());

            car_number.setText(carMessage.getLicense());
            // The same trailer length and carriage type fill both the summary row and the detail
            // row, and the detail copies are recoloured black.
            tv_car_long.setText(carMessage.getTrailer().getLength() + getString(R.string.meter));
            tv_car_long1.setText(carMessage.getTrailer().getLength() + getString(R.string.meter));
            tv_car_long1.setTextColor(getResources().getColor(R.color.black));
            tv_car_type.setText(carMessage.getTrailer().getCarriageType());
            tv_car_camionnette.setText(carMessage.getTrailer().getCarriageType());
            tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));
            tv_car_head_num.setText(carMessage.getLicense());
            tv_car_trailer_num.setText(carMessage.getTrailer().getTrailerLicense());
            // String.valueOf turns the number into text whatever its numeric type. An int passed
            // directly to setText would be read as a resource id.
            tv_load.setText(String.valueOf(carMessage.getTrailer().getLoad()));
            tv_bulk.setText(String.valueOf(carMessage.getTrailer().getVolume()));

            // The button label and the phone icon follow whether a driver is bound. onClick checks
            // getPrimaryDriver again to decide between binding and unbinding, rather than reading
            // the label.
            if (carMessage.getPrimaryDriver() != null) {
                tv_zhu_name.setText(carMessage.getPrimaryDriver().getName());
                tv_zhu_phone.setText(carMessage.getPrimaryDriver().getPhone());
                btn_zhu_driver.setText(R.string.unBind);

                img_zhu_phone.setVisibility(View.VISIBLE);
            } else {
                btn_zhu_driver.setText(getString(R.string.bind));
                img_zhu_phone.setVisibility(View.GONE);
            }
            // The secondary driver follows the same rules, using its own button and phone icon.
            if (carMessage.getSecondaryDriver() != null) {
                tv_fu_name.setText(carMessage.getSecondaryDriver().getName());
                tv_fu_phone.setText(carMessage.getSecondaryDriver().getPhone());
                btn_fu_driver.setText(R.string.unBind);
                img_fu_phone.setVisibility(View.VISIBLE);
            } else {
                btn_fu_driver.setText(getString(R.string.bind));
                img_fu_phone.setVisibility(View.GONE);
            }
        }

        // These listeners are reached only when carMessage was present.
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
     * Fetches the truck's interval-maintenance record with a GET and fills the last-maintenance
     * mileage, date and interval. It is called from initView when mileage already exists and again
     * after a new mileage entry returns.
     */
    private void getMaintenance() {
        OkHttpUtils.get(NetURL.getIntervalMaintenance(carMessage.getId()), null, new OkHttpUtils.JsonCallback<GetIntervalMaintenanceDataEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetIntervalMaintenanceDataEntity entity) {
                if (entity.isResult()) {
                    // A record counts only when data is present and its id is positive. Otherwise
                    // the three fields keep their current text. The date is written only when it
                    // is non-empty.
                    if (entity.getData() != null && entity.getData().getId() > 0) {
                        tv_last_maintain_mileage.setText(entity.getData().getMileage() + " km");
                        if (!TextUtils.isEmpty(entity.getData().getOccurrenceDate())) {
                            tv_last_maintain_time.setText(entity.getData().getOccurrenceDate());
                        }
                        tv_maintain_interval.setText(entity.getData().getIntervalMileage() + " km");
                    }
                } else {
                    // When the server reports a failed result, its own message is shown as a
                    // toast.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled child activity leaves this screen as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The mileage entry came back, so the panel switches to showing values and hides
                // the set button.
                case 0://设置里程后返回
                    ll_mileage.setVisibility(View.VISIBLE);
                    set_mileage.setVisibility(View.GONE);
                    // Missing extras default to -1, which would be stored in carMessage and shown
                    // as "-1 km".
                    carMessage.setMileage(data.getLongExtra("mileage", -1));
                    carMessage.setNextMaintainMileage(data.getLongExtra("nextMaintainMileage", -1));
                    carMessage.setMileageDate(data.getStringExtra("mileageDate"));
                    // The text is read again from the result extras; these are the same values
                    // just stored in carMessage.
                    tv_total_mileage.setText(data.getLongExtra("mileage", -1) + " km");
                    tv_next_maintain_mileage.setText(data.getLongExtra("nextMaintainMileage", -1) + " km");
                    // Fetches the maintenance record again so the last-maintenance fields match
                    // the new mileage.
                    getMaintenance();
                    break;
                // Code 1 comes from editing the head in AddHeadActivity. The screen closes instead
                // of reloading carMessage.
                case 1:
                    finish();
                    break;
                case 2:
                    finish();
                    break;
                // Codes 200 and 300 come from BindDriverActivity for the primary and secondary
                // slot; a successful bind closes this screen.
                case 200://主司机
                    finish();
                    break;
                case 300://副司机
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Each case reads carMessage, which is non-null
        // here because listeners exist only when it was loaded.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_manage:
                showPopupWindow();
                break;
            case R.id.car_phone:
                // ACTION_DIAL opens the dialer with the owner's number filled in but does not
                // place the call.
                Uri uri = Uri.parse("tel:"+carMessage.getOwner().getPhone());
                Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent1);
                break;
            case R.id.car_location:
                Intent intent = new Intent(context, ShowMapActivity.class);
                // The map screen gets the truck id, with isTask set to false.
                intent.putExtra("truckId", carMessage.getId());
                intent.putExtra("isTask", false);
                startActivity(intent);
                break;
            case R.id.btn_band_trailer:
                // Asks for confirmation first. The first button listener only dismisses the
                // dialog, and the second runs unBindTrailer and then dismisses it.
                final NormalDialog dialog = new NormalDialog(context);
                dialog.content(getString(R.string.whetherunBindThisTrailer))
                        .style(1).titleTextSize(16)
                        .titleTextColor(getResources().getColor(R.color.orange))
                        .show();
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        unBindTrailer();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.set_mileage://设置里程
                Intent intent2 = new Intent(context, MileageSettingActivity.class);
                // MileageSettingActivity receives these extras. Its OK result is handled under
                // request code 0, which updates the panel here instead of closing the screen.
                intent2.putExtra("activityId", 2);
                intent2.putExtra("nextMileage", carMessage.getNextMaintainMileage());
                intent2.putExtra("truckId", carMessage.getId());
                intent2.putExtra("license", carMessage.getLicense());
                startActivityForResult(intent2, 0);
                break;

            case R.id.btn_zhu_driver://解绑主司机
                // The action depends on the driver currently in carMessage: unbind if one is
                // bound, otherwise bind a new one.
                if (carMessage.getPrimaryDriver() != null) {
                    final NormalDialog unbindDialog = new NormalDialog(context);
                    unbindDialog.content(getString(R.string.whetherUnBindPrimaryDriver))
                            .style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    unbindDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            unbindDialog.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Records the slot, then passes it on; unBindDriver reads the primary
                            // driver's id, which this branch has just checked is non-null.
                            unBindIsPrimary = true;
                            unBindDriver(unBindIsPrimary);
                            unbindDialog.dismiss();
                        }
                    });

                } else {
                    final NormalDialog bindDialog = new NormalDialog(context);
                    bindDialog.content(getString(R.string.whetherBindPrimaryDriver))
                            .style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    bindDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            bindDialog.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Opens the driver picker for the primary slot. Request code 200 makes
                            // onActivityResult close this screen on success.
                            isPrimary = true;
                            Intent intent3 = new Intent(context, BindDriverActivity.class);
                            intent3.putExtra("truckId", carMessage.getId());
                            intent3.putExtra("isPrimary", isPrimary);
                            startActivityForResult(intent3, 200);
                            bindDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.img_zhu_phone://主司机电话
                // Without a primary driver there is no number to dial, so a toast is shown
                // instead.
                if (carMessage.getPrimaryDriver() == null) {
                    T.show(context, "暂未绑定主司机");
                } else {
                    Uri uri1 = Uri.parse("tel:"+carMessage.getPrimaryDriver().getPhone());
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri1);
                    context.startActivity(dialIntent);
                }
                break;

            case R.id.btn_fu_driver://解绑副司机
                // Same flow as the primary slot, but it targets the secondary driver and uses
                // request code 300 for binding.
                if (carMessage.getSecondaryDriver() != null) {
                    final NormalDialog unbindDialog = new NormalDialog(context);
                    unbindDialog.content(getString(R.string.whetherUnBindSecondDriver))
                            .style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    unbindDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            unbindDialog.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // false selects the secondary driver's id inside unBindDriver.
                            unBindIsPrimary = false;
                            unBindDriver(unBindIsPrimary);
                            unbindDialog.dismiss();
                        }
                    });

                } else {
                    final NormalDialog bindDialog = new NormalDialog(context);
                    bindDialog.content(getString(R.string.whetherBindSecondDriver))
                            .style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    bindDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            bindDialog.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Opens the driver picker for the secondary slot; on success
                            // onActivityResult closes this screen.
                            isPrimary = false;
                            Intent intent3 = new Intent(context, BindDriverActivity.class);
                            intent3.putExtra("truckId", carMessage.getId());
                            intent3.putExtra("isPrimary", isPrimary);
                            startActivityForResult(intent3, 300);
                            bindDialog.dismiss();
                        }
                    });

                }
                break;
            case R.id.img_fu_phone://副司机电话
                // Without a secondary driver there is no number to dial, so a toast is shown
                // instead.
                if (carMessage.getSecondaryDriver() == null) {
                    T.show(context, "暂未绑定副司机");
                } else {
                    Uri uri1 = Uri.parse("tel:"+carMessage.getSecondaryDriver().getPhone());
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri1);
                    context.startActivity(dialIntent);
                    //这里不做绑定操作，只发送意图拨打电话
                }
                break;
        }
    }

    /**
     * Posts the chosen driver's id to the unbind endpoint. The caller must make sure that slot
     * holds a driver, because its getId is read without a check. The callback reads the parameter
     * isPrimary, not the field of the same name. A progress dialog is shown before the request and
     * cancelled first in both callbacks. On success it sets the refresh flags, shows a
     * slot-specific toast and closes the screen.
     */
    public void unBindDriver(boolean isPrimary) {
        Map<String, String> params = new HashMap<>();
        if (isPrimary) {
            params.put("driverId", String.valueOf(carMessage.getPrimaryDriver().getId()));
        } else {
            params.put("driverId", String.valueOf(carMessage.getSecondaryDriver().getId()));
        }
        showDialog();
        OkHttpUtils.post("https://freight.example/api/mobile/driver/truck/unbindDriver", params, new OkHttpUtils.JsonCallback<BaseEntity>() {

            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    // Of the shown methods, only this one sets SettingFragment's flag; both driver
                    // slots also set CarManageFragment's flag.
                    SettingFragment.isRefresh = true;
                    if (isPrimary) {
                        T.show(context, getString(R.string.unBindPrimaryDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                        finish();
                    } else {
                        T.show(context, getString(R.string.unBindSecondDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                        finish();
                    }
                } else {
                    // On a failed result the screen stays open and shows the server's message.
                    T.show(context, entity.getMessage());
                }
            }

        });
    }

    /**
     * Posts the truck id to detach its trailer, with the same progress-dialog pairing as
     * unBindDriver. On success it flags CarManageFragment for refresh and finishes; on failure it
     * shows the server's message.
     */
    public void unBindTrailer() {
        Map<String, String> params = new HashMap<>();
        params.put("truckId", String.valueOf(carMessage.getId()));
        showDialog();
        OkHttpUtils.post("https://freight.example/api/mobile/driver/truck/unbindTrailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, getString(R.string.unBindCarHeadAndTrailerSuccess));
                    CarManageFragment.isRefreshed = true;
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }

        });
    }

    /**
     * Builds the popup once with the heads list and this activity's listener, then shows it
     * anchored at the bottom on each call.
     */
    public void showPopupWindow() {
        if (pop == null) {
            pop = new AddCarTypePopupWindow(context, heads);
            pop.init();
            pop.setListener(listener);
        }
        pop.showAtLocation((View) findViewById(R.id.tv_manage), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Position 0 is the only entry in heads. It opens AddHeadActivity in update mode with the
     * current truck and owner, using the "isUptate" key as spelled. Request code 1 then closes
     * this screen on success.
     */
    public AddCarTypePopupWindow.OnCheckedListener listener = new AddCarTypePopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int position) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(context, AddHeadActivity.class);
                    intent.putExtra("isUptate", true);
                    intent.putExtra("carMessage", carMessage);
                    intent.putExtra("ownerMessage",ownerMessage);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    /**
     * Sends a DELETE for this truck by id. Unlike the unbind calls it shows no progress dialog. On
     * success it flags CarManageFragment for refresh and finishes.
     */
    public void delectCar() {
        OkHttpUtils.del("https://freight.example/api/mobile/driver/truck/" + carMessage.getId(), null, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, getString(R.string.deleteCarHeadSuccess));
                    CarManageFragment.isRefreshed = true;
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }

        });
    }

    /**
     * Sends a DELETE for the coupled trailer by the trailer's own id, not the truck id. On success
     * it flags CarTrailerManageFragment instead of CarManageFragment, then finishes.
     */
    public void delectCarTrailer() {
        OkHttpUtils.del("https://freight.example/api/mobile/driver/trailer/" + carMessage.getTrailer().getId(), null, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, getString(R.string.deleteTrailerSuccess));
                    CarTrailerManageFragment.isRefreshed = true;
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }

        });
    }
}
