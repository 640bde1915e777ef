/*
 * Shows a trailer's registration, size and document details from a GetCarInfo passed as the intent
 * extra "getCarInfo", then fetches the pick-up dates separately. onCreate inflates the layout and
 * calls initView, which binds views, reads the extra, runs showData and wires the back and edit
 * buttons. showData fills what it can from the passed record, then starts getTrailerTakeCarDate
 * with the record's id. That request's callback fills the two pick-up date fields. The edit button
 * opens GetTruckTrailerActivity with "isUptate" true under request code 0, and a RESULT_OK for
 * that code closes this screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarListEntity;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.T;

import okhttp3.Call;

public class GetTruckTrailerInfoActivity extends BActivity {
    private ImageView img_back;
    /**
     * Fields ending in _pb and _xt come in pairs: the purchase tax pair is filled from the
     * record's two tax values, and the pick-up date pair from server list entries of purchase type
     * 3 and 4.
     */
    private TextView frame_num,//车辆架构号
            car_num,//车牌号
            car_camionnette,//车型
    car_length,
            car_load,
            car_volume,
            vehiclePurchaseTax_pb,
            vehiclePurchaseTax_xt,
            take_car_date_pb,//提车时间
    take_car_date_xt,
    xingshi_time,//行驶证有效期
    yunshu_time,//运输证有效期
    baoxian_time,//保险有效期
    tv_update;//修改信息
    /**
     * Slots 1 to 3 hold the trailer's licence, transport licence and insurance pictures, 4 to 7
     * the four side photos, and 8 and 9 the two delivery receipts.
     */
    private ImageView img_default1, img_default2, img_default3, img_default4, img_default5, img_default6, img_default7, img_default8, img_default9;
    /**
     * Inside the response loop of getTrailerTakeCarDate this field is shadowed by a loop variable
     * with the same name.
     */
    private GetCarInfo getCarInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_trailer_info);
        initView();
    }

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        frame_num = (TextView) findViewById(R.id.frame_num);
        car_num = (TextView) findViewById(R.id.car_num);
        car_camionnette = (TextView) findViewById(R.id.car_camionnette);
        car_length = (TextView) findViewById(R.id.car_length);
        car_load = (TextView) findViewById(R.id.car_load);
        car_volume = (TextView) findViewById(R.id.car_volume);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);
        img_default4 = (ImageView) findViewById(R.id.img_default4);
        img_default5 = (ImageView) findViewById(R.id.img_default5);
        img_default6 = (ImageView) findViewById(R.id.img_default6);
        img_default7 = (ImageView) findViewById(R.id.img_default7);
        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);
        tv_update = (TextView) findViewById(R.id.tv_update);

        take_car_date_pb = (TextView) findViewById(R.id.take_car_date_pb);
        take_car_date_xt = (TextView) findViewById(R.id.take_car_date_xt);
        vehiclePurchaseTax_pb = (TextView) findViewById(R.id.vehiclePurchaseTax_pb);
        vehiclePurchaseTax_xt = (TextView) findViewById(R.id.vehiclePurchaseTax_xt);
        img_default8 = (ImageView) findViewById(R.id.img_default8);
        img_default9 = (ImageView) findViewById(R.id.img_default9);


        // showData also fires the network request, so the date fields are filled after the intent
        // data, whenever the response arrives.
        if (getIntent() != null) {
            getCarInfo = getIntent().getParcelableExtra("getCarInfo");
            showData();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GetTruckTrailerActivity.class);
                intent.putExtra("isUptate", true);
                intent.putExtra("getCarInfo", getCarInfo);
                // Request code 0 matches the case in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the screen showing the values it already had.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
            }
        }
    }


    /**
     * Fills each view only when its value is present; a null record shows the dataGainFailed toast
     * and sends no request.
     */
    private void showData() {
        if (getCarInfo == null) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            if (!TextUtils.isEmpty(getCarInfo.getTrailerVin())) {
                frame_num.setText(getCarInfo.getTrailerVin());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTrailerLicense())) {
                car_num.setText(getCarInfo.getTrailerLicense());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTrailerCarriageType())) {
                car_camionnette.setText(getCarInfo.getTrailerCarriageType());
            }
            if (getCarInfo.getTrailerLength() != null) {
                // Units are appended to the raw numbers, so a length of 13 reads "13(米)" and a
                // volume of 40 reads "40(m³)".
                car_length.setText(getCarInfo.getTrailerLength() + "(米)");
            }
            if (getCarInfo.getTrailerVolume() != null) {
                car_volume.setText(getCarInfo.getTrailerVolume() + "(m³)");
            }
            if (getCarInfo.getTrailerLoad() != null) {
                car_load.setText(getCarInfo.getTrailerLoad() + "(T)");
            }


            if (getCarInfo.getVehiclePurchaseTax() != null) {
                vehiclePurchaseTax_pb.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            if (getCarInfo.getVehiclePurchaseTax2() != null) {
                vehiclePurchaseTax_xt.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax2()));
            }

            // Each expiry text is set only when its picture id is non-zero, and is cut to the
            // first 10 characters of the end time, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd";
            // here the end time must be non-null and at least 10 characters long.
            if (getCarInfo.getTrailerLicensePic() != 0) {
                xingshi_time.setText(getCarInfo.getTrailerLicenseEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerLicensePic(), true), img_default1);
            }
            if (getCarInfo.getTrailerTransportLicensePic() != 0) {
                yunshu_time.setText(getCarInfo.getTrailerTransportLicenseEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerTransportLicensePic(), true), img_default2);
            }
            if (getCarInfo.getTrailerInsurancePic() != 0) {
                baoxian_time.setText(getCarInfo.getTrailerInsuranceEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerInsurancePic(), true), img_default3);
            }
            // The photo slots use the truck photo getters; a null or non-positive id leaves its
            // slot untouched.
            if (getCarInfo.getTruckHeadPic() != null && getCarInfo.getTruckHeadPic() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckHeadPic(), true), img_default4);
            }
            if (getCarInfo.getTruckLeftPic() != null && getCarInfo.getTruckLeftPic() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLeftPic(), true), img_default5);
            }
            if (getCarInfo.getTruckRightPic() != null && getCarInfo.getTruckRightPic() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckRightPic(), true), img_default6);
            }
            if (getCarInfo.getTruckBackPic() != null && getCarInfo.getTruckBackPic() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckBackPic(), true), img_default7);
            }
            if (getCarInfo.getDeliveryReceitpPic() != null && getCarInfo.getDeliveryReceitpPic() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic(), true), img_default8);
            }
            if (getCarInfo.getDeliveryReceitpPic2() != null && getCarInfo.getDeliveryReceitpPic2() > 0) {
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic2(), true), img_default9);
            }
            // Pick-up dates come only from the server, keyed by this record's id, not from the
            // passed record.
            getTrailerTakeCarDate(getCarInfo.getId());
        }
    }


    /**
     * Requests the purchase entries linked to the trailer id and writes their pick-up dates; on
     * failure only the request_failed toast appears, and the date fields keep their defaults.
     */
    private void getTrailerTakeCarDate(long id) {
        OkHttpUtils.get(NetURL.getTrailerTakeCarDate(id), null, new OkHttpUtils.JsonCallback<GetCarListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarListEntity response) {
                // A false result shows the server's message; a true result with a null or empty
                // list changes nothing.
                if (response.isResult()) {
                    if (response.getList() != null && response.getList().size() > 0) {
                        for (GetCarInfo getCarInfo : response.getList()) {
                            // Type 3 fills the _pb date and type 4 the _xt date, and other types
                            // are skipped; if several entries share a type, the last one's date
                            // stays on screen.
                            if (getCarInfo.getTruckPurchaseType() == 3) {
                                if (getCarInfo.getTruckPurchaseListDistribution() != null && !TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                                    take_car_date_pb.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
                                }
                            } else if (getCarInfo.getTruckPurchaseType() == 4) {
                                if (getCarInfo.getTruckPurchaseListDistribution() != null && !TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                                    take_car_date_xt.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
                                }
                            }
                        }
                    }
                } else {
                    T.show(context, response.getMessage());
                }
            }
        });
    }
}
