/*
 * Shows the details of one scheduling task received in the launching Intent under the key "task",
 * and lets the driver move it from status 10 to 20 (departure) and from 20 to 30 (arrival).
 * initView binds the views, reads the task and calls showData, which fills every field and sets
 * the submit button's visibility and label from the status. Clicking submit opens a two-button
 * confirmation dialog chosen by the current status. Confirming calls startTask or endTask, which
 * send a PUT request with the task id at the end of the path. On success the local task status is
 * advanced, showData redraws the screen, and the static SchedulingTaskListActivity.isRefreshed
 * flag is set so that list reloads in its onRestart.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.SchedulingTask;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SchedulingTaskInfoActivity extends BActivity implements View.OnClickListener {

    private TextView tv_scheduling_task_number;//运单号
    private ImageView img_back;
    private TextView tv_status;//状态
    private TextView tv_task;//任务
    private TextView tv_org;//机构名称
    private TextView tv_plan_start_time;//计划发车时间
    private TextView tv_actual_start_time;//实际发车时间
    private TextView tv_plan_end_time;//计划到达时间
    private TextView tv_actual_end_time;//实际到达时间
    private TextView tv_dispatch;//调度
    private TextView tv_dispatch_phone;//调度联系方式
    private TextView tv_start_city;//出发地
    private TextView tv_start_address;//出发地详细地址
    private TextView tv_end_city;//目的地
    private TextView tv_end_address;//目的地详细地址
    private TextView tv_total_mileage;//约定总里程
    private TextView tv_gps_address;
    private TextView tv_total_time;//约定总时间
    private Button submit;//确认
    /**
     * Task read from the Intent. onClick checks its status, and startTask and endTask change that
     * status in place after a successful request, so the labels, the button and the next click's
     * branch stay in step.
     */
    private SchedulingTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_scheduling_task_info);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_scheduling_task_number = (TextView) findViewById(R.id.tv_scheduling_task_number);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_task = (TextView) findViewById(R.id.tv_task);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_plan_start_time = (TextView) findViewById(R.id.tv_plan_start_time);
        tv_actual_start_time = (TextView) findViewById(R.id.tv_actual_start_time);
        tv_plan_end_time = (TextView) findViewById(R.id.tv_plan_end_time);
        tv_actual_end_time = (TextView) findViewById(R.id.tv_actual_end_time);
        tv_dispatch = (TextView) findViewById(R.id.tv_dispatch);
        tv_dispatch_phone = (TextView) findViewById(R.id.tv_dispatch_phone);
        tv_start_city = (TextView) findViewById(R.id.tv_start_city);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_total_mileage = (TextView) findViewById(R.id.tv_total_mileage);
        tv_gps_address = (TextView) findViewById(R.id.tv_gps_address);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        submit = (Button) findViewById(R.id.submit);

        // showData runs only inside this branch. If the "task" extra is absent, task stays null
        // and showData takes its else branch, reporting a data failure instead of filling the
        // views.
        if (getIntent() != null) {
            task = getIntent().getParcelableExtra("task");
            showData();
        }

        img_back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                // Status 10 is the state in which showData labels the button for departure, and 20
                // the state in which it labels it for arrival. Any other status reaches the final
                // else and only reports an error message.
                if (task.getStatus() == 10) {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认出发").style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange)).show();
                    // The first listener only dismisses the dialog. The second dismisses it and
                    // then sends the departure request, so the request starts only after explicit
                    // confirmation.
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    startTask();
                                }
                            });

                } else if (task.getStatus() == 20) {
                    // Same two-listener pattern as the departure dialog, but the confirming button
                    // calls endTask.
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认到达").style(1).titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    endTask();
                                }
                            });

                } else {
                    T.show(context,"运单状态错误，请返回重试");
                }

                break;
        }
    }


    /**
     * Sends the departure PUT with no body parameters and the task id appended to the path, e.g.
     * id 57 ends the path with departure/57. showDialog is matched by cancelDialog in both
     * callbacks, so it is closed whether the request fails or returns.
     */
    private void startTask() {
        Map<String, String> params = new HashMap<String, String>();
        showDialog();
        OkHttpUtils.put("https://freight.example/api/mobile/driver/scheduling/task/departure/" + task.getId(), null, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity baseEntity) {
                cancelDialog();
                // On success the status moves from 10 to 20, so showData relabels the button for
                // arrival. If the server rejects the request, the status is left unchanged and the
                // server's message is reported instead.
                if (baseEntity.isResult() == true) {
                    T.show(context, "放空任务出发成功");
                    task.setStatus(20);
                    showData();
                    //刷新任务列表
                    SchedulingTaskListActivity.isRefreshed = true;
                } else {
                    T.show(context, baseEntity.getMessage());
                }
            }
        });

    }

    /**
     * Same flow as startTask for arrival, except that the id also travels as the schedulingTaskId
     * parameter besides being appended to the path.
     */
    private void endTask() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("schedulingTaskId", String.valueOf(task.getId()));
        showDialog();
        OkHttpUtils.put("https://freight.example/api/mobile/driver/scheduling/task/arrived/" + task.getId(), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity baseEntity) {
                cancelDialog();
                // On success the status moves from 20 to 30, so showData shows the arrived label
                // and takes the button away.
                if (baseEntity.isResult() == true) {
                    T.show(context, "放空任务到达成功");
                    task.setStatus(30);
                    showData();
                    //刷新任务列表
                    SchedulingTaskListActivity.isRefreshed = true;
                } else {
                    T.show(context, baseEntity.getMessage());
                }
            }
        });
    }

    /**
     * Fills the screen only when the task exists, has a non-zero id and has a non-empty task
     * number. Otherwise no view is written and a data failure message is reported. Each text field
     * below falls back to the R.string.no text when its value is empty.
     */
    private void showData() {
        if(task!=null&&task.getId()!=0&&!TextUtils.isEmpty(task.getSchedulingTaskNo())){
            if (!TextUtils.isEmpty(task.getSchedulingTaskNo())) {
                tv_scheduling_task_number.setText(task.getSchedulingTaskNo());
            } else {
                tv_scheduling_task_number.setText(getString(R.string.no));
            }
            // Status codes map to labels: 0 means pending assignment, 5 and 10 both mean assigned,
            // 20 means in transit and 30 means arrived. Only 10 and 20 keep the button visible,
            // matching the two actions onClick handles. A status outside these five leaves the
            // label and button as they were.
            if (task.getStatus() == 0) {
                tv_status.setText("待指派");
                submit.setVisibility(View.GONE);
            } else if (task.getStatus() == 5) {
                tv_status.setText("已指派");
                submit.setVisibility(View.GONE);
            } else if (task.getStatus() == 10) {
                tv_status.setText("已指派");
                submit.setVisibility(View.VISIBLE);
                submit.setText("出发");
            } else if (task.getStatus() == 20) {
                tv_status.setText("在途");
                submit.setVisibility(View.VISIBLE);
                submit.setText("到达");
            } else if (task.getStatus() == 30) {
                tv_status.setText("已到达");
                submit.setVisibility(View.GONE);
                submit.setText("已到达");
                submit.setEnabled(false);
                submit.setAlpha((float) 0.7);
            }
            // Org and waybill are nested objects, so both the object and its name or number are
            // checked before use.
            if(task.getOrg()!=null&&!TextUtils.isEmpty(task.getOrg().getName())){
                tv_org.setText(task.getOrg().getName());
            }else{
                tv_org.setText(getString(R.string.no));
            }
            if(task.getWaybill()!=null&&!TextUtils.isEmpty(task.getWaybill().getWaybillNumber())){
                tv_task.setText(task.getWaybill().getWaybillNumber());
            }else{
                tv_task.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getPlannedStartTime())){
                tv_plan_start_time.setText(task.getPlannedStartTime());
            }else{
                tv_plan_start_time.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getDepartureTime())){
                tv_actual_start_time.setText(task.getDepartureTime());
            }else{
                tv_actual_start_time.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getPlannedEndTime())){
                tv_plan_end_time.setText(task.getPlannedEndTime());
            }else{
                tv_plan_end_time.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getActualCompletionTime())){
                tv_actual_end_time.setText(task.getActualCompletionTime());
            }else{
                tv_actual_end_time.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getSchedulingName())){
                tv_dispatch.setText(task.getSchedulingName());
            }else{
                tv_dispatch.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getSchedulingPhone())){
                tv_dispatch_phone.setText(task.getSchedulingPhone());
            }else{
                tv_dispatch_phone.setText(getString(R.string.no));
            }
            // Province and city are joined with a single space, e.g. a province "A" and city "B"
            // give "A B". If either part is empty, the fallback text is used instead of half a
            // location.
            if (!TextUtils.isEmpty(task.getStartProvinceName())&&!TextUtils.isEmpty(task.getStartCityName())){
                tv_start_city.setText(task.getStartProvinceName()+" "+task.getStartCityName());
            }else{
                tv_start_city.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getDepartureAddr())){
                tv_start_address.setText(task.getDepartureAddr());
            }else{
                tv_start_address.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getEndProvinceName())&&!TextUtils.isEmpty(task.getEndCityName())){
                tv_end_city.setText(task.getEndProvinceName()+" "+task.getEndCityName());
            }else{
                tv_end_city.setText(getString(R.string.no));
            }
            if (!TextUtils.isEmpty(task.getArrivedAddr())){
                tv_end_address.setText(task.getArrivedAddr());
            }else{
                tv_end_address.setText(getString(R.string.no));
            }

            // The three numeric values are written with String.valueOf and have no empty-value
            // fallback.
            tv_total_mileage.setText(String.valueOf(task.getScheduleMileage()));

            tv_gps_address.setText(String.valueOf(task.getGpsMileage()));

            tv_total_time.setText(String.valueOf(task.getDriveTime()));
        }else{
            T.show(context,getString(R.string.dataGainFailed));
        }
    }

}
