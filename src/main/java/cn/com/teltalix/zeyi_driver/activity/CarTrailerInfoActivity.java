/*
 * Shows one trailer's details from a parcelable passed in the intent, taking owner name and phone
 * from the trailer's own owner object. A popup offers editing or deleting it. Editing opens
 * AddTrailerActivity for a result with request code 2, and an OK result closes this screen.
 * Deleting asks for confirmation in a dialog, sends a DELETE for the trailer id, sets the static
 * refresh flag on CarTrailerManageFragment and closes the screen. The phone icon opens the dialer
 * with the owner's number.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerInfo;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.AddCarTypePopupWindow;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文件描述: 车挂信息
 */
public class CarTrailerInfoActivity extends BActivity implements View.OnClickListener {

    /**
     * Built on first use of the manage button and reused afterwards.
     */
    AddCarTypePopupWindow pop;
    private ImageView img_back;
    private TextView tv_manage;
    private TextView car_num_2;
    private TextView car_source;
    private TextView car_owner;
    private TextView tv_phone;
    private TextView car_number;
    private TextView tv_car_long;
    private TextView tv_car_type;
    private TextView tv_car_head_num;
    private TextView tv_car_trailer_num;
    private TextView tv_car_long1;
    private TextView tv_car_camionnette;
    private TextView tv_load;
    private TextView tv_bulk;
    /**
     * Filled once from the intent extra "carMessage"; the phone, edit and delete actions all read
     * it.
     */
    private CarTrailerInfo carMessage;
    private OwnerMessage ownerMessage;
    /**
     * Index 0 (edit) and 1 (delete) are the positions the popup passes to listener.
     */
    private List<String>heads;
    private TextView truck_type;
    private ImageView car_location;
    private ImageView car_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_trailer_info);
        initView();
    }

    public void initView() {
        heads=new ArrayList<>();
        heads.add(getString(R.string.redactCarTrailer));
        heads.add(getString(R.string.deleteCarTrailer));
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        car_source = (TextView) findViewById(R.id.car_source);
        car_num_2 = (TextView) findViewById(R.id.car_num_2);
        car_owner = (TextView) findViewById(R.id.car_owner);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        car_number = (TextView) findViewById(R.id.car_number);
        tv_car_long = (TextView) findViewById(R.id.tv_car_long);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        car_location = (ImageView) findViewById(R.id.car_location);
        car_phone = (ImageView) findViewById(R.id.car_phone);

        tv_car_head_num = (TextView) findViewById(R.id.tv_car_head_num);
        tv_car_trailer_num = (TextView) findViewById(R.id.tv_car_trailer_num);
        tv_car_long1 = (TextView) findViewById(R.id.tv_car_long1);
        tv_car_camionnette = (TextView) findViewById(R.id.tv_car_camionnette);
        tv_load = (TextView) findViewById(R.id.tv_load);
        tv_bulk = (TextView) findViewById(R.id.tv_bulk);
        truck_type= (TextView) findViewById(R.id.truck_type);

        // A missing parcel shows a toast and returns early, leaving the layout text as it is and
        // setting no click listeners.
        if (getIntent() != null) {
            carMessage = getIntent().getParcelableExtra("carMessage");
            if (carMessage== null) {
                T.show(context,getString(R.string.dataGainFailed));
                return;
            }
            ownerMessage = carMessage.getOwner();
            // Maps the four server truck-type codes to Chinese labels; any other code leaves
            // truck_type as laid out.
            if ("SELF_OWNED_TRUCK".equals(carMessage.getTruckType())) {
                truck_type.setText("自营");
            } else if ("OUTSOURCE_TRUCK".equals(carMessage.getTruckType())) {
                truck_type.setText("外包");
            }
            else if ("INVITED_TRUCK".equals(carMessage.getTruckType())) {
                truck_type.setText("外请");
            }
            else if ("FLEET_TRUCK".equals(carMessage.getTruckType())) {
                truck_type.setText("信息");
            }

            // Shows the first two characters of the trailer plate, e.g. "AB12345" gives "AB"; the
            // plate must be non-null and at least two characters long, or this throws.
            car_num_2.setText(carMessage.getTrailerLicense().substring(0,2));
            car_source.setText(R.string.carTrailer);
            // ownerMessage is the trailer's owner and must be non-null here.
            car_owner.setText(ownerMessage.getName());
            tv_phone.setText(ownerMessage.getPhone());
            car_number.setText(carMessage.getTrailerLicense());
            // The length is followed by the meter string, e.g. 13.5 shows "13.5" and then that
            // unit text.
            tv_car_long.setText(carMessage.getLength() + getString(R.string.meter));
            tv_car_long1.setText(carMessage.getLength()+getString(R.string.meter));
            tv_car_long1.setTextColor(getResources().getColor(R.color.black));

            tv_car_type.setText(carMessage.getCarriageType());
            tv_car_camionnette.setText(carMessage.getCarriageType());
            tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));
            // A trailer with no linked truck head shows the "no" string instead of a head plate.
            if (carMessage.getTruck() != null) {
                tv_car_head_num.setText(carMessage.getTruck().getLicense());
            } else {
                tv_car_head_num.setText(R.string.no);
            }
            tv_car_trailer_num.setText(carMessage.getTrailerLicense());
            // Load and volume are shown as plain numbers with no unit.
            tv_load.setText(String.valueOf(carMessage.getLoad()));
            tv_bulk.setText(String.valueOf(carMessage.getVolume()));

        }
        img_back.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        car_location.setOnClickListener(this);
        car_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_manage:
                showPopupWindow();
                break;
            case R.id.car_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri uri= Uri.parse("tel:"+carMessage.getOwner().getPhone());
                Intent intent1 = new Intent(Intent.ACTION_DIAL,uri);
                context.startActivity(intent1);
                break;
        }
    }


    public void showPopupWindow() {
        if (pop== null) {
            pop= new AddCarTypePopupWindow(context,heads);
            pop.init();
            pop.setListener(listener);
        }
        pop.showAtLocation((View) findViewById(R.id.tv_manage), Gravity.BOTTOM, 0,0);
    }

    public AddCarTypePopupWindow.OnCheckedListener listener= new AddCarTypePopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int position) {
            // Edit passes isUptate true, isHead false and the trailer itself; delete opens a
            // confirm dialog whose first button only dismisses and whose second deletes and then
            // dismisses.
            switch (position){
                case 0:
                    Intent intent=new Intent(context,AddTrailerActivity.class);
                    intent.putExtra("isUptate",true);
                    intent.putExtra("isHead", false);
                    intent.putExtra("carMessage",carMessage);
                    // Request code 2 is matched in onActivityResult to close this screen when
                    // editing ends with RESULT_OK.
                    startActivityForResult(intent, 2);
                    break;
                case 1://删除车挂
                    NormalDialog dialog = new NormalDialog(context);
                    dialog.content(getString(R.string.whetherdeleteTrailer)).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            delectCarTrailer();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, so the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    finish();
                    break;
            }
        }
    }

    /**
     * 删除车挂的接口
     */
    public void delectCarTrailer() {
        showDialog();
        // The trailer id forms the last path segment of the DELETE URL.
        OkHttpUtils.del("https://api.example/api/mobile/driver/trailer/" + carMessage.getId(), null, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context,getString(R.string.request_failed));
            }
            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()){
                    T.show(context,getString(R.string.deleteTrailerSuccess));
                    // The static flag is set before finish so the trailer list can see that the
                    // data changed.
                    CarTrailerManageFragment.isRefreshed=true;
                    finish();
                } else {
                    T.show(context,entity.getMessage());
                }
            }
        });
    }
}
