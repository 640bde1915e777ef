/*
 * Collects a maintenance record for one truck and posts it to the server. The truck id and plate
 * arrive as intent extras. The user picks a date with a date picker that is built once and typed
 * in a mileage, and submit() checks those three inputs in order before sending a POST. A
 * successful reply raises MaintenanceListActivity.isRefreshed and closes the screen. A failed or
 * rejected one leaves the form as it is, so the user can send it again.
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
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddOutSourceMaintenanceActivity extends BActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView license, maintenance_type, maintenance_time;
    private EditText mileage;
    private Button submit;

    /**
     * Set from the "truckId" extra. A value of -1 marks a missing extra, and submit() then refuses
     * to send.
     */
    private long truckId;
    private String truckLicense;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_out_source_maintenance);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        license = (TextView) findViewById(R.id.license);
        maintenance_type = (TextView) findViewById(R.id.maintenance_type);
        maintenance_time = (TextView) findViewById(R.id.maintenance_time);
        mileage = (EditText) findViewById(R.id.mileage);
        submit = (Button) findViewById(R.id.submit);

        // The tag carries the type as an index. Here it is 0, which submit() sends as type "1" and
        // onResponse maps to the maintenance success message. Nothing in this class changes it
        // afterwards.
        maintenance_type.setTag(0);
        maintenance_type.setText("保养");

        if (getIntent() != null) {
            //获取truckId
            truckId = getIntent().getLongExtra("truckId", -1);
            truckLicense = getIntent().getStringExtra("license");
            // The plate is shown only when a real truck id arrived, so with -1 the license text
            // keeps its layout value.
            if (truckId == -1) {
                T.show(context, getString(R.string.dataGainFailed));
            } else {
                license.setText(truckLicense);
            }
        }

        img_back.setOnClickListener(this);
        maintenance_time.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.maintenance_time:
                closeKeyboard();
                // The tag holds the Date last picked and stays unset until the first pick, so
                // reopening the picker starts from the previous choice.
                showTimePicker((Date) maintenance_time.getTag());
                break;
        }
    }

    /**
     * 时间选择器
     */
    public void showTimePicker(Date date) {
        // The picker is built on the first call and reused afterwards; only its time and listener
        // are refreshed on each call.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle("请选择保养日期");
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTime(date);
        // A single pick updates both the Date tag, used to reopen the picker, and the yyyy-MM-dd
        // text that submit() sends as occurrenceDate.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                maintenance_time.setTag(date);

                maintenance_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
            }
        });
        pvTime.show();
    }

    private void submit() {

        // Checks stop at the first failure: vehicle, then date, then mileage. The vehicle check
        // fails on either an empty plate text or the -1 truckId.
        String licenceStr = license.getText().toString().trim();
        if (TextUtils.isEmpty(licenceStr) || truckId == -1) {
            T.show(context, "请选择保养车辆");
            return;
        }

        String maintenanceTimeStr = maintenance_time.getText().toString().trim();
        if (TextUtils.isEmpty(maintenanceTimeStr)) {
            T.show(context, "保养日期不能为空");
            return;
        }

        String mileageStr = mileage.getText().toString().trim();
        if (TextUtils.isEmpty(mileageStr)) {
            T.show(context, "里程不能为空");
            return;
        }

        // Mileage is sent as the trimmed text without parsing. For example, truckId 42 with tag 0
        // gives truckId "42" and type "1", plus the picked date text and the typed mileage.
        Map<String, String> param = new HashMap<>();
        param.put("truckId", String.valueOf(truckId));
        param.put("type", String.valueOf(((int) maintenance_type.getTag() + 1)));
        param.put("occurrenceDate", maintenanceTimeStr);
        param.put("mileage", mileageStr);

        showDialog();
        OkHttpUtils.post("https://freight-api.example/api/mobile/driver/truck/maintenance", param, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    // The message is chosen from the same tag that produced the type parameter: 0
                    // for maintenance, 1 for repair.
                    switch ((int) maintenance_type.getTag()) {
                        case 0:
                            T.show(context, "添加外包车保养记录成功");
                            break;
                        case 1:
                            T.show(context, "添加外包车维修记录成功");
                            break;
                    }
                    MaintenanceListActivity.isRefreshed = true;
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }
}
