/*
 * Shows the signed-in driver's profile, bound truck, fuel-card count, ETC balance and virtual
 * fuel-card money, and sends taps to other screens. Each onResume starts two independent requests,
 * getDriverInfo and getCarBandEquipment(0), whose callbacks fill the shared fields driverInfo and
 * carBandDevice and update the labels. A successful driver-info response runs showData and then
 * getFictitiousOilCardMoney, which reads driverInfo, so that order matters. Most click handlers
 * check driverInfo before acting. The fuel-filling tap starts a QR scan whose result comes back
 * through onActivityResult into loadData.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.activity.AddOutSourceMaintenanceActivity;
import cn.com.teltalix.zeyi_driver.activity.BActivity;
import cn.com.teltalix.zeyi_driver.activity.CarManageActivity;
import cn.com.teltalix.zeyi_driver.activity.ETCListActivity;
import cn.com.teltalix.zeyi_driver.activity.FeedBackActivity;
import cn.com.teltalix.zeyi_driver.activity.GasolineCardActivity;
import cn.com.teltalix.zeyi_driver.activity.GetCarActivity;
import cn.com.teltalix.zeyi_driver.activity.LoginActivity;
import cn.com.teltalix.zeyi_driver.activity.MaintenanceListActivity;
import cn.com.teltalix.zeyi_driver.activity.MessageCenterListActivity;
import cn.com.teltalix.zeyi_driver.activity.MileageSettingActivity;
import cn.com.teltalix.zeyi_driver.activity.PrivacyProtocolActivity;
import cn.com.teltalix.zeyi_driver.activity.SchedulingTaskListActivity;
import cn.com.teltalix.zeyi_driver.activity.UpdateDriverMessageActivity;
import cn.com.teltalix.zeyi_driver.activity.UserProtocolActivity;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarBandDevice;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarBandDeviceEntity;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverInfoEntity;
import cn.com.teltalix.zeyi_driver.net.bean.GetFictitiousOilMoneyEntity;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ShowImagePopupWindow;
import cn.com.teltalix.zeyi_driver.zxing.ScanActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingFragment extends BFragment implements View.OnClickListener {
    public static boolean isRequest = false;
    public static boolean isRefresh = false;
    private TextView car_num;
    private TextView car_length;
    private TextView car_camionnette;
    private TextView tv_car_resouer;
    private Button btn_exit_login;
    private LinearLayout ll_car_manage;//车辆管理
    private LinearLayout ll_idea_feedback;//意见反馈
    private LinearLayout ll_usinghelp;
    private LinearLayout ll_share;
    private LinearLayout ll_intimity_protocol;
    private LinearLayout ll_user_protocol;
    private TextView name;
    private TextView phone;
    private TextView tv_petroleum_card_number;
    private TextView tv_fictitious_petroleum_card_number;
    private TextView tv_ETC_number;
    private ImageView img_download_code;
    private LinearLayout ll_fuel_filling;//加油
    private LinearLayout ll_maintenance;//维修保养
    private View view_maintenance;
    private LinearLayout ll_message_center;//消息中心
    private LinearLayout ll_scheduling_task;
    private LinearLayout ll_take_truck;
    private TextView tv_milage;
    private TextView tv_total_mileage;
    private TextView total_mileage;
    private TextView tv_next_maintain_mileage;
    private TextView next_maintain_mileage;

    /**
     * Tappable rows for the fuel-card and ETC sections; each tap re-requests the device bindings
     * before opening a screen.
     */
    private RelativeLayout rl_oilCaed, rl_ETC;
    /**
     * Image popup, created on the first showImage call and reused after that.
     */
    ShowImagePopupWindow pop;
    /**
     * Latest driver profile from getDriverInfo. It is null until the first successful response,
     * and a failed request leaves the previous value in place.
     */
    private DriverInfo driverInfo;
    /**
     * Latest device bindings from getCarBandEquipment in any mode. It can be null when the server
     * returns no data.
     */
    private CarBandDevice carBandDevice;

    /**
     * Both requests run again on every resume, so changes made on screens opened from here, such
     * as mileage setting or car management, show up on return. Their callbacks may arrive in
     * either order because neither waits for the other.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDriverInfo();
        getCarBandEquipment(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation. A view that still has a parent cannot
        // be added to a new container, so the cached root is first detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, even with a reused root. It looks up the same views again
        // and re-registers the same listener, so repeating it changes nothing.
        initView();
        return rootView;
    }

    /**
     * Binds every widget field from rootView and points each tappable view at this fragment's
     * onClick. It must run before showData or any network callback touches the fields.
     */
    public void initView() {
        img_download_code = (ImageView) rootView.findViewById(R.id.img_download_code);
        name = (TextView) rootView.findViewById(R.id.name);
        phone = (TextView) rootView.findViewById(R.id.phone);
        car_num = (TextView) rootView.findViewById(R.id.car_num);
        car_length = (TextView) rootView.findViewById(R.id.car_length);
        car_camionnette = (TextView) rootView.findViewById(R.id.car_camionnette);
        tv_car_resouer = (TextView) rootView.findViewById(R.id.tv_car_resouer);
        tv_petroleum_card_number = (TextView) rootView.findViewById(R.id.tv_petroleum_card_number);
        tv_fictitious_petroleum_card_number = (TextView) rootView.findViewById(R.id.tv_fictitious_petroleum_card_number);
        tv_ETC_number = (TextView) rootView.findViewById(R.id.tv_ETC_number);
        ll_car_manage = (LinearLayout) rootView.findViewById(R.id.ll_car_manage);
        ll_idea_feedback = (LinearLayout) rootView.findViewById(R.id.ll_idea_feedback);
        ll_usinghelp = (LinearLayout) rootView.findViewById(R.id.ll_usinghelp);
        ll_share = (LinearLayout) rootView.findViewById(R.id.ll_share);
        ll_intimity_protocol = (LinearLayout) rootView.findViewById(R.id.ll_intimity_protocol);
        ll_user_protocol = (LinearLayout) rootView.findViewById(R.id.ll_user_protocol);
        rl_oilCaed = (RelativeLayout) rootView.findViewById(R.id.rl_oilCaed);
        rl_ETC = (RelativeLayout) rootView.findViewById(R.id.rl_ETC);
        btn_exit_login = (Button) rootView.findViewById(R.id.btn_exit_login);
        ll_fuel_filling = (LinearLayout) rootView.findViewById(R.id.ll_fuel_filling);
        ll_maintenance = (LinearLayout) rootView.findViewById(R.id.ll_maintenance);
        view_maintenance = rootView.findViewById(R.id.view_maintenance);
        ll_message_center = (LinearLayout) rootView.findViewById(R.id.ll_message_center);
        ll_scheduling_task = (LinearLayout) rootView.findViewById(R.id.ll_scheduling_task);
        ll_take_truck = (LinearLayout) rootView.findViewById(R.id.ll_take_truck);

        tv_milage = (TextView) rootView.findViewById(R.id.tv_milage);
        tv_total_mileage = (TextView) rootView.findViewById(R.id.tv_total_mileage);
        total_mileage = (TextView) rootView.findViewById(R.id.total_mileage);
        tv_next_maintain_mileage = (TextView) rootView.findViewById(R.id.tv_next_maintain_mileage);
        next_maintain_mileage = (TextView) rootView.findViewById(R.id.next_maintain_mileage);

        img_download_code.setOnClickListener(this);
        ll_car_manage.setOnClickListener(this);
        ll_maintenance.setOnClickListener(this);
        ll_idea_feedback.setOnClickListener(this);
        ll_usinghelp.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_intimity_protocol.setOnClickListener(this);
        ll_user_protocol.setOnClickListener(this);
        ll_fuel_filling.setOnClickListener(this);
        ll_message_center.setOnClickListener(this);
        ll_scheduling_task.setOnClickListener(this);
        ll_take_truck.setOnClickListener(this);

        rl_oilCaed.setOnClickListener(this);
        rl_ETC.setOnClickListener(this);
        tv_milage.setOnClickListener(this);
        btn_exit_login.setOnClickListener(this);


    }

    /**
     * Routes each tap by view id. Screens that need the driver or truck first check driverInfo,
     * show a toast and stop when data is missing. The local intent is created only by the branches
     * that pass extras.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_download_code:
                showImage();
                break;
            // Mileage can be set only when the profile is loaded, a truck is bound and no mileage
            // date is recorded yet. This matches showData, which shows tv_milage only in that last
            // case.
            case R.id.tv_milage:
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                if (driverInfo.getTruck() == null) {
                    T.show(context, "未绑定车辆，无法设置里程数");
                    break;
                }
                if (!TextUtils.isEmpty(driverInfo.getTruck().getMileageDate())) {
                    T.show(context, "数据错误，请退出重进");
                    break;
                }
                // Passes the truck's id, plate and next maintenance mileage, with activityId 1 as
                // the mode value that MileageSettingActivity receives.
                intent = new Intent(context, MileageSettingActivity.class);
                intent.putExtra("activityId", 1);
                intent.putExtra("nextMileage", driverInfo.getTruck().getNextMaintainMileage());
                intent.putExtra("truckId", driverInfo.getTruck().getId());
                intent.putExtra("license", driverInfo.getTruck().getLicense());
                startActivity(intent);
                break;
            //网络请求
            case R.id.rl_oilCaed:
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                // Does not open the card screen from the cached carBandDevice. It fetches the
                // bindings again in mode 1, and that callback opens GasolineCardActivity only when
                // oil cards exist.
                if (driverInfo.getTruck() != null) {
                    getCarBandEquipment(1);
                } else {
                    T.show(context, "还未绑定车辆");
                }

                break;
            case R.id.rl_ETC:
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                // Same flow as the fuel card, but mode 2 checks the ETC list and opens
                // ETCListActivity.
                if (driverInfo.getTruck() != null) {
                    getCarBandEquipment(2);
                } else {
                    T.show(context, "还未绑定车辆");
                }
                break;
            case R.id.ll_car_manage:
                startActivity(CarManageActivity.class);
                break;
            case R.id.ll_maintenance://维修保养
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                if (driverInfo.getTruck() == null) {
                    T.show(context, "未绑定车辆，不能进行维修保养");
                    break;
                }
                // Only self-owned and outsourced trucks may report maintenance. Any other type,
                // including INVITED_TRUCK, FLEET_TRUCK or an unknown value, gets a toast and stops
                // here.
                if ("SELF_OWNED_TRUCK".equals(driverInfo.getTruck().getTruckType())
                        || "OUTSOURCE_TRUCK".equals(driverInfo.getTruck().getTruckType())) {

                } else {
                    T.show(context, "外请车无法上报维修保养");
                    break;
                }
                // Maintenance also needs a mileage date, so a driver must finish mileage setting
                // first.
                if (TextUtils.isEmpty(driverInfo.getTruck().getMileageDate())) {
                    T.show(context, "请先进行里程设置");
                    break;
                }
                // Self-owned trucks open the maintenance list and also pass the driver id.
                // Outsourced trucks go straight to the add screen with only the truck id and
                // plate.
                if ("SELF_OWNED_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    intent = new Intent(context, MaintenanceListActivity.class);
                    intent.putExtra("driverId", driverInfo.getId());
                    intent.putExtra("truckId", driverInfo.getTruck().getId());
                    intent.putExtra("license", driverInfo.getTruck().getLicense());
                    startActivity(intent);
                } else if ("OUTSOURCE_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    intent = new Intent(context, AddOutSourceMaintenanceActivity.class);
                    intent.putExtra("truckId", driverInfo.getTruck().getId());
                    intent.putExtra("license", driverInfo.getTruck().getLicense());
                    startActivity(intent);
                }

                break;
            case R.id.ll_fuel_filling://加油
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                if (driverInfo.getTruck() == null) {
                    T.show(context, "未绑定车辆，不能加油");
                    break;
                }
                // The integrator is built on the host activity, so the scan result goes to that
                // activity's onActivityResult. The cast assumes the fragment is attached to a
                // BActivity.
                IntentIntegrator intentIntegrator = new IntentIntegrator((BActivity) context);
                intentIntegrator.setPrompt("请扫描");   //设置底部文字提示
                intentIntegrator.setCameraId(0);    //0为后置，1为前置
                intentIntegrator.setBeepEnabled(false);     //设置扫描成功的提示音，这里选择否
                // Uses the app's own ScanActivity as the capture screen in place of the library's
                // default one.
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                intentIntegrator.initiateScan();
                break;
            case R.id.ll_message_center://消息中心
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    break;
                }
                // Message center needs only the driver id, so a bound truck is not required.
                intent = new Intent(context, MessageCenterListActivity.class);
                intent.putExtra("driverId", driverInfo.getId());
                startActivity(intent);
                break;
            case R.id.ll_scheduling_task://调度任务
                startActivity(SchedulingTaskListActivity.class);
                break;
            case R.id.ll_take_truck://取车
                startActivity(GetCarActivity.class);
                break;

            case R.id.ll_idea_feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.ll_share:
                showSharePop();
                break;
            case R.id.ll_intimity_protocol:
                startActivity(PrivacyProtocolActivity.class);
                break;
            case R.id.ll_user_protocol:
                startActivity(UserProtocolActivity.class);
                break;
            // Logout clears the HTTP headers, then resets the stored driver id to 0 and the token
            // to an empty string.
            case R.id.btn_exit_login:
                OkHttpUtils.cleanHeaders();
                SharedPre.setSharedPreferences(context, "driverId", 0L);
                SharedPre.setSharedPreferences(context, "driverToken", "");

                // Delivers canStop=true to StrongService through startService, which hands the
                // extra to the service's onStartCommand.
                Intent stopLService = new Intent(context, StrongService.class);
                stopLService.putExtra("canStop", true);
                context.startService(stopLService);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to the logged-in screens. The host is also finished
                // explicitly.
                Intent intents = new Intent(getActivity(), LoginActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intents);
                ((BActivity) context).finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that did not come from an
        // IntentIntegrator scan, so unrelated results are ignored. A cancelled scan gives a result
        // with null contents, which is only logged.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                Logger.d("内容为空");
            } else {
                Logger.d("Scanned: " + intentResult.getContents());
                loadData(intentResult.getContents());
            }
        }
    }

    /**
     * Submits a scanned fuel QR code together with the bound truck's plate. It relies on the check
     * made before the scan started, so driverInfo and its truck are expected to be non-null here.
     */
    private void loadData(String qrCode) {
        Map<String, String> params = new HashMap<>();
        // The type parameter depends on the code prefix. For example, "G7_12345" sends type "1",
        // and any code without the G7_ prefix sends type "0".
        if (qrCode.startsWith("G7_")) {
            params.put("type", String.valueOf(1));
        } else {
            params.put("type", String.valueOf(0));
        }

        params.put("license", driverInfo.getTruck().getLicense());
        params.put("qrCode", qrCode);
        // The progress dialog opens before the request, and both onResponse and onFailure close
        // it.
        showDialog();
        OkHttpUtils.post("https://freight-app.example/api/mobile/driver/zhaoyou/identityVerify", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onResponse(Call call, BaseEntity response) {
                // On a server-side rejection, the server's own message is shown in place of the
                // success toast.
                cancelDialog();
                if (response.isResult()) {
                    T.show(context, "申请加油成功");
                } else {
                    T.show(context, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }
        });
    }

    /**
     * Creates and initialises the popup only once, then shows it centred over the ll_all view of
     * the root layout.
     */
    public void showImage() {
        if (pop == null) {
            pop = new ShowImagePopupWindow(getActivity());
            pop.init();
        }
        pop.showAtLocation((View) rootView.findViewById(R.id.ll_all), Gravity.CENTER, 0, 0);
    }

    /**
     * The activity argument is used only as the Intent's context, and the launch goes through the
     * fragment. The current driverInfo is passed as-is, so it is null if the profile has not
     * loaded yet.
     */
    public void updateDriver(Activity activity) {
        Intent intent = new Intent(activity, UpdateDriverMessageActivity.class);
        intent.putExtra("driverInfo", driverInfo);
        startActivity(intent);
    }

    /**
     * Loads the driver profile with no parameters.
     */
    public void getDriverInfo() {
        OkHttpUtils.get("https://freight-app.example/api/mobile/driver", null, new OkHttpUtils.JsonCallback<GetDriverInfoEntity>() {
            @Override
            public void onResponse(Call call, GetDriverInfoEntity response) {
                if (response.isResult()) {
                    // The profile must be stored before getFictitiousOilCardMoney runs, because
                    // that method reads the field and not the response.
                    driverInfo = response.getData();
                    showData(driverInfo);
                    getFictitiousOilCardMoney();
                } else {
                    // When the server reports failure, driverInfo and the labels keep their
                    // previous values.
                    T.show(context, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }
        });
    }

    /**
     * Fills the profile and truck labels. A null argument changes nothing on screen.
     */
    public void showData(DriverInfo driverInfo) {
        if (driverInfo != null) {
            name.setText(driverInfo.getName());
            phone.setText(driverInfo.getPhone());
            if (driverInfo.getTruck() != null) {
                car_num.setText(driverInfo.getTruck().getLicense());
                tv_car_resouer.setVisibility(View.VISIBLE);
                // Maps the truck type to a short label. For an unlisted type the label stays
                // visible but keeps whatever text it already had.
                if ("SELF_OWNED_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    tv_car_resouer.setText("自营");
                } else if ("OUTSOURCE_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    tv_car_resouer.setText("外包");
                } else if ("INVITED_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    tv_car_resouer.setText("外请");
                } else if ("FLEET_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    tv_car_resouer.setText("信息");
                }
                // A length of 0 or less shows a dash. For example, 9.6 shows "9.6" and 0 shows
                // "—".
                if (driverInfo.getTruck().getLength() > 0) {
                    car_length.setText(String.valueOf(driverInfo.getTruck().getLength()));
                } else {
                    car_length.setText("—");
                }
                if (!TextUtils.isEmpty(driverInfo.getTruck().getCarriageType())) {
                    car_camionnette.setText(driverInfo.getTruck().getCarriageType());
                } else {
                    car_camionnette.setText("—");
                }
                //里程数
                if ("SELF_OWNED_TRUCK".equals(driverInfo.getTruck().getTruckType())
                        || "OUTSOURCE_TRUCK".equals(driverInfo.getTruck().getTruckType())) {
                    if (!TextUtils.isEmpty(driverInfo.getTruck().getMileageDate())) {
                        tv_milage.setVisibility(View.GONE);
                        tv_total_mileage.setVisibility(View.VISIBLE);
                        total_mileage.setVisibility(View.VISIBLE);
                        tv_next_maintain_mileage.setVisibility(View.VISIBLE);
                        next_maintain_mileage.setVisibility(View.VISIBLE);
                        total_mileage.setText(String.valueOf(driverInfo.getTruck().getMileage()));
                        next_maintain_mileage.setText(String.valueOf(driverInfo.getTruck().getNextMaintainMileage()));
                    } else {
                        tv_milage.setVisibility(View.VISIBLE);
                        tv_total_mileage.setVisibility(View.GONE);
                        total_mileage.setVisibility(View.GONE);
                        tv_next_maintain_mileage.setVisibility(View.GONE);
                        next_maintain_mileage.setVisibility(View.GONE);
                    }
                } else {
                    tv_milage.setVisibility(View.GONE);
                    tv_total_mileage.setVisibility(View.GONE);
                    total_mileage.setVisibility(View.GONE);
                    tv_next_maintain_mileage.setVisibility(View.GONE);
                    next_maintain_mileage.setVisibility(View.GONE);
                }
            } else {
                // With no truck bound, all truck fields show a dash. The type label becomes
                // INVISIBLE, which keeps its space in the layout, while the mileage rows become
                // GONE.
                car_num.setText("—");
                tv_car_resouer.setVisibility(View.INVISIBLE);
                car_length.setText("—");
                car_camionnette.setText("—");

                tv_milage.setVisibility(View.GONE);
                tv_total_mileage.setVisibility(View.GONE);
                total_mileage.setVisibility(View.GONE);
                tv_next_maintain_mileage.setVisibility(View.GONE);
                next_maintain_mileage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分享
     */
    public void showSharePop() {
        // Opens the share panel with a title, link text, target URL and the app logo, offering
        // five platforms.
        UMImage image = new UMImage(context, R.mipmap.zeyi_log);
        new ShareAction(getActivity())
                .withTitle("示例物流")
                .withText("https://freight-app.example/driver.html")
                .withTargetUrl("https://freight-app.example/driver.html")
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Every listed platform falls through to a break, so a finished share has
                        // no effect here. The same holds for a cancelled share below.
                        switch (share_media) {
                            case WEIXIN_CIRCLE:
                            case WEIXIN:
                            case QQ:
                            case QZONE:
                            case SMS:
                                break;
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        switch (share_media) {
                            case WEIXIN_CIRCLE:
                            case WEIXIN:
                            case QQ:
                            case QZONE:
                            case SMS:
                                break;
                        }
                    }
                }).open();
    }

    /**
     * Loads the device bindings. num selects what happens after storing them: 0 only refreshes the
     * card and ETC labels, 1 opens the fuel-card screen and 2 opens the ETC screen.
     */
    public void getCarBandEquipment(final int num) {
        OkHttpUtils.get("https://freight-app.example/api/mobile/driver/device", null, new OkHttpUtils.JsonCallback<GetCarBandDeviceEntity>() {
            @Override
            public void onResponse(Call call, GetCarBandDeviceEntity response) {
                if (response.isResult()) {
                    // The response is stored in every mode, so a tap in mode 1 or 2 also refreshes
                    // the cached bindings.
                    carBandDevice = response.getData();
                    if (num == 1) {
                        if (carBandDevice == null) {
                            T.show(context, "暂无油卡信息");
                            // These early returns also skip the label refresh below. For example,
                            // num=1 with no oil cards shows a toast and leaves the count label as
                            // it was.
                            return;
                        }
                        if (carBandDevice.getOilCard() == null) {
                            T.show(context, "暂无油卡信息");
                            return;
                        }
                        Intent intent = new Intent(context, GasolineCardActivity.class);
                        intent.putExtra("carBandDevice", carBandDevice);
                        startActivity(intent);
                    } else if (num == 2) {
                        if (carBandDevice == null) {
                            T.show(context, "暂无ETC信息");
                            return;
                        }
                        if (carBandDevice.getETC() == null) {
                            T.show(context, "暂无ETC信息");
                            return;
                        }

                        Intent intent = new Intent(context, ETCListActivity.class);
                        intent.putExtra("carBandDevice", carBandDevice);
                        startActivity(intent);
                    }
                    // In modes 1 and 2 this block runs only after the new screen has been started,
                    // and in mode 0 it always runs on success.
                    if (carBandDevice != null) {

                        if (carBandDevice.getOilCard() != null) {
                            // Shows how many oil cards are bound. For example, a list of 3 shows
                            // "3张" and a null list shows "0张".
                            tv_petroleum_card_number.setText(carBandDevice.getOilCard().size() + "张");
                        } else {
                            tv_petroleum_card_number.setText("0张");
                        }
                        // Only the first ETC entry's balance is shown, with "元" added. For
                        // example, a first balance of 150.5 shows "150.5元", and an empty or null
                        // list shows "0元".
                        if (carBandDevice.getETC() != null && !carBandDevice.getETC().isEmpty()) {
                            tv_ETC_number.setText(carBandDevice.getETC().get(0).getBalance() + "元");
                        } else {
                            tv_ETC_number.setText("0元");
                        }
                    } else {
                        tv_petroleum_card_number.setText("0张");
                        tv_ETC_number.setText("0元");
                    }
                } else {
                    // A server-side failure and a network failure both reset the two labels to
                    // zero and show a toast.
                    tv_petroleum_card_number.setText("0张");
                    tv_ETC_number.setText("0元");
                    T.show(context, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                tv_petroleum_card_number.setText("0张");
                tv_ETC_number.setText("0元");
                T.show(context, getString(R.string.request_failed));
            }
        });
    }

    /**
     * Shows the virtual fuel-card balance. With no profile, no truck, or a truck id of 0, it shows
     * "0元" without making a request.
     */
    private void getFictitiousOilCardMoney() {
        if (driverInfo == null || driverInfo.getTruck() == null || driverInfo.getTruck().getId() == 0) {
            tv_fictitious_petroleum_card_number.setText("0元");
            return;
        }
        // The request URL comes from NetURL built with the driver's id, even though a bound truck
        // is required above.
        OkHttpUtils.get(NetURL.getFictitiousOilCardMoney(driverInfo.getId()), null, new OkHttpUtils.JsonCallback<GetFictitiousOilMoneyEntity>() {
            @Override
            public void onResponse(Call call, GetFictitiousOilMoneyEntity response) {
                if (response.isResult()) {
                    // The returned value is shown with "元" appended. On failure the label keeps
                    // its previous text and only a toast appears.
                    tv_fictitious_petroleum_card_number.setText(response.getData() + "元");
                } else {
                    T.show(context, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }
        });
    }
}
