/*
 * Shows pickup details for two kinds of record tied to one order and lets the driver go on to the
 * pickup step. initView reads a GetCarInfo from the launching intent and, if it has a non-zero id,
 * fetches the related records from NetURL.getTrailerTakeCarDate. The callback fills the _pb views
 * from records of type 3 and the _xt views from records of type 4. The take-car button passes the
 * intent's record to GetTruckTrailerActivity, and a RESULT_OK from that screen closes this one
 * too.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarListEntity;
import cn.com.teltalix.zeyi_driver.utils.T;

import okhttp3.Call;

public class TakeTrailerMessageActivity extends BActivity implements View.OnClickListener{
    private ImageView img_back;
    /**
     * Views ending in _xt show a type-4 record and those ending in _pb a type-3 record. Any field
     * with no data keeps the layout's text.
     */
    private TextView contact_name_xt;
    private TextView contact_phone_xt;
    private TextView address_xt;
    private TextView take_car_date_xt;
    private TextView contact_name_pb;
    private TextView contact_phone_pb;
    private TextView address_pb;
    private TextView take_car_date_pb;
    private Button btn_take_car;
    /**
     * Record received from the intent. This is what the take-car button forwards, not any record
     * from the fetched list.
     */
    private GetCarInfo getCarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_trailer_message);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        contact_name_pb = (TextView) findViewById(R.id.contact_name_pb);
        contact_phone_pb = (TextView) findViewById(R.id.contact_phone_pb);
        address_pb = (TextView) findViewById(R.id.address_pb);
        take_car_date_pb = (TextView) findViewById(R.id.take_car_date_pb);
        contact_name_xt = (TextView) findViewById(R.id.contact_name_xt);
        contact_phone_xt = (TextView) findViewById(R.id.contact_phone_xt);
        address_xt = (TextView) findViewById(R.id.address_xt);
        take_car_date_xt = (TextView) findViewById(R.id.take_car_date_xt);
        btn_take_car = (Button) findViewById(R.id.btn_take_car);
        if (getIntent() != null) {
            getCarInfo = getIntent().getParcelableExtra("getCarInfo");
            // A missing record or an id of 0 shows a toast and returns before the click listeners
            // below are set, so neither button responds on that screen.
            if (getCarInfo == null || getCarInfo.getId() == 0) {
                T.show(context, getString(R.string.dataGainFailed));
                return;
            }
            // The request runs asynchronously, and the views stay as laid out until the callback
            // fills them.
            getTrailerTakeCarDate(getCarInfo.getId());
        }
        img_back.setOnClickListener(this);
        btn_take_car.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_take_car:
                Intent intent = new Intent(context, GetTruckTrailerActivity.class);
                intent.putExtra("getCarInfo", getCarInfo);
                // Request code 0 is the one matched in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with request code 0 closes this screen. A cancel from the pickup screen
        // returns here unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void getTrailerTakeCarDate(long id) {
        // Passes no query parameters, because the id is part of the URL built by NetURL.
        OkHttpUtils.get(NetURL.getTrailerTakeCarDate(id), null, new OkHttpUtils.JsonCallback<GetCarListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetCarListEntity entity) {
                if (entity.isResult()) {
                    // A null or empty list fills nothing and shows no message.
                    if (entity.getList() != null && entity.getList().size() > 0) {
                        // The loop variable shadows the field of the same name, so the field keeps
                        // the intent's record. Records of type 3 or 4 write their views in turn,
                        // so when there are several of one type, the last one's non-empty fields
                        // win. Other types are skipped.
                        for (GetCarInfo getCarInfo : entity.getList()) {
                            if (getCarInfo.getTruckPurchaseType() == 3) {
                                if (getCarInfo.getTruckPurchaseListDistribution() != null) {
                                    // Each field is written only when non-empty, so a blank value
                                    // keeps whatever text the view already had.
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                                        // Shows the first ten characters of the date string, so
                                        // the value must be at least ten characters long.
                                        take_car_date_pb.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact())) {
                                        contact_name_pb.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact());
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone())) {
                                        contact_phone_pb.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone());
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress())) {
                                        address_pb.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress());
                                    }
                                }
                            } else if (getCarInfo.getTruckPurchaseType() == 4) {
                                // Same field-by-field fill as type 3, but into the _xt views.
                                if (getCarInfo.getTruckPurchaseListDistribution() != null) {
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                                        take_car_date_xt.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact())) {
                                        contact_name_xt.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact());
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone())) {
                                        contact_phone_xt.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone());
                                    }
                                    if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress())) {
                                        address_xt.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A server-side failure shows the server's message and leaves all views as
                    // they are.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }
}
