/*
 * Finds a driver by an 11-character phone number and binds that driver to the truck named by the
 * "truckId" extra. The driver is bound as primary or secondary according to the "isPrimary" extra.
 * A search clears the list and calls getDriverList(), whose reply adds at most one driver, and
 * tapping that row's check runs bindDriver() with the row's position. A successful bind raises
 * SettingFragment.isRefresh and CarManageFragment.isRefreshed, sets RESULT_OK and closes the
 * screen. A failed or rejected bind keeps the screen open.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.BindDriverAdapter;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.SettingFragment;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverFromPhone;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverFromPhoneEntity;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BindDriverActivity extends BActivity implements View.OnClickListener{
    private ImageView img_back,img_clear;
    private EditText driver_phone;
    private TextView tv_search;

    private PullToRefreshListView driver_list;

    private BindDriverAdapter adapter;
    /**
     * Created before the truckId check, so it is never null even when the views are left unbound.
     */
    private List<GetDriverFromPhone> lists;
    private long truckId;
    /**
     * Defaults to true when the extra is absent, and is posted as the text "true" or "false".
     */
    private boolean isPrimary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_driver);
        initView();
    }

    public void initView(){
        lists = new ArrayList<>();
        if(getIntent()!=null){
            truckId = getIntent().getLongExtra("truckId",-1);
            isPrimary = getIntent().getBooleanExtra("isPrimary",true);
        }
        // On a missing truck id no view is bound and no listener is set, so neither search nor
        // bind can run.
        if(truckId==-1){
            T.show(context,getString(R.string.dataGainFailed));
        }else {
            img_back = (ImageView) findViewById(R.id.img_back);
            img_clear = (ImageView) findViewById(R.id.img_clear);
            driver_phone = (EditText) findViewById(R.id.driver_phone);
            tv_search = (TextView) findViewById(R.id.tv_search);

            driver_list = (PullToRefreshListView) findViewById(R.id.driver_list);
            // Pulling is disabled because rows come only from a search.
            driver_list.setMode(PullToRefreshBase.Mode.DISABLED);
            adapter = new BindDriverAdapter(context, lists);
            driver_list.setAdapter(adapter);
            adapter.setOnCheckLister(new BindDriverAdapter.OnCheckLister() {
                @Override
                public void onCheck(int position) {
                    bindDriver(position);
                }
            });

            tv_search.setOnClickListener(this);
            img_back.setOnClickListener(this);
            img_clear.setOnClickListener(this);
        }
    }

    public void bindDriver(int position){
        Map<String,String> params = new HashMap<>();
        params.put("truckId",String.valueOf(truckId));
        // position indexes lists, which after a search holds the single found driver at position
        // 0.
        params.put("driverId",String.valueOf(lists.get(position).getId()));
        params.put("isPrimary",String.valueOf(isPrimary));
        showDialog();
        // The progress dialog is closed in both callbacks before any other step, so it never stays
        // open after a reply or failure.
        OkHttpUtils.post("https://freight-api.example/api/mobile/driver/truck/bindDriver", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    SettingFragment.isRefresh=true;
                    // Both branches raise the same flag; only the success message differs.
                    if(isPrimary){
                        T.show(context, getString(R.string.bindPrimaryDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                    }else{
                        T.show(context, getString(R.string.bindSecondDriverSuccess));
                        CarManageFragment.isRefreshed = true;
                    }
                    setResult(RESULT_OK);
                    finish();
                }else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    public void getDriverList(String phone){
        // Sends the phone as the single query parameter "phone". The reply's data is one driver,
        // not a list.
        OkHttpUtils.get("https://freight-api.example/api/mobile/driver/findByPhone", "phone",phone, new OkHttpUtils.JsonCallback<GetDriverFromPhoneEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetDriverFromPhoneEntity entity) {
                if(entity.isResult()){
                    // A successful reply with no data means no driver matched the number, and the
                    // list stays empty.
                    if(entity.getData()==null){
                        T.show(context,getString(R.string.noSelectDriver));
                    }else{
                        lists.add(entity.getData());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    T.show(context,entity.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_clear:
                driver_phone.setText("");
                break;
            case R.id.tv_search:
                String phone = driver_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    T.show(context,getString(R.string.pleaseInputPhone));
                }else if(phone.length()!=11){
                    T.show(context,R.string.phoneLengthIs11);
                }else{
                    // Clearing and redrawing before the request keeps an earlier result from being
                    // bound while the new search is pending. It also keeps the list to one driver
                    // when a search is repeated.
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    getDriverList(phone);
                }
                break;
        }
    }
}
