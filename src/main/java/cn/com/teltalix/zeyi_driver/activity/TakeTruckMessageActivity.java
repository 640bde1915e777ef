/*
 * Shows the pickup details carried by a GetCarInfo in the launching intent, without any network
 * request, and opens the matching pickup screen for it. initView reads the record and showData
 * fills the title and contact fields. The take-car button chooses the next screen by the record's
 * type, and a RESULT_OK returned with request code 0 closes this screen as well.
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
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.utils.T;

public class TakeTruckMessageActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView title;
    private TextView contact_name;
    private TextView contact_phone;
    private TextView address;
    private TextView take_car_date;
    private Button   btn_take_car;
    /**
     * Record from the intent. It may be null, which onClick checks before reading its type.
     */
    private GetCarInfo getCarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_truck_message);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        contact_name = (TextView) findViewById(R.id.contact_name);
        contact_phone = (TextView) findViewById(R.id.contact_phone);
        address = (TextView) findViewById(R.id.address);
        take_car_date = (TextView) findViewById(R.id.take_car_date);
        btn_take_car = (Button) findViewById(R.id.btn_take_car);
        if (getIntent() != null) {
            getCarInfo = getIntent().getParcelableExtra("getCarInfo");
            // The listeners below are set after showData whether or not the record was usable.
            showData();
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
                // Only types 1 and 2 open a screen, and any other type makes the button do
                // nothing. Both use request code 0, so a RESULT_OK from either also closes this
                // screen. Without a record the button only repeats the failure toast.
                if (getCarInfo == null) {
                    T.show(context, getString(R.string.dataGainFailed));
                    break;
                }
                switch (getCarInfo.getTruckPurchaseType()) {
                    case 1:
                        Intent intent = new Intent(context, GetTruckHeadActivity.class);
                        intent.putExtra("getCarInfo", getCarInfo);
                        startActivityForResult(intent, 0);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, GetTruckCarActivity.class);
                        intent2.putExtra("getCarInfo", getCarInfo);
                        startActivityForResult(intent2, 0);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed pickup screen closes this one too, while a cancel returns here.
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

    private void showData() {
        // A null record or an id of 0 counts as no data: a toast is shown and every view keeps its
        // layout text.
        if (getCarInfo == null || getCarInfo.getId() == 0) {
            T.show(context, getString(R.string.dataGainFailed));
            return;
        }
        // Types 1 and 2 each set a fixed title string, and any other type keeps the layout's
        // title.
        switch (getCarInfo.getTruckPurchaseType()) {
            case 1:
                title.setText("牵引车信息");
                break;
            case 2:
                title.setText("载货车信息");
                break;
        }

        // Without a distribution record, only the title is set. Each field is copied only when
        // non-empty, and the date shows its first ten characters, which needs a string of at least
        // that length.
        if (getCarInfo.getTruckPurchaseListDistribution() != null) {
            if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate())) {
                take_car_date.setText(getCarInfo.getTruckPurchaseListDistribution().getTakeCarDate().substring(0, 10));
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact())) {
                contact_name.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContact());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone())) {
                contact_phone.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierContactPhone());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress())) {
                address.setText(getCarInfo.getTruckPurchaseListDistribution().getSupplierAddress());
            }
        }
    }
}
