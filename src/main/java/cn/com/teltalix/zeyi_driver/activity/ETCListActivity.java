/*
 * Shows one ETC card for a vehicle, passed as a CarBandDevice parcelable in the intent. Only the
 * first card in its ETC list is shown. Each empty or missing field falls back to the "no" string.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.CarBandDevice;
import cn.com.teltalix.zeyi_driver.net.bean.ETCS;
import cn.com.teltalix.zeyi_driver.utils.T;

/**
 * 文件描述: ETC列表
 */
public class ETCListActivity extends BActivity {

    private ImageView img_back;
    private TextView card_num;
    private TextView card_money;
    private TextView card_organization;
    private TextView card_type;
    private TextView supplier;
    private TextView card_remak;
    private TextView provinceName;
    private TextView cityName;
    private CarBandDevice carBandDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_etc);
        initView();
    }
    public void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        card_num = (TextView) findViewById(R.id.card_num);
        card_money = (TextView) findViewById(R.id.card_money);
        card_organization = (TextView) findViewById(R.id.card_organization);
        card_type = (TextView) findViewById(R.id.card_type);
        card_remak = (TextView) findViewById(R.id.card_remak);
        supplier= (TextView) findViewById(R.id.supplier);
        provinceName= (TextView) findViewById(R.id.provinceName);
        cityName= (TextView) findViewById(R.id.cityName);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing parcel and an empty or null ETC list both end in the same toast, and no data
        // is filled in.
        carBandDevice = getIntent().getParcelableExtra("carBandDevice");
        if(carBandDevice != null){
            if(carBandDevice.getETC()!= null && !carBandDevice.getETC().isEmpty()){
                showData(carBandDevice.getETC().get(0));
            }else{
                T.show(context,"暂无ETC信息");
            }
        }else{
            T.show(context,"暂无ETC信息");
        }
    }
    /**
     * A null card only shows a toast. Otherwise each text field uses its value, or the "no" string
     * when the value is empty. Supplier and organization are checked for null before their names
     * are read. The balance is always shown via String.valueOf, e.g. 12.5 gives "12.5".
     */
    public void showData(ETCS etc){
        if (etc == null) {
            T.show(context,getString(R.string.dataGainFailed));
        } else {
            if (!TextUtils.isEmpty(etc.getCardNumber())) {
                card_num.setText(etc.getCardNumber());
            } else {
                card_num.setText(getString(R.string.no));
            }
            card_money.setText(String.valueOf(etc.getBalance()));
            if (etc.getSupplier() != null && !TextUtils.isEmpty(etc.getSupplier().getName())) {
                supplier.setText(etc.getSupplier().getName());
            }else{
                supplier.setText(getString(R.string.no));
            }
            if (etc.getOrg() != null && !TextUtils.isEmpty(etc.getOrg().getName())) {
                card_organization.setText(etc.getOrg().getName());
            }else{
                card_organization.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(etc.getProvinceName())) {
                provinceName.setText(etc.getProvinceName());
            }else{
                provinceName.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(etc.getCityName())) {
                cityName.setText(etc.getCityName());
            }else{
                cityName.setText(getString(R.string.no));
            }
            // Type 1 shows an A card and 2 a B card; any other value leaves card_type as laid out.
            switch (etc.getType()){
                case 1:
                    card_type.setText("A卡");
                    break;
                case 2:
                    card_type.setText("B卡");
                    break;
            }
            if(!TextUtils.isEmpty(etc.getRemark())){
                card_remak.setText(etc.getRemark());
            }else {
                card_remak.setText(getString(R.string.no));
            }
        }
    }
}
