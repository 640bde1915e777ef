/*
 * Resets the account password through an image captcha, an SMS code and a new password. On start,
 * and on each tap of the captcha image, it makes a six-digit random token and loads the captcha
 * image with it. The same token is sent with the typed captcha when an SMS code is requested, and
 * a successful request locks the code button behind a 60-second countdown. resetPassword checks
 * the phone, code and password locally before posting them and closes the screen on success.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.T;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *  重置密码
 */

public class ResetPasswordActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back, img_confirm_code;
    private Button code, submit;
    private EditText ed_phone, ed_code, ed_password, confirm_img;
    /**
     * Holds the single active countdown, so a new one can cancel the old one and onDestroy can
     * stop it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Token that links a captcha image to the SMS request; changing it without reloading the image
     * would make the typed captcha fail to match.
     */
    private String randomNumber=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_password = (EditText) findViewById(R.id.ed_password);
        code = (Button) findViewById(R.id.code);
        submit = (Button) findViewById(R.id.submit);
        img_confirm_code = (ImageView) findViewById(R.id.img_confirm_code);
        confirm_img = (EditText) findViewById(R.id.confirm_img);

        randomNumber= createRandom(true, 6);
        ImageLoader.show(context, "https://driver-app.example/api/pub/captcha.jpg?rand="+randomNumber, img_confirm_code, true, true);

        img_back.setOnClickListener(this);
        code.setOnClickListener(this);
        submit.setOnClickListener(this);
        img_confirm_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                resetPassword();
                break;
            case R.id.code:
                // Only checks that phone and captcha are non-empty; the 11-digit phone rule is
                // applied later, in resetPassword.
                String phone = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.show(context, getString(R.string.input_phone));
                    return;
                }
                String imgCode = confirm_img.getText().toString().trim();
                if (TextUtils.isEmpty(imgCode)) {
                    T.show(context, getString(R.string.img_code_not_empty));
                    return;
                }
                getSmsCode(phone, imgCode);
                break;
            case R.id.img_confirm_code:
                // A new token plus a reload gives a new captcha, and the old typed answer no
                // longer matches.
                randomNumber= createRandom(true, 6);
                ImageLoader.show(context, "https://driver-app.example/api/pub/captcha.jpg?rand="+randomNumber, img_confirm_code, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the captcha answer with the current token to the SMS endpoint for this phone; on
     * success it shows the fifteen-minute validity notice and starts the 60-second lock on the
     * code button.
     */
    public void getSmsCode(final String phone, String imgCode) {
        Map<String, String> param = new HashMap<>();
        param.put("captcha", imgCode);
        param.put("rand", randomNumber);
        OkHttpUtils.post(NetURL.getSmsCode(phone), param, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, "验证码有效期为十五分钟，请尽快使用！");
                    countDownTimer(60);
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


    /**
     * Any running timer is cancelled first so two timers never fight over the button text. Each
     * tick shows whole seconds left, with integer division flooring 59999 ms to "(59)秒", and keeps
     * the button unclickable; onFinish restores the "get again" text and clickability.
     */
    private void countDownTimer(int times) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(times * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                code.setText("(" + String.valueOf(millisUntilFinished / 1000) + ")秒");
                code.setClickable(false);
            }

            @Override
            public void onFinish() {
                code.setText(R.string.againGain);
                code.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The local code string shadows the Button field of the same name inside this method.
     */
    private void resetPassword() {
        String phone = ed_phone.getText().toString().trim();
        String code = ed_code.getText().toString().trim();
        String password = ed_password.getText().toString().trim();
        // Checks run in order and stop at the first failure: phone non-empty, exactly 11
        // characters, digits only; code non-empty, 6 characters, digits only; password at least 6
        // characters after trimming. For example, "1380013800" has 10 characters and fails the
        // length check before the digit check.
        if (TextUtils.isEmpty(phone)) {
            T.show(context, getString(R.string.phoneIsNotNull));
            return;
        } else if (phone.length() != 11) {
            T.show(context, getString(R.string.phoneLengthIs11));
            return;
        } else if (!phone.matches("[0-9]+")) {
            T.show(context, getString(R.string.phoneIsNumber));
            return;
        } else if (TextUtils.isEmpty(code)) {
            T.show(context, getString(R.string.smsCodeIsNotNull));
            return;
        } else if (code.length() != 6) {
            T.show(context, getString(R.string.smsCodelengthIs6));
            return;
        } else if (!code.matches("[0-9]+")) {
            T.show(context, getString(R.string.smsCodeIsNnmber));
            return;
        } else if (password.length() < 6) {
            T.show(context, "密码最少6位数");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", code);
        params.put("newPassword", password);

        OkHttpUtils.post(NetURL.RESETPASSWORD, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, "重置密码成功");
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * Draws each character uniformly from a digits-only table or a digits-plus-letters table and
     * retries the whole string until it has at least two digits. With numberFlag true every
     * character is a digit, so a length of 6 gives a count of 6 and the loop runs once.
     */
    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean bDone = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);
        return retStr;
    }
 }
