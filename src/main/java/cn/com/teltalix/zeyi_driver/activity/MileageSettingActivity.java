/*
 * Lets a driver enter a truck's total mileage, last maintenance mileage and last maintenance date,
 * then posts them for the truck id taken from the intent. The intent's activityId decides what
 * follows a successful post. With 1 the screen just closes. With 2 it returns the server's mileage
 * values as a RESULT_OK result and sets CarManageFragment.isRefreshed before closing. The date
 * comes from a year-month-day picker that is built once, and submit checks the fields in order,
 * stopping with a toast at the first failure.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.SetCarMileageResultEntity;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MileageSettingActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView title;
    private TextView tv_set;
    private TextView license;
    private EditText total_mileage;
    private EditText maintenance_mileage;
    private TextView maintenance_time;
    private TextView remind_mileage;
    private Button submit;

    /**
     * Caller code selecting what happens after a successful save; -1 when the extra is absent.
     */
    private int activityId;
    /**
     * Only displayed in remind_mileage; it is not sent with the form.
     */
    private long nextMileage;
    private long truckId;
    private String truckLicense;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_setting);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_set = (TextView) findViewById(R.id.tv_set);
        license = (TextView) findViewById(R.id.license);
        total_mileage = (EditText) findViewById(R.id.total_mileage);
        maintenance_mileage = (EditText) findViewById(R.id.maintenance_mileage);
        maintenance_time = (TextView) findViewById(R.id.maintenance_time);
        remind_mileage = (TextView) findViewById(R.id.remind_mileage);
        submit = (Button) findViewById(R.id.submit);

        if (getIntent() != null) {
            activityId = getIntent().getIntExtra("activityId", -1);
            nextMileage = getIntent().getLongExtra("nextMileage", -1);
            truckId = getIntent().getLongExtra("truckId", -1);
            truckLicense = getIntent().getStringExtra("license");

            // Any missing extra shows an error and returns before the click listeners below are
            // attached.
            if (activityId == -1 || truckId == -1 || nextMileage == -1) {
                T.show(context, getString(R.string.dataGainFailed));
                return;
            } else {
                license.setText(truckLicense);
                remind_mileage.setText(String.valueOf(nextMileage));
            }
        }

        img_back.setOnClickListener(this);
        tv_set.setOnClickListener(this);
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
                // The tag holds the last picked Date, so the picker reopens on it; before any pick
                // the tag is unset.
                showTimePicker((Date) maintenance_time.getTag());
                break;
            case R.id.tv_set:
                // Enables editing of the three input fields; nothing in this screen disables them
                // again.
                total_mileage.setEnabled(true);
                maintenance_mileage.setEnabled(true);
                maintenance_time.setEnabled(true);
                break;
        }
    }

    public void showTimePicker(Date date) {
        // Built on first use and reused: title and options are set once, while the start date and
        // listener are replaced on each call.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle("请选择保养日期");
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTime(date);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The Date goes into the tag for the next opening, and the yyyy-MM-dd text is what
                // submit sends.
                maintenance_time.setTag(date);
                maintenance_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
            }
        });

        pvTime.show();
    }

    private void submit() {
        String totalMileageStr = total_mileage.getText().toString().trim();

        if (TextUtils.isEmpty(totalMileageStr)) {
            T.show(context, "总里程不能为空");
            return;
        }

        String maintenanceMileageStr = maintenance_mileage.getText().toString().trim();

        if (TextUtils.isEmpty(maintenanceMileageStr)) {
            T.show(context, "上次保养里程不能为空");
            return;
        }

        // Compared as numbers, not text: "9000" against "12000" passes because 9000 ≤ 12000, and
        // equal values pass too.
        if (Long.parseLong(maintenanceMileageStr) > Long.parseLong(totalMileageStr)) {
            T.show(context, "上次保养里程不能大于总里程");
            return;
        }

        String maintenanceTimeStr = maintenance_time.getText().toString().trim();

        if (TextUtils.isEmpty(maintenanceTimeStr)) {
            T.show(context, "上次保养日期不能为空");
            return;
        }

        // The trimmed strings are sent as entered; the parsed numbers serve only the check above.
        Map<String, String> param = new HashMap<>();
        param.put("mileage", totalMileageStr);
        param.put("maintenanceMileage", maintenanceMileageStr);
        param.put("maintenanceDate", maintenanceTimeStr);

        // Every path out of the request, failure or response, cancels this dialog first.
        showDialog();

        OkHttpUtils.post(NetURL.setTruckMileage(truckId)
                , param, new OkHttpUtils.JsonCallback<SetCarMileageResultEntity>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        cancelDialog();
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, SetCarMileageResultEntity response) {
                        cancelDialog();
                        if (response.isResult()) {
                            T.show(context, "设置车辆里程成功");
                            // Any activityId other than 1 or 2 shows the success toast but leaves
                            // the screen open.
                            switch (activityId) {
                                case 1:
                                    finish();
                                    break;
                                case 2:
                                    Intent intent = new Intent();
                                    // These three values come from the server response, not from
                                    // the fields the user typed.
                                    intent.putExtra("mileage", response.getData().getMileage());
                                    intent.putExtra("nextMaintainMileage", response.getData().getNextMaintainMileage());
                                    intent.putExtra("mileageDate", response.getData().getMileageDate());
                                    setResult(RESULT_OK, intent);
                                    // Sets the fragment's static isRefreshed flag before returning
                                    // to the caller.
                                    CarManageFragment.isRefreshed = true;
                                    finish();
                                    break;
                            }
                        } else {
                            T.show(context, response.getMessage());
                        }
                    }
                });
    }
}
