/*
 * Shows a truck head's registration details and document photos from a GetCarInfo passed as the
 * intent extra "getCarInfo", and lets the driver open GetTruckHeadActivity to edit them. onCreate
 * inflates the layout and calls initView. initView binds every view, reads the extra, fills the
 * screen through showData and then wires the back and edit buttons. The edit screen gets the same
 * object with "isUptate" set to true under request code 0. When it returns RESULT_OK for that
 * code, this screen closes, since nothing here reloads the record.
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
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.T;

public class GetTruckHeadInfoActivity extends BActivity {
    private ImageView img_back;
    /**
     * Text fields filled by showData; any field whose value is missing keeps what the layout shows
     * by default.
     */
    private TextView frame_num,//车辆架构号
            car_num,//车牌号
    car_load,
            vehiclePurchaseTax,
            take_car_date,//提车时间
    xingshi_time,//行驶证有效期
    yunshu_time,//运输证有效期
    baoxian_time,//保险有效期
    tv_update;//修改信息
    /**
     * Picture slots filled by showData: 1 to 3 hold the driving licence, transport licence and
     * insurance pictures, 4 to 7 the head, left, right and back photos, and 8 the delivery
     * receipt.
     */
    private ImageView img_default1, img_default2, img_default3, img_default4, img_default5, img_default6, img_default7, img_default8;
    /**
     * Record read from the intent; it stays null when the extra is absent and is handed unchanged
     * to the edit screen.
     */
    private GetCarInfo getCarInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_head_info);
        initView();
    }

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        frame_num = (TextView) findViewById(R.id.frame_num);
        car_num = (TextView) findViewById(R.id.car_num);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);
        img_default4 = (ImageView) findViewById(R.id.img_default4);
        img_default5 = (ImageView) findViewById(R.id.img_default5);
        img_default6 = (ImageView) findViewById(R.id.img_default6);
        img_default7 = (ImageView) findViewById(R.id.img_default7);
        img_default8 = (ImageView) findViewById(R.id.img_default8);

        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);
        tv_update = (TextView) findViewById(R.id.tv_update);
        take_car_date = (TextView) findViewById(R.id.take_car_date);

        vehiclePurchaseTax = (TextView) findViewById(R.id.vehiclePurchaseTax);

        car_load = (TextView) findViewById(R.id.car_load);

        // The record is read and shown before the click listeners are set, so the edit button
        // forwards whatever was received, null included.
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
                Intent intent = new Intent(context, GetTruckHeadActivity.class);
                intent.putExtra("isUptate", true);
                intent.putExtra("getCarInfo", getCarInfo);
                // Request code 0 is the one onActivityResult checks to close this screen after a
                // successful edit.
                startActivityForResult(intent, 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit leaves this screen open with the original values; only RESULT_OK with
        // code 0 finishes it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
            }
        }
    }


    /**
     * Copies the record into the views, touching each one only when its source value is present,
     * so a partial record leaves other fields at their layout defaults; a null record shows only
     * the dataGainFailed toast.
     */
    private void showData() {
        if (getCarInfo == null) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            if (!TextUtils.isEmpty(getCarInfo.getTruckVin())) {
                frame_num.setText(getCarInfo.getTruckVin());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckLicense())) {
                car_num.setText(getCarInfo.getTruckLicense());
            }
            if (getCarInfo.getTruckLoad() != null) {
                // The load gets a tonne suffix, so a load of 30 reads "30(T)".
                car_load.setText(getCarInfo.getTruckLoad() + "(T)");
            }
            if (getCarInfo.getVehiclePurchaseTax() != null) {
                vehiclePurchaseTax.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            // Keeps the first 10 characters of the pick-up time, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd"; the value needs at least 10 characters.
            if (getCarInfo.getTruckPurchaseListDistribution() != null && !TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                take_car_date.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
            }
            // Document pictures are tested against 0 rather than null, and each expiry text is set
            // only together with its picture, so an expiry without a picture id is not shown; an
            // empty expiry sets the text to "".
            if (getCarInfo.getTruckLicensePic() != 0) {
                xingshi_time.setText(TextUtils.isEmpty(getCarInfo.getTruckLicenseEndTime()) ? "" : getCarInfo.getTruckLicenseEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLicensePic(), true), img_default1);
            }
            if (getCarInfo.getTruckTransportLicensePic() != 0) {
                yunshu_time.setText(TextUtils.isEmpty(getCarInfo.getTruckTransportLicenseEndTime()) ? "" : getCarInfo.getTruckTransportLicenseEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckTransportLicensePic(), true), img_default2);
            }
            if (getCarInfo.getTruckInsurancePic() != 0) {
                baoxian_time.setText(TextUtils.isEmpty(getCarInfo.getTruckInsuranceEndTime()) ? "" : getCarInfo.getTruckInsuranceEndTime().substring(0, 10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckInsurancePic(), true), img_default3);
            }
            // Photo ids are nullable and must be positive before an image URL is built; null or
            // zero leaves the slot untouched.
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
        }
    }

}
