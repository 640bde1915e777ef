/*
 * Fills a detail screen from one OilCard passed as the oilCard extra, falling back to the
 * R.string.no text for blank optional fields. initView binds the views, reads the extra and calls
 * showData. showData either fills the fields or, when the card is missing or has id 0, shows the
 * failure string instead. The back image finishes the screen through onClick.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.OilCard;
import cn.com.teltalix.zeyi_driver.utils.T;

/**
 * 油卡信息 GasolineCardInfoActivity
 */
public class GasolineCardInfoActivity extends BActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView card_num,supplier,card_money,card_organization,card_type,card_remak,card_last_time;
    private OilCard oilCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasoline_card_info);
        initView();
    }

    private void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        card_num = (TextView) findViewById(R.id.card_num);
        supplier = (TextView) findViewById(R.id.supplier);
        card_money = (TextView) findViewById(R.id.card_money);
        card_organization = (TextView) findViewById(R.id.card_organization);
        card_type = (TextView) findViewById(R.id.card_type);
        card_remak = (TextView) findViewById(R.id.card_remak);
        card_last_time = (TextView) findViewById(R.id.card_last_time);

        if (getIntent() != null){
            oilCard = getIntent().getParcelableExtra("oilCard");
            showData();
        }
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
        }
    }

    public void showData(){
        // An id of 0 is treated the same as no card, so a parcel without an id shows the failure
        // notice and leaves the layout's default texts.
        if (oilCard != null && oilCard.getId() != 0){
            card_num.setText(oilCard.getCardNumber());
            // Supplier and organization may each be null or have a blank name, and either case
            // shows the R.string.no text.
            if (oilCard.getSupplier() != null && !TextUtils.isEmpty(oilCard.getSupplier().getName())){
                supplier.setText(oilCard.getSupplier().getName());
            }else {
                supplier.setText(getString(R.string.no));
            }
            if (oilCard.getOrg() != null && !TextUtils.isEmpty(oilCard.getOrg().getName())){
                card_organization.setText(oilCard.getOrg().getName());
            }else {
                card_organization.setText(getString(R.string.no));
            }
            // String.valueOf turns the amount into text, because an int passed straight to setText
            // would be read as a resource id.
            card_money.setText(String.valueOf(oilCard.getLatestChargeAmount()));
            // Types 1 to 3 each map to a fixed label, and any other value leaves card_type with
            // whatever text the layout set.
            switch (oilCard.getType()){
                case 1:
                    card_type.setText("中石油");
                    break;
                case 2:
                    card_type.setText("中石化");
                    break;
                case 3:
                    card_type.setText("汇通天下");
                    break;
            }
            // A null or empty remark also falls back to the R.string.no text, like supplier and
            // organization.
            if (!TextUtils.isEmpty(oilCard.getRemark())){
                card_remak.setText(oilCard.getRemark());
            }else {
                card_remak.setText(getString(R.string.no));
            }

            card_last_time.setText(oilCard.getLatestChargeTime());
        }else {
            T.show(context,getString(R.string.dataGainFailed));
        }
    }
}
