/*
 * Shows the oil cards bound to one vehicle as a list that cannot be refreshed, and opens a detail
 * screen for the tapped card. The CarBandDevice arrives as a Parcelable extra. Its cards are
 * copied into oilCardList, the same list the adapter was built on, so one notify redraws them.
 * Tapping a row passes that OilCard on under the key oilCard.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.GasolineCardAdapter;
import cn.com.teltalix.zeyi_driver.net.bean.CarBandDevice;
import cn.com.teltalix.zeyi_driver.net.bean.OilCard;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡信息 GasolineCardActivity
 */
public class GasolineCardActivity extends BActivity implements View.OnClickListener{

    private ImageView img_back;
    private CarBandDevice carBandDevice;
    private List<OilCard> oilCardList;
    private PullToRefreshListView gasoline_card_list;
    private GasolineCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasoline_card);
        initView();
    }

    public void initView(){
        oilCardList = new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        gasoline_card_list = (PullToRefreshListView) findViewById(R.id.gasoline_card_list);
        // Pull gestures are off, so the list only ever holds the cards from the intent and nothing
        // reloads them.
        gasoline_card_list.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter keeps this list instance, which is why later adds to oilCardList show up
        // after notifyDataSetChanged.
        adapter = new GasolineCardAdapter(context,oilCardList);
        gasoline_card_list.setAdapter(adapter);
        carBandDevice = getIntent().getParcelableExtra("carBandDevice");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing device and a device with a null or empty card list end the same way: the same
        // notice, an empty list and no item click listener.
        if (carBandDevice != null){
            if (carBandDevice.getOilCard() != null && carBandDevice.getOilCard().size() > 0){
                for (OilCard oilCard: carBandDevice.getOilCard()){
                    oilCardList.add(oilCard);
                }
                adapter.notifyDataSetChanged();
                gasoline_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context,GasolineCardInfoActivity.class);
                        // The click position is treated as one past the card index, as with a
                        // header row ahead of the items, so a tap at position 1 opens
                        // oilCardList.get(0).
                        intent.putExtra("oilCard",oilCardList.get(position-1));
                        startActivity(intent);
                    }
                });
            }else {
                T.show(context,"暂无油卡信息");
            }
        }else {
            T.show(context,"暂无油卡信息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
