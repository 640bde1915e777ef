/*
 * Edits an existing maintenance or repair record for an outsourced truck. The record arrives as
 * the "data" parcelable extra and fills the fields. The user can pick a new date and enter
 * mileage, and submit PUTs them to a path ending in the record id. maintenance_type's tag holds 0
 * for type 1 and 1 for type 2, and submit adds one back. maintenance_time's tag holds the last
 * picked Date, which reopens the picker. On success the code sets
 * MaintenanceListActivity.isRefreshed, returns RESULT_OK and finishes.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MaintenanceListData;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 编辑外包车保养记录
 */

public class UpdateMaintenanceOutSourceActivity extends BActivity implements
        View.OnClickListener{
    private ImageView img_back;
    /**
     * Record being edited; its id forms the request path and its truck id goes into the
     * parameters.
     */
    private MaintenanceListData data;
    private Button submit;
    private TextView number,license,maintenance_type,maintenance_time;
    private EditText mileage;
    //选择器
    private TimePickerView pvTime;//日期选择器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_maintenance_out_source);
        initView();
    }
    private void initView(){
        img_back=(ImageView)findViewById(R.id.img_back);//返回按钮
        number=(TextView)findViewById(R.id.number);//保养单号
        license=(TextView)findViewById(R.id.license);//车牌号
        maintenance_type=(TextView)findViewById(R.id.maintenance_type);//保养类型
        maintenance_time=(TextView)findViewById(R.id.maintenance_time);//保养时间
        mileage=(EditText)findViewById(R.id.mileage);//里程
        submit=(Button)findViewById(R.id.submit);//提交按钮
        // showData runs only when an intent exists; the listeners below are attached either way.
        if (getIntent() != null) {//加载界面数据，初始赋值
            data = getIntent().getParcelableExtra("data");
            showData();
        }
        //监听
        img_back.setOnClickListener(this);
        maintenance_time.setOnClickListener(this);
        submit.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回按钮点击事件
                finish();
                break;
            case R.id.submit://提交按钮点击事件
                submit();
                break;
            case R.id.maintenance_time://保养时间点击事件
                closeKeyboard();
                showTimePicker((Date) maintenance_time.getTag());
                break;
        }
    }
    /**
     * 显示时间选择器
     */
    public void showTimePicker(Date date) {
        if (pvTime == null) {
            pvTime = new TimePickerView(this,TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle("请选择保养日期");
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTime(date);
        // The listener is replaced on every show. It stores the Date as the tag for the next
        // opening and writes the yyyy-MM-dd text that submit sends.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                maintenance_time.setTag(date);
                maintenance_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));

            }
        });
        pvTime.show();
    }
    /**
     * 加载界面数据
     */
    private void showData(){
        // A null record or an id of 0 counts as missing: a failure message is shown and the fields
        // stay empty.
        if (data != null && data.getId() != 0) {
            // Type 1 stores tag 0 and type 2 stores tag 1; other types leave the text and tag
            // unset.
            switch (data.getType()) {//保养类型
                case 1:
                    maintenance_type.setText("保养");
                    maintenance_type.setTag(0);
                    break;
                case 2:
                    maintenance_type.setText("维修");
                    maintenance_type.setTag(1);
                    break;
            }
            if (!TextUtils.isEmpty(data.getMaintenanceNo())) {//保养单号
                number.setText(data.getMaintenanceNo());
            } else {
                number.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(data.getLicense())) {//车牌号
                license.setText(data.getLicense());
            } else {
                license.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(data.getOccurrenceDate())) {//保养时间
                // Keeps only the first ten characters, the same length as the yyyy-MM-dd text the
                // picker writes.
                maintenance_time.setText(data.getOccurrenceDate().substring(0, 10));
            }
        } else {
            T.show(context, getString(R.string.dataGainFailed));
        }
    }
    /**
     *提交操作
     */
    private void submit(){
        //保养类型判空
        String maintenceTypeStr = maintenance_type.getText().toString().trim();
        // Checks run in the order type, date, mileage; the first empty one shows its message and
        // stops the submit.
        if (TextUtils.isEmpty(maintenceTypeStr) || (int) maintenance_type.getTag() == -1) {
            T.show(context, "请选择保养类型");
            return;
        }
        //保养时间
        String maintenanceTimeStr = maintenance_time.getText().toString().trim();
        if (TextUtils.isEmpty(maintenanceTimeStr)) {
            T.show(context, "保养日期不能为空");
            return;
        }
        //里程
        String mileageStr = mileage.getText().toString().trim();
        if (TextUtils.isEmpty(mileageStr)) {
            T.show(context, "里程不能为空");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("truckId", String.valueOf(data.getTruck().getId()));
        // Example: tag 1 (repair) is sent as type "2", reversing the mapping in showData.
        param.put("type", String.valueOf((int)maintenance_type.getTag() + 1));//保养类型  getType： 1保养 2维修
        param.put("occurrenceDate", maintenanceTimeStr);
        // The mileage text is sent as typed, after trimming, without being parsed as a number.
        param.put("mileage", mileageStr);
        // The dialog is cancelled in both callbacks before any message is shown.
        showDialog();
        OkHttpUtils.put("https://freight.example/api/mobile/driver/truck/maintenance/" + data.getId(), param, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    // The success message is chosen by the same tag that set the type sent in the
                    // request.
                    switch ((int) maintenance_type.getTag()) {
                        case 0:
                            T.show(context, "编辑外包车保养记录成功");
                            break;
                        case 1:
                            T.show(context, "编辑外包车维修记录成功");
                            break;
                    }
                    // A static flag on the list screen is set so that it knows a record changed,
                    // along with RESULT_OK for the caller.
                    MaintenanceListActivity.isRefreshed = true;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });

    }
}
