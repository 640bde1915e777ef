/*
 * Lets the user pick a province and then one of its cities from a single list, and returns both to
 * the caller as "provinceData" and "provinceCity". Both levels come from the region-code endpoint:
 * provinces go into provinces and cities go into cities. provinceCities is what the adapter shows,
 * and its contents switch from the provinces to the chosen province's cities. isFrist tells which
 * step a tap belongs to: the first tap picks the province and refilters the list, and the second
 * tap returns the result.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.SelectProvinceCityAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetProvinceCityEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SelectCityActivity extends BActivity {
    private TextView province, city;
    private View v1, v2;
    private Context context;
    private ListView list_province_city;
    private SelectProvinceCityAdapter adapter;
    private List<ProvinceCity> provinceCities;// 页面显示的省市列表
    private List<ProvinceCity> provinces;// 省
    private List<ProvinceCity> cities;// 市
    /**
     * True until a province is tapped. It decides both what a tap means and whether arriving
     * cities go into the shown list.
     */
    private boolean isFrist = true;
    /**
     * Code of the chosen province, matched against each city's parent code; it stays -1 until a
     * province is chosen.
     */
    private long provniceCode = -1;
    private int cityCode = -1;
    private ImageView img_back;
    /**
     * Kept from the first tap so the second tap can return it together with the city.
     */
    private ProvinceCity provinceData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initView();
        // Both sets load at start and independently: type 1 fills provinces and the shown list,
        // any other type fills cities. Cities are filtered locally on a province click; when that
        // response arrives after the click, it adds the chosen province's cities to the list.
        getProvince(1);
        getProvince(10);
    }


    public void initView(){
        context=this;
        provinceCities=new ArrayList<ProvinceCity>();
        provinces=new ArrayList<ProvinceCity>();
        cities=new ArrayList<ProvinceCity>();
        province= (TextView) this.findViewById(R.id.province);
        city= (TextView) this.findViewById(R.id.city);
        list_province_city= (ListView) this.findViewById(R.id.list_province_city);
        v1=this.findViewById(R.id.v1);
        v2=this.findViewById(R.id.v2);
        img_back= (ImageView) findViewById(R.id.img_back);
        // The adapter shows provinceCities, so changing that list's contents switches the display
        // between provinces and cities.
        adapter = new SelectProvinceCityAdapter(context, provinceCities);
        list_province_city.setAdapter(adapter);
        list_province_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFrist) {
                    if (provinceCities.size() > 0 || provinceCities != null) {
                        provinceCities.clear();
                    }
                    // On this step the shown list holds the provinces in the same order, so
                    // position indexes provinces directly.
                    provinceData=provinces.get(position);
                    // Updates the header: the province label gets the chosen name and turns black,
                    // and the city label becomes visible.
                    province.setText(provinces.get(position).getName());
                    v1.setVisibility(View.GONE);
                    province.setTextColor(Color.BLACK);
                    city.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    provniceCode = provinces.get(position).getCode();
                    // The step advances with the province; its cities fill the list now or when they arrive.
                    isFrist = false;
                    // Example: a province with code 110000 keeps only the cities whose parent code
                    // is 110000. If cities has not loaded yet, nothing is added here, and
                    // getProvince's city branch adds them when they arrive.
                    for (ProvinceCity provinceCity : cities
                            ) {
                        if (provniceCode == provinceCity.getParentCode()) {
                            provinceCities.add(provinceCity);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top so the city list starts at its first entry.
                    list_province_city.setSelection(0);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("provinceData",provinceData);
                    // On this step, position indexes the filtered city list.
                    intent.putExtra("provinceCity",provinceCities.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 获取省or市
     */
    public void getProvince(final int type){
        // A fresh map is built for each call, because both loads are started together with
        // different types.
        Map<String,String> params=new HashMap<String,String>();
        params.put("type",String.valueOf(type));
        // A page size of 10000 is requested so each level arrives in one response without paging.
        params.put("pageSize","10000");
        OkHttpUtils.get("https://freight.example/api/pub/regionCode",params,new OkHttpUtils.JsonCallback<GetProvinceCityEntity>(){
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(SelectCityActivity.this,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetProvinceCityEntity getProvinceCityEntity) {
                if (getProvinceCityEntity.isResult()) {
                    // Provinces also go straight into the shown list, because the first step
                    // displays them.
                    if (type==1){
                        for (ProvinceCity provinceCity : getProvinceCityEntity.getList()){
                            provinces.add(provinceCity);
                            provinceCities.add(provinceCity);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        for (ProvinceCity provinceCity : getProvinceCityEntity.getList()){
                            cities.add(provinceCity);
                            // A city is shown only if a province is already chosen and the city
                            // belongs to it; every city is still kept in cities for later
                            // filtering.
                            if (!isFrist && provniceCode == provinceCity.getParentCode()) {
                                provinceCities.add(provinceCity);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    T.show(context,getProvinceCityEntity.getMessage());
                }
            }
        });

    }
}
