/*
 * Hosts the driver's main screen after login: a radio-button tab bar whose four tabs swap lazily
 * created fragments in one container, plus title-bar buttons that call into those fragments.
 * onCreate sets up the push SDK and uploads its client id, retrying through the handler until the
 * upload succeeds. It also builds the tabs, requests location, storage, phone and camera
 * permissions, and starts StrongService with the driver id and token that LoginActivity saved.
 * Finally it loads the driver profile, which the message-list button needs. The back key sends the
 * task to the background instead of closing the screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.BFragment;
import cn.com.teltalix.zeyi_driver.fragment.CapacityMarketFragment;
import cn.com.teltalix.zeyi_driver.fragment.OrganizationFragment;
import cn.com.teltalix.zeyi_driver.fragment.SettingFragment;
import cn.com.teltalix.zeyi_driver.fragment.TaskFragment;
import cn.com.teltalix.zeyi_driver.getui.GTReceiverService;
import cn.com.teltalix.zeyi_driver.getui.GTService;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverInfoEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.service.StrongService;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.igexin.sdk.PushManager;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private ImageButton editBtn;
    private TextView title;
    private TextView tv_capacity_market;
    private TextView tv_message_list;
    private RadioGroup mGroup;

    /**
     * Only message 100 does anything: it reruns uploadCID, which is how the 5-second retries loop.
     * The message 1000 posted after a successful upload has no branch here, so the loop ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                uploadCID();
            }
        }
    };

    /**
     * Indexed by tab: 0 task, 1 capacity market, 2 organization, 3 settings. Each entry stays null
     * until its tab is first shown, and the click handlers and onActivityResult cast the entries
     * by index.
     */
    private BFragment[] fragment = new BFragment[4];

    /**
     * Null until getDriverInfo succeeds; the message-list button refuses to open while it is null.
     */
    private DriverInfo driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("MainActivity--onCreate");
        setContentView(R.layout.activity_main);
        fragmentManager = getFragmentManager();

        SharedPre.setSharedPreferences(context, "i", 0);

        //initialize it in MainActivity
        PushManager.getInstance().initialize(this.getApplicationContext(), GTService.class);

        // 注册自定义的消息接收服务
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GTReceiverService.class);

        // Push setup has to come first because uploadCID reads the client id from PushManager; if
        // the id is not ready yet, uploadCID schedules a retry instead of failing.
        uploadCID();
        initView();
        // Opens on the task tab. This runs after initView because switchFragment uses title,
        // editBtn and tv_capacity_market.
        switchFragment(R.id.task_rb);

        checkPermission();

        //启动守护服务
        Intent strongServiceIntent = new Intent(context, StrongService.class);
        // Reads the values LoginActivity saved, falling back to 0 and an empty token. isRestart is
        // copied from the launching intent and defaults to false.
        strongServiceIntent.putExtra("userId", String.valueOf(SharedPre.getLong(context, "driverId", 0)));
        strongServiceIntent.putExtra("token", SharedPre.getString(context, "driverToken", ""));
        strongServiceIntent.putExtra("isRestart", getIntent().getBooleanExtra("isRestart", false));
        startService(strongServiceIntent);

        getDriverInfo();
    }

    /**
     * 上传CID
     */
    private void uploadCID() {
        // An empty client id, or a failed or rejected upload, posts message 100 five seconds
        // later, so uploading repeats every 5 s until the server accepts the id.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {
            Logger.d("CID为空");
            handler.sendEmptyMessageDelayed(100, 5 * 1000);
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("pushId", PushManager.getInstance().getClientid(this));
            OkHttpUtils.post("https://driver-api.example/api/mobile/pushId", param, new OkHttpUtils.JsonCallback<BaseEntity>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Logger.d("请求失败，CID上传失败");
                    handler.sendEmptyMessageDelayed(100, 5 * 1000);
                }

                @Override
                public void onResponse(Call call, BaseEntity entity) {
                    if (entity.isResult()) {
                        Logger.d("CID上传成功");
                        handler.sendEmptyMessageDelayed(1000, 1000);
                    } else {
                        Logger.d(entity.getMessage() + "CID上传失败");
                        handler.sendEmptyMessageDelayed(100, 5 * 1000);
                    }
                }
            });
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission(int... commandCode) {
        // onCreate calls this with no codes, so commandCode is empty and neither callback enters
        // its switch; both only log.
        permissionUtil = new PermissionUtil(this);

        permissionUtil.requestPermissions("请授予地图及其它相关权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
                if (null != commandCode && commandCode.length > 0) {
                    switch (commandCode[0]) {
                    }
                }
            }

            @Override
            public void doAfterDenied(String... permission) {
                Logger.d("授权失败");
                if (null != commandCode && commandCode.length > 0) {
                    switch (commandCode[0]) {
                    }
                }
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {
        editBtn = (ImageButton) this.findViewById(R.id.edit);
        title = (TextView) this.findViewById(R.id.title);
        mGroup = (RadioGroup) findViewById(R.id.tabbar);
        tv_capacity_market = (TextView) this.findViewById(R.id.tv_capacity_market);
        tv_message_list = (TextView) this.findViewById(R.id.tv_message_list);

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchFragment(checkedId);
            }
        });

        // The edit button becomes visible only in the settings branch of switchFragment, after
        // fragment[3] has been created, so the cast in this handler finds a SettingFragment.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingFragment) fragment[3]).updateDriver(context);
            }
        });

        tv_capacity_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TaskFragment) fragment[0]).selectCapacityMarket();
            }
        });

        tv_message_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile loads asynchronously, and until it returns, the driver id that
                // MessageCenterListActivity needs is not available.
                if (driverInfo == null) {
                    T.show(context, "数据未加载完，请稍后再试");
                    return;
                } else {
                    Intent intent = new Intent(context, MessageCenterListActivity.class);
                    intent.putExtra("driverId", driverInfo.getId());
                    startActivity(intent);
                }
            }
        });
    }

    public void getDriverInfo() {
        // A failed request leaves driverInfo null and is not retried here, so the message-list
        // button stays blocked until this method runs again.
        OkHttpUtils.get("https://driver-api.example/api/mobile/driver", null, new OkHttpUtils.JsonCallback<GetDriverInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetDriverInfoEntity entity) {
                if (entity.isResult()) {
                    driverInfo = entity.getData();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    private void switchFragment(int checkedId) {
        // Each call starts a fresh transaction. The chosen fragment is created if needed and added
        // to the container only once. Then every existing fragment is hidden and the chosen one
        // shown, so tabs keep their state instead of being rebuilt. For example, a second visit to
        // the task tab skips creation and add and only hides and shows.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (checkedId) {
            case R.id.task_rb://任务
                title.setText(R.string.task);
                editBtn.setVisibility(View.GONE);
                tv_capacity_market.setVisibility(View.GONE);
                if (fragment[0] == null) {
                    fragment[0] = new TaskFragment();
                }
                if (!fragment[0].isAdded()) {
                    fragmentTransaction.add(R.id.container, fragment[0]);
                }
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[0]).commit();
                break;
            case R.id.capacityMarket_rb://集市
                title.setText("运力集市");
                editBtn.setVisibility(View.GONE);
                tv_capacity_market.setVisibility(View.GONE);
                if (fragment[1] == null) {
                    fragment[1] = new CapacityMarketFragment();
                }
                if (!fragment[1].isAdded()) {
                    fragmentTransaction.add(R.id.container, fragment[1]);
                }
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[1]).commit();
                break;
            case R.id.organization_rb://组织
                title.setText(R.string.organization);
                editBtn.setVisibility(View.GONE);
                tv_capacity_market.setVisibility(View.GONE);
                if (fragment[2] == null) {
                    fragment[2] = new OrganizationFragment();
                }
                if (!fragment[2].isAdded()) {
                    fragmentTransaction.add(R.id.container, fragment[2]);
                }
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[2]).commit();
                break;
            case R.id.setting_rb://设置
                title.setText(R.string.setting);
                tv_capacity_market.setVisibility(View.GONE);
                if (fragment[3] == null) {
                    fragment[3] = new SettingFragment();
                }
                if (!fragment[3].isAdded()) {
                    fragmentTransaction.add(R.id.container, fragment[3]);
                }
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[3]).commit();
                // The edit button is shown only for settings; each other tab hides it.
                editBtn.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to SettingFragment, and only while its tab is checked; with any other
        // tab selected, the result is not passed on from here.
        if (mGroup != null && mGroup.getCheckedRadioButtonId() != -1) {
            switch (mGroup.getCheckedRadioButtonId()) {
                case R.id.setting_rb:
                    if (fragment[3] != null) {
                        ((SettingFragment) fragment[3]).onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    private void hideAllFragment(FragmentTransaction ft) {
        // Null slots belong to tabs never opened and have nothing to hide.
        for (BFragment f : fragment) {
            if (f != null) {
                ft.hide(f);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background and returns true to consume the key,
                // so this screen is not finished; other keys get the default handling.
                moveTaskToBack(true);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
