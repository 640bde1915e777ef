/*
 * Registers a driver account through a single screen: it validates the typed fields, uploads up to
 * six document photos, collects expiry dates, up to five preferred routes and a fleet or
 * organisation choice, posts one registration request, and then logs in with the same phone and
 * password. Most work is event-driven: onClick dispatches taps, and onActivityResult routes
 * results from the city, fleet, organisation, gallery and camera screens by request code. Mutable
 * fields carry state between these callbacks, above all imgType for the photo slot and type for
 * the date picker, so each flow relies on that field still holding its value when its asynchronous
 * result arrives. register reads everything gathered so far; after a successful login it hands off
 * to the next screen and finishes.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.LoginEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.SuperiorityLine;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImage;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;

import com.bigkoo.pickerview.TimePickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Activity that is both the click listener for every tappable view and the callback target of
 * ImageChooseFragment, so onClick and onFragmentInteraction are the entry points for all user
 * actions here.
 */
public class RegisterActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {

    /**
     * Values for the type field, which tells the shared time picker's listener which date label to
     * update; they share numbers with the IMG constants below but are read from a different field.
     */
    private static final int JIASHI = 1; //行驶证
    private static final int CONGYE = 2; //从业资质证
    private static final int SHENFEN = 3; //身份证

    /**
     * Values for imgType, one per photo slot: 1 to 3 belong to img_default1..3 and 4 to 6 to
     * img_default11..33. They are slot ids, not request codes, so they do not collide with the 1
     * to 10 city request codes.
     */
    private static final int IMGJIASHI = 1; //行驶证
    private static final int IMGCONGYE = 2; //从业资质证
    private static final int IMGSHENFEN = 3; //身份证
    private static final int IMGJIASHITWO = 4; //行驶证
    private static final int IMGCONGYETWO = 5; //从业资质证
    private static final int IMGSHENFENTWO = 6; //身份证

    private Button btn_code;
    private EditText ed_code;
    private ImageView img_shenfen;
    private ImageView img_congye;
    private ImageView img_jiashi;
    private ImageView img_default11;
    private ImageView img_default22;
    private ImageView img_default33;
    private ImageView img_default1;
    private ImageView img_default2;
    private ImageView img_default3;
    private EditText ed_name;
    private EditText ed_phone;
    private TextView tv_user_protocol;
    private TextView tv_intimity_protocol;
    private ImageView add_advantage_line;
    /**
     * The five route rows are index-aligned across linearLayouts, views, start_sites, end_sites
     * and lines, so row k uses index k-1 in each array.
     */
    private LinearLayout[] linearLayouts = new LinearLayout[5];
    //各个linerlayout布局对应的view
    private View[] views = new View[5];
    //初始起点
    private TextView[] start_sites = new TextView[5];
    //目的地
    private TextView[] end_sites = new TextView[5];
    /**
     * Holds the picked province and city codes for each route row; register copies only the rows
     * whose start and end city codes are both set into the line list.
     */
    private SuperiorityLine[] lines = new SuperiorityLine[5];
    private Button submit;
    private ImageView img_back;
    /**
     * Created lazily on the first photo tap and reused for every later slot.
     */
    private ImageChooseFragment mFragment;
    /**
     * Set to true by uploadImage when the server accepts that slot's photo; register checks only
     * the three flags ending in 2.
     */
    private boolean jiashiIsUpload = false;
    private boolean congyeIsUpload = false;
    private boolean shenfenIsUpload = false;
    private boolean jiashiIsUpload2 = false;
    private boolean congyeIsUpload2 = false;
    private boolean shenfenIsUpload2 = false;
    /**
     * Set by the time picker listener once a future date is chosen; register requires the jiashi
     * and congye flags.
     */
    private boolean jiashiIsSelect = false;
    private boolean congyeIsSelect = false;
    private boolean shenfenIsSelect = false;
    /**
     * Each date label keeps the last chosen Date in its tag, which showTimePicker uses as the
     * picker's starting value, while its text is the yyyy-MM-dd string sent to the server.
     */
    private TextView jiashi_time;
    private TextView congye_time;

    /**
     * Created once in showTimePicker and reused; its listener is replaced on every call.
     */
    private TimePickerView pvTime;
    /**
     * Server-side upload results per slot; register sends the ids from the three fields ending in
     * 2.
     */
    private UploadImage jiashiUpload;
    private UploadImage congyeUpload;
    private UploadImage shenfenUpload;
    private UploadImage jiashiUpload2;
    private UploadImage congyeUpload2;
    private UploadImage shenfenUpload2;
    /**
     * Per-slot local file URIs, created lazily in onClickIdentifyPhoto; each is both the camera
     * output target and the file a compressed image is saved to before upload.
     */
    private Uri jiashiUri;
    private Uri congyeUri;
    private Uri shenfenUri;
    private Uri jiashiUri2;
    private Uri congyeUri2;
    private Uri shenfenUri2;
    /**
     * Kept so a new countdown can cancel the old one and onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;
    private ImageView isRead;
    /**
     * Toggled by the agreement row or its checkbox; showIsRead mirrors it into the submit button's
     * enabled state.
     */
    private boolean isReading = false;
    private EditText ed_password;
    private EditText ed_confirm_password;
    private ImageView img_jigou;
    private LinearLayout ll_jigou;
    private LinearLayout ll_isRead;
    private TextView message_name;
    private MessageInfo messageInfo = null; //选择的车队
    private ZeYiMessage zeYiMessage = null; //选择的机构
    /**
     * True when the last selection came from the organisation screen (request 18), false after the
     * fleet screen (request 11); register uses it to choose between orgId and fleetId.
     */
    private boolean isZeYi = false;


    private LinearLayout ll_jaishi;
    private LinearLayout ll_congye;
    //选择的证件类型，用于到期日期
    private int type;
    /**
     * Shows the image captcha; tapping it regenerates randomNumber and reloads the image.
     */
    private ImageView img_confirm_code;
    private EditText confirm_img;

    //获取图片验证码用的随机字符串
    private String randomNumber = null;
    /**
     * Despite its name this field holds the ID card number, checked against the 15 or 18 character
     * pattern in register.
     */
    private EditText ed_CarNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before checkPermission runs, and the permission request is also
        // repeated on each photo tap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        checkPermission();
    }

    /**
     * Binds all views, fills the five SuperiorityLine slots, loads the first captcha image and
     * registers this activity as the listener for every interactive view, including the ten route
     * endpoints.
     */
    public void initView() {
        // Must be created before register runs, because register clears and refills this list on
        // each submit.
        line = new ArrayList<>();

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code); //验证码
        ed_CarNum = (EditText) findViewById(R.id.ed_CarNum); //身份证号

        btn_code = (Button) findViewById(R.id.btn_code);
        submit = (Button) findViewById(R.id.submit);
        img_back = (ImageView) findViewById(R.id.img_back);
        add_advantage_line = (ImageView) findViewById(R.id.add_advantage_line);
        img_jigou = (ImageView) findViewById(R.id.img_jigou);//选择机构

        ll_jaishi = (LinearLayout) findViewById(R.id.ll_jaishi);
        ll_congye = (LinearLayout) findViewById(R.id.ll_congye);
        ll_isRead = (LinearLayout) findViewById(R.id.ll_isRead);
        jiashi_time = (TextView) findViewById(R.id.jiashi_time);
        congye_time = (TextView) findViewById(R.id.congye_time);

        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);

        img_default11 = (ImageView) findViewById(R.id.img_default11);
        img_default22 = (ImageView) findViewById(R.id.img_default22);
        img_default33 = (ImageView) findViewById(R.id.img_default33);
        ll_jigou = (LinearLayout) findViewById(R.id.ll_jigou);

        tv_user_protocol = (TextView) findViewById(R.id.tv_user_protocol);
        tv_intimity_protocol = (TextView) findViewById(R.id.tv_intimity_protocol);
        message_name = (TextView) findViewById(R.id.message_name);

        //需要显示的线路，及起点终点
        linearLayouts[0] = (LinearLayout) findViewById(R.id.linLay01);
        linearLayouts[1] = (LinearLayout) findViewById(R.id.linLay02);
        linearLayouts[2] = (LinearLayout) findViewById(R.id.linLay03);
        linearLayouts[3] = (LinearLayout) findViewById(R.id.linLay04);
        linearLayouts[4] = (LinearLayout) findViewById(R.id.linLay05);


        //每条线路起点和终点间的view
        views[0] = findViewById(R.id.v1);
        views[1] = findViewById(R.id.v2);
        views[2] = findViewById(R.id.v3);
        views[3] = findViewById(R.id.v4);
        views[4] = findViewById(R.id.v5);

        //每条线路的起点
        start_sites[0] = (TextView) findViewById(R.id.start_site1);
        start_sites[1] = (TextView) findViewById(R.id.start_site2);
        start_sites[2] = (TextView) findViewById(R.id.start_site3);
        start_sites[3] = (TextView) findViewById(R.id.start_site4);
        start_sites[4] = (TextView) findViewById(R.id.start_site5);

        //每条线路的终点
        end_sites[0] = (TextView) findViewById(R.id.end_site1);
        end_sites[1] = (TextView) findViewById(R.id.end_site2);
        end_sites[2] = (TextView) findViewById(R.id.end_site3);
        end_sites[3] = (TextView) findViewById(R.id.end_site4);
        end_sites[4] = (TextView) findViewById(R.id.end_site5);

        isRead = (ImageView) findViewById(R.id.isRead);
        ed_password = (EditText) findViewById(R.id.ed_password);

        ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);

        // Every row gets an empty SuperiorityLine up front, so onActivityResult can set codes on
        // any row without null checks.
        lines[0] = new SuperiorityLine();
        lines[1] = new SuperiorityLine();
        lines[2] = new SuperiorityLine();
        lines[3] = new SuperiorityLine();
        lines[4] = new SuperiorityLine();
        img_confirm_code = (ImageView) findViewById(R.id.img_confirm_code);
        confirm_img = (EditText) findViewById(R.id.confirm_img);
        // The same six-digit string goes into the captcha image request and later into the rand
        // parameter of getSmsCode, so the typed captcha is sent alongside the value that produced
        // the image.
        randomNumber = createRandom(true, 6);
        ImageLoader.show(context, "https://api.driver-app.example/api/pub/captcha.jpg?rand=" + randomNumber, img_confirm_code, true, true);


        // Seeding both tags with the current time ensures the Date cast in onClick never sees a
        // null tag on the first picker open.
        jiashi_time.setTag(new Date());
        congye_time.setTag(new Date());


        //控件点击监听
        btn_code.setOnClickListener(this);
        submit.setOnClickListener(this);
        img_back.setOnClickListener(this);
        add_advantage_line.setOnClickListener(this);
        img_jigou.setOnClickListener(this);
        ll_jaishi.setOnClickListener(this);
        ll_congye.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
        img_default11.setOnClickListener(this);
        img_default22.setOnClickListener(this);
        img_default33.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);
        tv_intimity_protocol.setOnClickListener(this);
        ll_jigou.setOnClickListener(this);
        isRead.setOnClickListener(this);
        ll_isRead.setOnClickListener(this);
        img_confirm_code.setOnClickListener(this);


        /*
        * 是否阅读服务条款，未阅读前提交按钮不可用
        * */

        if (isReading) {
            submit.setEnabled(false);
            submit.setAlpha(1.0f);
        } else {
            // isReading is false here, so the submit button starts disabled at half alpha until
            // showIsRead enables it.
            submit.setEnabled(false);
            submit.setAlpha(0.5f);
        }

        //每条线路起点的点击监听
        for (TextView tv : start_sites) {
            // start_sites and end_sites are bound to this listener and onClick maps each id to a
            // selectCity request code.
            tv.setOnClickListener(this);
        }
        //每条线路终点的点击监听

        for (TextView tv : end_sites) {
            tv.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the six photo cases record the slot in imgType before opening the
        // chooser, and the route endpoints map row k to request codes 2k-1 for start and 2k for
        // end.
        switch (v.getId()) {
            case R.id.img_back://返回图片点击事件
                finish();
                break;
            case R.id.submit:
                register();
                break;
            case R.id.img_default1://第一个图片点击事件
                //第一个图片id
                imgType = IMGJIASHI;
                // Re-requests storage and camera permission on every photo tap; the chooser opens
                // immediately afterwards without waiting for the result.
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default2://第二个图片点击事件
                imgType = IMGCONGYE;
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default3://第三个图片点击事件
                imgType = IMGSHENFEN;
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default11://第一个图片点击事件
                //第一个图片id
                imgType = IMGJIASHITWO;
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default22://第二个图片点击事件
                imgType = IMGCONGYETWO;
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default33://第三个图片点击事件
                imgType = IMGSHENFENTWO;
                checkPermission();
                onClickIdentifyPhoto(imgType);
                break;

            /*
            * 刷新图片验证码
            * */
            case R.id.img_confirm_code:
                // A new random string invalidates the old image pairing, so any captcha already
                // typed must match the reloaded image.
                randomNumber = createRandom(true, 6);
                ImageLoader.show(context, "https://api.driver-app.example/api/pub/captcha.jpg?rand=" + randomNumber, img_confirm_code, true, true);
                break;

            //点击btn_code按钮事件
            case R.id.btn_code:
                // The SMS code needs both a non-empty phone and a non-empty image captcha; on a
                // missing value a message goes to T.show and no request is made.
                String phone1 = ed_phone.getText().toString().trim(); //手机号

                if (TextUtils.isEmpty(phone1)) {
                    T.show(this, getString(R.string.input_phone));
                } else {
                    String imgCode = confirm_img.getText().toString().trim();//图片验证码

                    if (TextUtils.isEmpty(imgCode)) {
                        T.show(context, getString(R.string.img_code_not_empty));
                        return;
                    }

                    getSmsCode(phone1, imgCode);
                }
                break;

            case R.id.add_advantage_line://添加优势线路
                // Row five being visible means all five rows are shown, since addLine reveals rows
                // in array order.
                if (linearLayouts[4].getVisibility() == View.VISIBLE) {
                    T.show(this, getString(R.string.atMostAddAdvantageLineIs5));
                } else {
                    addLine();
                }
                break;
            // Example: end_site3 sends request code 6, which onActivityResult writes into lines[2]
            // end codes and end_sites[2].
            case R.id.start_site1://第一条线路起点
                selectCity(1);
                break;
            case R.id.end_site1://第一条线路终点
                selectCity(2);
                break;
            case R.id.start_site2://第二条线路起点
                selectCity(3);
                break;
            case R.id.end_site2://第二条线路终点
                selectCity(4);
                break;
            case R.id.start_site3://第3条线路起点
                selectCity(5);
                break;
            case R.id.end_site3://第3条线路终点
                selectCity(6);
                break;
            case R.id.start_site4://第4条线路起点
                selectCity(7);
                break;
            case R.id.end_site4://第4条线路终点
                selectCity(8);
                break;
            case R.id.start_site5://第5条线路起点
                selectCity(9);
                break;
            case R.id.end_site5://第5条线路终点
                selectCity(10);
                break;
            case R.id.ll_jaishi://行驶证到期日期按钮点击事件
                // Hides the keyboard first so the picker is not covered, and sets type before
                // showing the picker because the listener reads type when a date is chosen.
                closeKeyboard();
                type = JIASHI;
                showTimePicker((Date) jiashi_time.getTag());
                break;

            case R.id.ll_congye://从业资格证到期日期按钮点击事件
                closeKeyboard();
                type = CONGYE;
                showTimePicker((Date) congye_time.getTag());
                break;
            case R.id.ll_jigou://是否去绑定机构按钮点击事件
                //选择车队
                final String[] mStringItems = {getString(R.string.choose_message), getString(R.string.choose_zeyi)};
                // Two-item chooser: position 0 opens the fleet list with request code 11, position
                // 1 the organisation list with request code 18.
                final NormalListDialog dialog = new NormalListDialog(this, mStringItems);
                dialog.title(getString(R.string.placse_select))//
                        .layoutAnimation(null)
                        .show();

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        switch (position) {
                            case 0:// 选择车队
                                Intent intent = new Intent(context, SelectOrganizationActivity.class);
                                startActivityForResult(intent, 11);
                                break;

                            case 1://选择机构
                                Intent intent2 = new Intent(context, SelectZeYiActivity.class);
                                startActivityForResult(intent2, 18);
                                break;
                        }
                        // Dismissed after either choice; the result comes back later through
                        // onActivityResult.
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_isRead://协议是否阅读按钮点击事件
                // Both the row and the checkbox flip the same flag, so either tap toggles the
                // agreement state once.
                isReading = !isReading;
                showIsRead(isReading);
                break;
            case R.id.isRead://协议是否阅读，checkbox按钮点击事件
                isReading = !isReading;
                showIsRead(isReading);
                break;
            case R.id.tv_user_protocol://用户服务协议点击事件
                Intent intent = new Intent(context, UserProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_intimity_protocol://隐私政策点击事件
                Intent intent2 = new Intent(context, PrivacyProtocolActivity.class);
                startActivity(intent2);
                break;
        }

    }

    /**
     * 是否阅读服务条款
     *
     * @param isReadings
     */
    public void showIsRead(boolean isReadings) {
        // Swaps the checkbox image and ties the submit button's enabled state and alpha to the
        // agreement flag: checked gives enabled at full alpha, unchecked disabled at half.
        if (isReadings) {
            isRead.setImageDrawable(getResources().getDrawable(R.mipmap.cb_checked));
            submit.setEnabled(true);
            submit.setAlpha(1.0f);
        } else {
            isRead.setImageDrawable(getResources().getDrawable(R.mipmap.cb_default));
            submit.setEnabled(false);
            submit.setAlpha(0.5f);
        }
    }

    /**
     * 如果输入法打开则关闭
     */
    @Override
    public void closeKeyboard() {
        // Hides the soft keyboard from the focused view's window, but only when the input method
        // manager reports it is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 关闭软键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }


    /**
     * 选择城市
     *
     * @param requestCode
     */
    public void selectCity(int requestCode) {
        // requestCode encodes which route endpoint is being chosen (1 to 10); the picked city
        // returns as a ProvinceCity extra handled in onActivityResult.
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, leaving earlier selections in place.
        if (resultCode == RESULT_OK) {
            ProvinceCity provinceCity = null;
            // The provinceCity extra is read only for the ten route request codes; other codes use
            // their own extras or the intent data.
            if (null != data && (1 <= requestCode && requestCode <= 10))
                provinceCity = data.getParcelableExtra("provinceCity");
            // Each route case stores the parent code as the province code and the city's own code
            // as the city code as strings, shows the city name and switches the text to black to
            // mark it chosen.
            switch (requestCode) {
                case 1:
                    lines[0].setStartProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[0].setStartCityCode(String.valueOf(provinceCity.getCode()));
                    start_sites[0].setText(provinceCity.getName());
                    start_sites[0].setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    lines[0].setEndProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[0].setEndCityCode(String.valueOf(provinceCity.getCode()));
                    end_sites[0].setText(provinceCity.getName());
                    end_sites[0].setTextColor(getResources().getColor(R.color.black));

                    break;

                case 3:
                    lines[1].setStartProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[1].setStartCityCode(String.valueOf(provinceCity.getCode()));
                    start_sites[1].setText(provinceCity.getName());
                    start_sites[1].setTextColor(getResources().getColor(R.color.black));
                    break;

                case 4:
                    lines[1].setEndProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[1].setEndCityCode(String.valueOf(provinceCity.getCode()));
                    end_sites[1].setText(provinceCity.getName());
                    end_sites[1].setTextColor(getResources().getColor(R.color.black));

                    break;
                case 5:
                    lines[2].setStartProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[2].setStartCityCode(String.valueOf(provinceCity.getCode()));
                    start_sites[2].setText(provinceCity.getName());
                    start_sites[2].setTextColor(getResources().getColor(R.color.black));
                    break;

                case 6:
                    lines[2].setEndProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[2].setEndCityCode(String.valueOf(provinceCity.getCode()));
                    end_sites[2].setText(provinceCity.getName());
                    end_sites[2].setTextColor(getResources().getColor(R.color.black));
                    break;
                case 7:
                    lines[3].setStartProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[3].setStartCityCode(String.valueOf(provinceCity.getCode()));
                    start_sites[3].setText(provinceCity.getName());
                    start_sites[3].setTextColor(getResources().getColor(R.color.black));
                    break;

                case 8:
                    lines[3].setEndProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[3].setEndCityCode(String.valueOf(provinceCity.getCode()));
                    end_sites[3].setText(provinceCity.getName());
                    end_sites[3].setTextColor(getResources().getColor(R.color.black));
                    break;

                case 9:
                    lines[4].setStartProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[4].setStartCityCode(String.valueOf(provinceCity.getCode()));
                    start_sites[4].setText(provinceCity.getName());
                    start_sites[4].setTextColor(getResources().getColor(R.color.black));
                    break;

                case 10:
                    lines[4].setEndProvinceCode(String.valueOf(provinceCity.getParentCode()));
                    lines[4].setEndCityCode(String.valueOf(provinceCity.getCode()));
                    end_sites[4].setText(provinceCity.getName());
                    end_sites[4].setTextColor(getResources().getColor(R.color.black));
                    break;

                // The latest selection wins: choosing a fleet clears isZeYi, while zeYiMessage
                // from an earlier organisation pick stays set but is ignored by register.
                case 11://选择货车车队返回结果
                    if (data != null) {
                        messageInfo = data.getParcelableExtra("messageInfo");
                        message_name.setText(messageInfo.getName());
                        message_name.setTextColor(getResources().getColor(R.color.black));
                        isZeYi = false;

                    } else {
                        T.show(this, getString(R.string.selectFailedAlainSelect));
                    }


                    break;
                case 18://选择机构返回结果
                    if (data != null) {
                        zeYiMessage = data.getParcelableExtra("messageInfo");
                        message_name.setText(zeYiMessage.getName());
                        message_name.setTextColor(getResources().getColor(R.color.black));
                        isZeYi = true;
                    } else {
                        T.show(this, getString(R.string.selectFailedAlainSelect));
                    }
                    break;

                // Gallery result: the picked image URI is the source, and imageProcess saves the
                // compressed copy into the current slot's own file.
                case 20:
                    imageProcess(data.getData());
                    break;

                // Camera result: the photo was written to the slot's file URI, so imgType selects
                // which file to read back.
                case 30:
                    switch (imgType) {
                        case IMGJIASHI:
                            imageProcess(jiashiUri);
                            break;
                        case IMGCONGYE:
                            imageProcess(congyeUri);
                            break;
                        case IMGSHENFEN:
                            imageProcess(shenfenUri);
                            break;

                        case IMGJIASHITWO:
                            imageProcess(jiashiUri2);
                            break;

                        case IMGCONGYETWO:
                            imageProcess(congyeUri2);
                            break;
                        case IMGSHENFENTWO:
                            imageProcess(shenfenUri2);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilt in register from the filled rows of lines, then serialised to JSON as the oftenLine
     * parameter.
     */
    private List<SuperiorityLine> line;

    /**
     * Opens the shared year-month-day picker at the given date; the chosen value is applied to
     * whichever label the type field names at selection time.
     */
    public void showTimePicker(Date date) {

        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        // Positions the picker at the label's last accepted date, or at the time seeded in
        // initView.
        pvTime.setTime(date);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only dates strictly after the current moment are accepted; otherwise the label
                // and its flag stay unchanged and a message goes to T.show.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (type) {
                        case JIASHI:
                            jiashi_time.setTag(date);
                            jiashi_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            jiashiIsSelect = true;
                            break;
                        case CONGYE:
                            congye_time.setTag(date);
                            congye_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            congyeIsSelect = true;
                            break;
                        // No label is updated for this type, only the flag is set.
                        case SHENFEN:
                            shenfenIsSelect = true;
                            break;
                    }
                } else {
                    T.show(context, getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        pvTime.show();
    }

    /**
     * 判断是否大于当前时间
     */
    public boolean isOk(long checkTime, long currentTime) {

        // Returns true only when checkTime is later than currentTime; equal values give false.
        return checkTime - currentTime > 0;
    }

    /**
     * Reveals one more route row by making the first GONE layout visible and, separately, the
     * first GONE separator view, so both arrays must stay in the same visibility order.
     */
    public void addLine() {

        for (LinearLayout ll : linearLayouts)
            if (ll.getVisibility() == View.GONE) {
                ll.setVisibility(View.VISIBLE);
                break;
            }
        for (View view : views)
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                break;
            }
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     */
    public void getSmsCode(String phone, String imgCode) {

        // The typed captcha and the randomNumber used to fetch its image travel together with the
        // phone number.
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
                // On success the button is disabled and a 60 second countdown starts; on a server
                // rejection its message goes to T.show and the button stays enabled.
                if (entity.isResult()) {
                    T.show(context, "验证码有效期为十五分钟，请尽快使用！");
                    btn_code.setEnabled(false);
                    countDownTimer(60);
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /***
     * 倒计时
     * @param time
     */
    private void countDownTimer(int time) {
        // Cancelling first prevents two timers from writing to the button at once when a code is
        // requested again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for time seconds with a tick each second; for 60 this is 60000 ms total.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 42500 ms remaining shows 42 followed by the
                // second string.
                btn_code.setText("(" + String.valueOf(((millisUntilFinished) / 1000)) + getString(R.string.second));

            }

            public void onFinish() {
                // The button is re-enabled only here, so a new SMS request is blocked until the
                // countdown ends.
                btn_code.setText(getString(R.string.againGain));
                btn_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Receives the choice made in ImageChooseFragment: 1 means camera, 2 means gallery; the slot
     * comes from imgType set in onClick.
     */
    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        switch (type) {
            case 1://打开相机
                // Each slot captures into its own file URI with request code 30, which
                // onActivityResult handles as the camera case.
                switch (imgType) {
                    case IMGJIASHI:
                        mImageChoose.capture(30, jiashiUri);
                        break;
                    case IMGCONGYE:
                        mImageChoose.capture(30, congyeUri);
                        break;
                    case IMGSHENFEN:
                        mImageChoose.capture(30, shenfenUri);
                        break;

                    case IMGJIASHITWO:
                        mImageChoose.capture(30, jiashiUri2);
                        break;
                    case IMGCONGYETWO:
                        mImageChoose.capture(30, congyeUri2);
                        break;
                    case IMGSHENFENTWO:
                        mImageChoose.capture(30, shenfenUri2);
                        break;
                }
                break;

            case 2://打开相册
                // Gallery picks use request code 20 for every slot; the slot is recovered from
                // imgType when the result arrives.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 20);//采用ForResult打开
                break;
        }
    }

    /**
     * Set in onClick before the chooser opens and read again in onActivityResult, imageProcess and
     * the upload callback, so it must still name the same slot through that whole chain.
     */
    private int imgType;

    /**
     * Prepares the slot's output file and shows the image chooser; with no SD card it shows a
     * message and returns before creating the URI or the fragment dialog.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
            return;
        }

        // Each slot maps to a fixed file name in the temp directory, so retaking a photo for a
        // slot overwrites the same file.
        switch (type) {
            case IMGJIASHI:
                if (jiashiUri == null)
                    jiashiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiashi.jpeg"));
                break;
            case IMGCONGYE:
                if (congyeUri == null)
                    congyeUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "congye.jpeg"));
                break;
            case IMGSHENFEN:
                if (shenfenUri == null)
                    shenfenUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "shenfen.jpeg"));
                break;
            case IMGJIASHITWO:
                if (jiashiUri2 == null)
                    jiashiUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiashitwo.jpeg"));
                break;
            case IMGCONGYETWO:
                if (congyeUri2 == null)
                    congyeUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "congyetwo.jpeg"));
                break;
            case IMGSHENFENTWO:
                if (shenfenUri2 == null)
                    shenfenUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "shenfentwo.jpeg"));
                break;
        }

        // Shows the chooser, whose buttons call back into onFragmentInteraction.
        mFragment.show(getFragmentManager(), "Choose");
    }

    /**
     * Required by the fragment listener; nothing happens when the chooser closes.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * 压缩图片
     *
     * @param uri
     */
    private void imageProcess(Uri uri) {
        // Loads and resizes the source image, then saves it over the current slot's file; the
        // upload starts only if saving reports success.
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            // The destination is always the slot's own file, even when the source is a gallery
            // URI, so every upload reads from the temp directory.
            switch (imgType) {
                case IMGJIASHI:
                    imgUri = jiashiUri;
                    break;
                case IMGCONGYE:
                    imgUri = congyeUri;
                    break;
                case IMGSHENFEN:
                    imgUri = shenfenUri;
                    break;

                case IMGJIASHITWO:
                    imgUri = jiashiUri2;
                    break;
                case IMGCONGYETWO:
                    imgUri = congyeUri2;
                    break;
                case IMGSHENFENTWO:
                    imgUri = shenfenUri2;
                    break;
            }
            if (BitmapHelper.saveBitmap(imgUri, bitmap))
                uploadImage(imgUri);
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here, e.g. from a missing gallery URI or unset
            // slot URI, and a retry message goes to T.show.
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }


    /**
     * 上传图片
     *
     * @param uri
     */
    public void uploadImage(Uri uri) {
        // The progress dialog is closed in both callbacks, so it stays up until the request
        // completes either way.
        showDialog();
        // The request sends the local file path taken from the URI, so the URI must be a file URI
        // as created in onClickIdentifyPhoto.
        OkHttpUtils.uploadImg("https://api.driver-app.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    // imgType is read when the response arrives, not when the upload started, and
                    // decides which slot stores the result, shows the local image and sets its
                    // flag.
                    switch (imgType) {
                        case IMGJIASHI:
                            jiashiUpload = entity.getData();
                            ImageLoader.show(context, jiashiUri, img_default1);
                            jiashiIsUpload = true;
                            break;
                        case IMGCONGYE:
                            congyeUpload = entity.getData();
                            ImageLoader.show(context, congyeUri, img_default2);
                            congyeIsUpload = true;
                            break;
                        case IMGSHENFEN:
                            shenfenUpload = entity.getData();
                            ImageLoader.show(context, shenfenUri, img_default3);
                            shenfenIsUpload = true;
                            break;
                        case IMGJIASHITWO:
                            jiashiUpload2 = entity.getData();
                            ImageLoader.show(context, jiashiUri2, img_default11);
                            jiashiIsUpload2 = true;
                            break;
                        case IMGCONGYETWO:
                            congyeUpload2 = entity.getData();
                            ImageLoader.show(context, congyeUri2, img_default22);
                            congyeIsUpload2 = true;
                            break;
                        case IMGSHENFENTWO:
                            shenfenUpload2 = entity.getData();
                            ImageLoader.show(context, shenfenUri2, img_default33);
                            shenfenIsUpload2 = true;
                            break;
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 注册
     */
    public void register() {
        // Validates the form field by field and stops at the first failure, reporting it through
        // T.show; only when everything passes does it build the parameters and post the
        // registration.
        String name = ed_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            T.show(context, getString(R.string.nameIsNotNull));

        } else {

            // The phone must be exactly 11 characters and digits only.
            String phone = ed_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.show(context, getString(R.string.phoneIsNotNull));
            } else if (phone.length() != 11) {
                T.show(context, getString(R.string.phoneLengthIs11));
            } else if (!phone.matches("[0-9]+")) {
                T.show(context, getString(R.string.phoneIsNumber));
            } else {
                // Both passwords must be at least six characters after trimming and must match.
                String password = ed_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    T.show(context, getString(R.string.passwordIsNotNull));
                } else if (password.length() < 6) {
                    T.show(context, getString(R.string.passwordLengthNotLessThan6));
                } else {
                    String confirmPassword = ed_confirm_password.getText().toString().trim();
                    if (TextUtils.isEmpty(confirmPassword)) {
                        T.show(context, getString(R.string.confirmPasswordIsNotNull));
                    } else if (confirmPassword.length() < 6) {
                        T.show(context, getString(R.string.confirmPasswordLengthNotLessThan6));
                    } else if (!password.equals(confirmPassword)) {
                        T.show(context, "两次输入的密码不一致");
                    } else {
                        // The SMS code must be exactly six digits.
                        String smsCode = ed_code.getText().toString().trim();
                        if (TextUtils.isEmpty(smsCode)) {
                            T.show(context, getString(R.string.smsCodeIsNotNull));
                        } else if (smsCode.length() != 6) {
                            T.show(context, getString(R.string.smsCodelengthIs6));
                        } else if (!smsCode.matches("[0-9]+")) {
                            T.show(context, getString(R.string.smsCodeIsNnmber));
                        } else {

                            // After the ID number, the chain checks the three second-row photo
                            // uploads, the two expiry dates and finally that a fleet or
                            // organisation was chosen.
                            String IdCard = ed_CarNum.getText().toString().trim();

                            if (TextUtils.isEmpty(IdCard)) {
                                T.show(context, getString(R.string.TdCardIsNotNull));

                            } else if (!IdCard.matches("^(\\d{14}|\\d{17})(\\d|[X])$")) {
                                // The pattern accepts 14 or 17 digits followed by one digit or an
                                // uppercase X, i.e. 15 or 18 characters; a lowercase x fails.
                                T.show(this, getString(R.string.checkIdCardNum));

                            } else if (!jiashiIsUpload2) {
                                T.show(context, getString(R.string.jiashiPhotoIsNotupload));
                            } else if (!congyeIsUpload2) {
                                T.show(context, getString(R.string.congyePhotoIsNotUpload));
                            } else if (!shenfenIsUpload2) {
                                T.show(context, getString(R.string.shenfenPhotoIsNotUpload));
                            }
                            //判断是否已经选择时间
                            else if (!jiashiIsSelect) {
                                T.show(context, getString(R.string.jiashiTimeIsNotSelect));
                            } else if (!congyeIsSelect) {
                                T.show(context, getString(R.string.congyeTimeIsNotSelect));
                            } else if (messageInfo == null && zeYiMessage == null) {
                                T.show(context, getString(R.string.selectMessageOrZeYi));
                            } else {
                                // The list is cleared on every submit so earlier attempts do not
                                // leave duplicate rows.
                                if (line != null || line.size() > 0)
                                    line.clear();
                                // A row is included only when both its start and end city codes
                                // are set; half-filled rows are skipped silently.
                                if (!TextUtils.isEmpty(lines[0].getStartCityCode()) && !TextUtils.isEmpty(lines[0].getEndCityCode()))
                                    line.add(lines[0]);
                                if (!TextUtils.isEmpty(lines[1].getStartCityCode()) && !TextUtils.isEmpty(lines[1].getEndCityCode()))
                                    line.add(lines[1]);
                                if (!TextUtils.isEmpty(lines[2].getStartCityCode()) && !TextUtils.isEmpty(lines[2].getEndCityCode()))
                                    line.add(lines[2]);
                                if (!TextUtils.isEmpty(lines[3].getStartCityCode()) && !TextUtils.isEmpty(lines[3].getEndCityCode()))
                                    line.add(lines[3]);
                                if (!TextUtils.isEmpty(lines[4].getStartCityCode()) && !TextUtils.isEmpty(lines[4].getEndCityCode()))
                                    line.add(lines[4]);
                                // At least one complete route is required, otherwise a message
                                // goes to T.show and nothing is posted.
                                if (line != null && line.size() > 0) {
                                    // All complete rows are sent as a single JSON array string
                                    // under the oftenLine key.
                                    String advantageLineList = new Gson().toJson(line);
                                    // IdentityHashMap compares keys by reference, so the keys
                                    // built with new String are separate objects from any equal
                                    // literal and cannot replace one another.
                                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                                    params.put("name", name);
                                    params.put("phone", phone);
                                    params.put("password", password);
                                    params.put("verifyCode", smsCode);
                                    params.put("idCard", IdCard);
                                    params.put("oftenLine", advantageLineList);
                                    params.put(new String("drivingLicensePic"), String.valueOf(jiashiUpload2.getId()));
                                    params.put(new String("jobCertificatePic"), String.valueOf(congyeUpload2.getId()));
                                    params.put(new String("idCardPic"), String.valueOf(shenfenUpload2.getId()));
                                    // The dates are sent as the label text, which the time picker
                                    // formatted as yyyy-MM-dd.
                                    params.put("drivingLicenseEndTime", jiashi_time.getText().toString().trim());
                                    params.put("jobCertificateEndTime", congye_time.getText().toString().trim());


                                    // Exactly one of orgId or fleetId is sent, decided by the most
                                    // recent selection.
                                    if (isZeYi) {
                                        params.put("orgId", String.valueOf(zeYiMessage.getId()));
                                    } else {
                                        params.put("fleetId", String.valueOf(messageInfo.getId()));
                                    }

                                    showDialog();
                                    OkHttpUtils.post("https://api.driver-app.example/api/pub/driver/register", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                        @Override
                                        public void onFailure(Call call, Exception e) {
                                            cancelDialog();
                                            T.show(context, getString(R.string.request_failed));
                                        }

                                        @Override
                                        public void onResponse(Call call, BaseEntity entity) {
                                            cancelDialog();
                                            if (entity.isResult()) {
                                                T.show(context, getString(R.string.registerSuccess));
                                                // Registration success is followed by a login with
                                                // the same phone and password, passing on name, ID
                                                // number and the ID photo upload id for the next
                                                // screen.
                                                login(phone, password, name, IdCard, shenfenUpload2.getId());
                                            } else {
                                                T.show(context, entity.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    T.show(context, getString(R.string.selectadvantage));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 登录
     *
     * @param phone
     * @param pwd
     */
    public void login(final String phone, final String pwd, final String name, final String IdCard, final long IdCardPic) {
        // Logs in with account, password and a fromMobile flag of "true"; on success the outcome
        // depends on the role in the response.
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("password", pwd);
        params.put("fromMobile", String.valueOf(true));

        showDialog();
        OkHttpUtils.post("https://api.driver-app.example/api/pub/login", params, new OkHttpUtils.JsonCallback<LoginEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, LoginEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    // The case labels are constants of the enum returned by getUserRole; only the
                    // driver role proceeds, and every other listed role shows the same
                    // not-a-driver message.
                    switch (entity.getData().getUserRole()) {
                        case ROLE_DRIVER: {
                            // The response message is used as the token: it goes into the request
                            // headers with the id and is stored in shared preferences with the
                            // phone.
                            OkHttpUtils.setHeaders(String.valueOf(entity.getData().getId()), entity.getMessage());
                            SharedPre.setSharedPreferences(context, "driverId", entity.getData().getId());
                            SharedPre.setSharedPreferences(context, "driverToken", entity.getMessage());
                            SharedPre.setSharedPreferences(context, "phone", phone);
                            // Continues to the next screen with isRegister set and the
                            // registration details, then finishes so back does not return here.
                            Intent intent = new Intent(context, AddOwnerUpgradeActivity.class);
                            intent.putExtra("isRegister", true);
                            intent.putExtra("name", name);
                            intent.putExtra("phone", phone);
                            intent.putExtra("IdCard", IdCard);
                            intent.putExtra("IdCardPic", IdCardPic);
                            startActivity(intent);
                            finish();
                            break;
                        }
                        case ROLE_FLEET:
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_FLEET_OWNER:
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_STAFF:
                            T.show(context, getString(R.string.isNotDriverNotLogin));
                            break;
                        case ROLE_ADMIN:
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
     * Requests storage read/write and camera permissions with a rationale; both outcomes are only
     * logged, so callers continue either way.
     */
    private void checkPermission() {
        String rationale = "请授予文件读写相关的权限，否则照片可能无法正常获取";
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions(rationale, new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
            }

            @Override
            public void doAfterDenied(String... permission) {
                Logger.d("授权失败");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Forwards the result unchanged to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * @param isCode    是否为随机数字
     * @param codeCount 随机串长度
     * @return 返回值
     */
    public static String createRandom(boolean isCode, int codeCount) {
        // Builds a random string of codeCount characters from digits only, or digits and lowercase
        // letters when isCode is false, repeating until it holds at least two digits.
        String str = "";
        if (isCode) // 随机产生数字
            str = "1234567890";
        else
            // 随机产生数字和字母
            str = "1234567890abcdefghijkmnpqrstuvwxyz";
        int strLen = str.length();
        String retStr = "";
        boolean isBreak = true;
        // With isCode true every character is a digit, so for a count of 6 the first pass already
        // has six digits and the loop ends at once.
        do {
            retStr = "";
            // numberCount is reset on each attempt, so the two-digit check applies to the current
            // string only.
            int numberCount = 0;
            for (int i = 0; i < codeCount; i++) {
                // 获取随机数字
                double dblR = Math.random() * strLen;
                // Math.random is below 1, so the floor of its product with strLen is always a
                // valid index from 0 to strLen minus 1.
                int n = (int) Math.floor(dblR);
                char ch = str.charAt(n);// 随机得到一个字母或数字

                // 统计数字的个数
                if (ch >= '0' && ch <= '9')
                    numberCount++;

                retStr += str.charAt(n);
            }

            // 至少包含两个数字才结束
            if (numberCount >= 2)
                isBreak = false;
            else
                isBreak = true;
        } while (isBreak);
        // Example with isCode false and count 6: a draw like "ab3kq7" has two digits and is
        // returned, while "abcde1" has one and is redrawn.
        return retStr;
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer writes to btn_code after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
