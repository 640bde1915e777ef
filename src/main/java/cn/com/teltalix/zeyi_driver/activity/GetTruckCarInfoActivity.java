/*
 * Displays a received truck's details and document photos from a GetCarInfo passed as the
 * getCarInfo extra, and offers an edit path. initView binds the views, reads the extra and calls
 * showData. showData fills each field only when its value is present, so blank data keeps the
 * layout's defaults. The update button reopens the same data in GetTruckCarActivity with isUptate
 * set, and a RESULT_OK reply to that request closes this screen as well.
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

/**
 * 收货界面 GetTruckCarInfoActivity
 */
public class GetTruckCarInfoActivity extends BActivity {

    private ImageView img_back;
    private TextView tv_update;
    private TextView frame_num,car_num,car_camionnette,car_length,car_load,car_volume,xingshi_time,
            yunshu_time,baoxian_time,take_car_date,vehiclePurchaseTax;
    private ImageView img_default1,img_default2,img_default3,img_default4,img_default5,img_default6,
            img_default7,img_default8;

    private GetCarInfo getCarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_car_info);
        initView();
    }

    public void initView(){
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
        img_default8 = (ImageView) findViewById(R.id.img_default8);
        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);
        tv_update = (TextView) findViewById(R.id.tv_update);
        take_car_date = (TextView) findViewById(R.id.take_car_date);
        vehiclePurchaseTax = (TextView) findViewById(R.id.vehiclePurchaseTax);
        if (getIntent() != null){
            getCarInfo = getIntent().getParcelableExtra("getCarInfo");
            showData();
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GetTruckCarActivity.class);
                intent.putExtra("isUptate",true);
                intent.putExtra("getCarInfo",getCarInfo);
                // Request code 0 is the only code that onActivityResult acts on.
                startActivityForResult(intent,0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out of the edit screen, keeps
        // this screen open, and the returned data intent is never read.
        if (Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case 0:
                    finish();
                    break;
            }

        }
    }

    private void showData(){
        // A null parcel shows the failure string and leaves every view at its layout default.
        if (getCarInfo == null){
            T.show(context,getString(R.string.dataGainFailed));
        }else {
            if (!TextUtils.isEmpty(getCarInfo.getTruckVin())){
                frame_num.setText(getCarInfo.getTruckVin());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckLicense())){
                car_num.setText(getCarInfo.getTruckLicense());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckCarriageType())){
                car_camionnette.setText(getCarInfo.getTruckCarriageType());
            }
            // Length, volume and load are nullable and get a unit suffix added to the value, so a
            // length of 9.6 is shown as 9.6 followed by the metre suffix.
            if (getCarInfo.getTruckLength() != null){
                car_length.setText(getCarInfo.getTruckLength()+"(米)");
            }
            if (getCarInfo.getTruckVolume() != null){
                car_volume.setText(getCarInfo.getTruckVolume()+"(m³)");
            }
            if (getCarInfo.getTruckLoad() != null){
                car_load.setText(getCarInfo.getTruckLoad()+"(T)");
            }
            // Only the first ten characters of the take-car date are kept, so a value in
            // yyyy-MM-dd HH:mm:ss form shows as yyyy-MM-dd. The string needs at least ten
            // characters or substring throws.
            if (getCarInfo.getTruckPurchaseListDistribution() != null && !TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())){
                take_car_date.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0,10));
            }
            // String.valueOf sets the tax as text rather than passing a number to a numeric
            // setText overload.
            if (getCarInfo.getVehiclePurchaseTax() != null){
                vehiclePurchaseTax.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            // The three licence pictures are checked against 0. A non-zero id is taken to mean the
            // matching end time is present too, since that time is cut to its first ten characters
            // in the same branch.
            if (getCarInfo.getTruckLicensePic() != 0){
                xingshi_time.setText(getCarInfo.getTruckLicenseEndTime().substring(0,10));
                // NetURL.getImageUrl builds the address from the picture id, and ImageLoader puts
                // the image into the numbered placeholder. img_default1 to img_default3 follow the
                // truck license, transport license and insurance getters.
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLicensePic(),true),img_default1);
            }

            if (getCarInfo.getTruckTransportLicensePic() != 0){
                yunshu_time.setText(getCarInfo.getTruckTransportLicenseEndTime().substring(0,10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckTransportLicensePic(),true),img_default2);
            }

            if (getCarInfo.getTruckInsurancePic() != 0){
                baoxian_time.setText(getCarInfo.getTruckInsuranceEndTime().substring(0,10));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckInsurancePic(),true),img_default3);
            }

            // The body photos and the delivery receipt use nullable ids and need a value above 0,
            // so a null or non-positive id leaves the placeholder image unchanged.
            if (getCarInfo.getTruckHeadPic() != null && getCarInfo.getTruckHeadPic() > 0){
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckHeadPic(),true),img_default4);
            }

            if (getCarInfo.getTruckLeftPic() != null && getCarInfo.getTruckLeftPic() > 0){
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckLeftPic(),true),img_default5);
            }

            if (getCarInfo.getTruckRightPic() != null && getCarInfo.getTruckRightPic() > 0){
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckRightPic(),true),img_default6);
            }

            if (getCarInfo.getTruckBackPic() != null && getCarInfo.getTruckBackPic() > 0){
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckBackPic(),true),img_default7);
            }

            if (getCarInfo.getDeliveryReceitpPic() != null && getCarInfo.getDeliveryReceitpPic() > 0){
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic(),true),img_default8);
            }

        }
    }
}
