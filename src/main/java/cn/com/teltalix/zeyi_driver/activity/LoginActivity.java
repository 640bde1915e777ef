/*
 * Drives the driver sign-in screen, which toggles between SMS-code login and password login.
 * initView wires the clickable views to onClick, applies password mode through swiechLogin and
 * prefills the phone saved by the last driver login. onClick then routes to getSmsCode, login or
 * the mode toggle, and both network calls go through OkHttpUtils.post with JsonCallback handlers.
 * A successful code request starts a 60-second countdown that locks the code button. A successful
 * driver login stores the id, token and phone, sets request headers and opens MainActivity; the
 * isCode flag and countDownTimer are shared by these methods.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.LoginEntity;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BActivity implements View.OnClickListener {

    /**
     * Set to the current screen in onCreate, so it refers to the most recently created
     * LoginActivity.
     */
    public static LoginActivity instance = null;

    private TextView login_switchover;
    private TextView tv_update_password;
    private TextView register;
    private TextView tv_phone;
    private TextView tv_pwd;
    private TextView app_version;
    private Button code;
    private Button login;
    private EditText ed_phone;
    private EditText ed_pwd;
    /**
     * false means password login and true means SMS-code login; onClick flips it, and login()
     * picks its checks and endpoint from it. It starts false, so the screen opens in password
     * mode.
     */
    private boolean isCode = false;
    /**
     * Holds the running countdown so that a new countdown, a switch to password mode or onDestroy
     * can cancel it; it stays null until the first successful code request.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Logger.d("Login--oncreate");

        instance = this;
        initView();
    }

    public void initView() {
        tv_phone = ((TextView) this.findViewById(R.id.tv_phone));
        tv_pwd = ((TextView) this.findViewById(R.id.tv_pwd));
        ed_phone = ((EditText) this.findViewById(R.id.ed_phone));
        ed_pwd = ((EditText) this.findViewById(R.id.ed_pwd));
        code = (Button) this.findViewById(R.id.code);
        login = (Button) this.findViewById(R.id.login);
        register = (TextView) this.findViewById(R.id.register);
        login_switchover = (TextView) this.findViewById(R.id.login_switchover);
        tv_update_password = (TextView) this.findViewById(R.id.tv_update_password);
        app_version = (TextView) this.findViewById(R.id.app_version);
        app_version.append("3.4.2");

        // These filters fit SMS-code mode, but swiechLogin(false) below replaces them with the
        // password-mode ones, so the screen ends up with a masked text field of up to 20
        // characters.
        ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ed_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        ed_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        ed_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

        code.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        login_switchover.setOnClickListener(this);
        tv_update_password.setOnClickListener(this);

        // Because isCode is still false here, this applies the password-mode labels and hides the
        // code button.
        swiechLogin(isCode);

        //初始化手机号为上一次登录时的手机号
        ed_phone.setText(SharedPre.getString(context, "phone", ""));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.code://发送验证码
                // Only emptiness is checked before sending; the length and digit checks run in
                // login(), though the input filter already caps the field at 11 characters.
                String phone = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.show(context, getString(R.string.input_phone));
                } else {
                    getSmsCode(phone);
                }
                break;
            case R.id.tv_update_password://修改密码
                startActivity(ResetPasswordActivity.class);
                break;
            case R.id.login://登录
                login();
                break;
            case R.id.register://进入注册页面
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_switchover://切换登录方式
                // Each press flips the mode, and swiechLogin clears the second field, so a value
                // typed for one mode is never sent as the other.
                isCode = !isCode;
                swiechLogin(isCode);
                break;
        }
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     */
    public void getSmsCode(String phone) {
        // The parameter map is null, so the phone reaches the server only inside the URL built by
        // NetURL.getSmsCode.
        OkHttpUtils.post(NetURL.getSmsCode(phone), null, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, getString(R.string.sendSmsCodeSuccess));
                    // Locks the code button for 60 seconds, counting down once per second.
                    countDownTimer(60);
                } else {
                    // A server message containing "NullPointerException" is replaced by a fixed
                    // notice that SMS was sent too often or hit its limit; any other failure
                    // message is shown as received.
                    if( entity.getMessage().contains("NullPointerException")){
                        T.show(context,"短信发送过于频繁或已达上限");
                    }else{
                        T.show(context, entity.getMessage());
                    }

                }
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        // Both modes require an 11-character, all-digit phone. The mode then decides whether the
        // second field must be a 6-digit SMS code or a password of at least 6 characters. Any
        // failed check shows its message and returns before the dialog opens or a request is sent.
        String phone = ed_phone.getText().toString().trim();
        String pwd = ed_pwd.getText().toString().trim();
        String url = null;
        Map<String, String> params = new HashMap<>();

        if (isCode) {//验证码登录
            if (TextUtils.isEmpty(phone)) {//手机号为空
                T.show(this, getString(R.string.phoneIsNotNull));
                return;
            } else if (phone.length() != 11) {//手机号长度不是11位
                T.show(this, getString(R.string.phoneLengthIs11));
                return;
            } else if (!phone.matches("[0-9]+")) {//不是数字
                T.show(this, getString(R.string.phoneIsNumber));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {//验证码为空
                T.show(this, getString(R.string.smsCodeIsNotNull));
                return;
            } else if (pwd.length() != 6) {//验证码长度不是6位
                T.show(this, getString(R.string.smsCodelengthIs6));
                return;
            } else if (!pwd.matches("[0-9]+")) {//验证码不是数字
                T.show(this, getString(R.string.smsCodeIsNnmber));
                return;
            }
            url = "https://driver-api.example/api/pub/loginBySmsCode";
            params.put("phone", phone);
            params.put("smsCode", pwd);
        } else {//密码登录
            if (TextUtils.isEmpty(phone)) {
                T.show(this, getString(R.string.phoneIsNotNull));
                return;
            } else if (phone.length() != 11) {
                T.show(this, getString(R.string.phoneLengthIs11));
                return;
            } else if (!phone.matches("[0-9]+")) {
                T.show(this, getString(R.string.phoneIsNumber));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                T.show(this, getString(R.string.pwdIsNotNull));
                return;
            } else if (pwd.length() < 6) {
                T.show(this, getString(R.string.pwdLengthGreaterThan6));
                return;
            }
            url = "https://driver-api.example/api/pub/login";
            params.put("account", phone);
            params.put("password", pwd);
        }
        // Sent in both modes, as the string "true".
        params.put("fromMobile", String.valueOf(true));

        // The progress dialog opened here is closed by cancelDialog in both callbacks, whether the
        // request fails or returns.
        showDialog();
        OkHttpUtils.post(url, params, new OkHttpUtils.JsonCallback<LoginEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, LoginEntity entity) {
                cancelDialog();

                if (entity.isResult()) {
                    // The case labels are unqualified constants, so getUserRole returns an enum.
                    // Only ROLE_DRIVER proceeds; the four other listed roles get the same
                    // not-a-driver message, and a role not listed falls out of the switch with no
                    // message at all.
                    switch (entity.getData().getUserRole()) {
                        case ROLE_FLEET_OWNER://车队车主
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_DRIVER://司机
                            // The response message is used as the session token: it becomes a
                            // header value here and is saved as driverToken beside the numeric id
                            // saved as driverId, which MainActivity reads to start StrongService.
                            OkHttpUtils.setHeaders(String.valueOf(entity.getData().getId()), entity.getMessage());

                            SharedPre.setSharedPreferences(context, "driverId", entity.getData().getId());
                            SharedPre.setSharedPreferences(context, "driverToken", entity.getMessage());
                            // initView prefills the phone field from this value on the next visit.
                            SharedPre.setSharedPreferences(context, "phone", phone);

                            //登录成功，重启App
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // MainActivity passes this flag on to StrongService; finish() removes
                            // the login screen from the back stack.
                            intent.putExtra("isRestart", true);
                            startActivity(intent);
                            finish();
                            break;
                        case ROLE_ADMIN://平台后台
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_STAFF://车队车主员工
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_FLEET://车队
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                    }

                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 切换登录方式
     *
     * @param isCode true:验证码 false:密码
     */
    public void swiechLogin(boolean isCode) {
        // Both branches clear ed_pwd and reapply filters and input types, so the field always fits
        // the chosen mode: up to 6 numeric digits for a code, or up to 20 masked text characters
        // for a password.
        if (isCode) {//验证码登录
            tv_phone.setText(R.string.phoneNumber);
            tv_pwd.setText(R.string.smsCode);
            ed_pwd.setText("");
            tv_update_password.setVisibility(View.INVISIBLE);
            login_switchover.setText("密码登录");
            ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            ed_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            ed_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            ed_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            code.setVisibility(View.VISIBLE);
        } else {//密码登录
            // Stopping the countdown here and resetting the button text and clickability below
            // leaves the code button usable when code mode is chosen again, even if the user left
            // in the middle of a countdown.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ed_pwd.setText("");
            tv_update_password.setVisibility(View.VISIBLE);
            ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            ed_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            ed_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            code.setText(R.string.gainSmsCode);
            code.setClickable(true);
            code.setVisibility(View.GONE);
            tv_phone.setText(R.string.phone);
            tv_pwd.setText(R.string.pwd);
            login_switchover.setText("验证码登录");
        }
    }

    /**
     * 验证码获取后的倒计时
     *
     * @param time 倒计时时长 单位 秒
     */
    private void countDownTimer(int time) {
        // Cancelling an earlier timer keeps two countdowns from writing to the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        code.setClickable(false);
        // time is in seconds, so 60 gives 60000 ms with a tick each 1000 ms. onTick shows whole
        // seconds by integer division; for example 59400 ms left displays (59).
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                code.setText("(" + String.valueOf(millisUntilFinished / 1000) + ")秒");
            }

            @Override
            public void onFinish() {
                // When the count ends, the button shows the retry text and accepts clicks again.
                code.setText(R.string.againGain);
                code.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not update the button of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
