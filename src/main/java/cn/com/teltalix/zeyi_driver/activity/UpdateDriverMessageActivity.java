/*
 * Lets a driver edit their profile and submit it to the server. It shows the DriverInfo passed in
 * the intent, collects up to five start/end city pairs, two certificate end dates and six document
 * images, and sends the profile with a PUT. Route lines are saved separately through their own
 * PUT. Each image is resized, saved to a fixed temp file and uploaded at once, and the server id
 * that comes back is what the profile sends. The field imgType links the steps of one image flow
 * (click, chooser, activity result, upload response), so it must keep its value until the upload
 * callback returns.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.SettingFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.SuperiorityLine;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;

import com.bigkoo.pickerview.TimePickerView;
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
 * Handles every click itself through onClick and gets the camera-or-gallery choice back from
 * ImageChooseFragment through onFragmentInteraction.
 */
public class UpdateDriverMessageActivity extends BActivity implements View.OnClickListener,ImageChooseFragment.OnFragmentInteractionListener {
    private ImageView img_back;
    private EditText ed_name;
    private EditText ed_phone;
    private EditText ed_CarNum;
    private ImageView add_advantage_line;
    /**
     * The four arrays and lines below are parallel, indexed 0 to 4: route row i uses
     * linearLayouts[i], views[i], start_sites[i], end_sites[i] and lines[i].
     */
    private LinearLayout[] linearLayouts = new LinearLayout[5];
    private View[] views = new View[5];
    private TextView[] start_sites = new TextView[5];
    private TextView[] end_sites = new TextView[5];
    private ImageView img_jiashi;
    private ImageView img_congye;
    private ImageView img_shenfen;
    private LinearLayout ll_jaishi;
    private LinearLayout ll_congye;
    private TextView jiashi_time;
    private TextView congye_time;
    private ImageView img_default1;
    private ImageView img_default2;
    private ImageView img_default3;
    private ImageView img_default11;
    private ImageView img_default22;
    private ImageView img_default33;
    private LinearLayout ll_jigou;
    private TextView message_name;
    private TextView tv_save;

    /**
     * Image slot (1 to 6) for the image flow in progress. onClick sets it, and
     * onFragmentInteraction, onActivityResult case 30, imageProcess and the upload callback read
     * it later. If another image is tapped before an upload returns, the returned id goes to the
     * newer slot.
     */
    private int imgType;
    private static final int JIASHI = 1;
    private static final int CONGYE = 2;
    private static final int SHENFEN = 3;
    private Uri jiashiUri;
    private Uri congyeUri;
    private Uri shenfenUri;
    /**
     * These slot codes reuse the values 1 to 3 of JIASHI, CONGYE and SHENFEN, but they belong to
     * imgType, while those belong to the date-picker field type, so the two switches never mix.
     */
    private static final int IMGJIASHI = 1;
    private static final int IMGCONGYE = 2;
    private static final int IMGSHENFEN = 3;
    /**
     * Each flag turns true once the server has returned an id for that slot; update() only checks
     * the three second-slot flags below.
     */
    private boolean jiashiIsUpload = false;
    private boolean congyeIsUpload = false;
    private boolean shenfenIsUpload = false;

    private Uri jiashiUri2;
    private Uri congyeUri2;
    private Uri shenfenUri2;
    private static final int IMGJIASHITWO = 4;
    private static final int IMGCONGYETWO = 5;
    private static final int IMGSHENFENTWO = 6;
    private boolean jiashiIsUpload2 = false;
    private boolean congyeIsUpload2 = false;
    private boolean shenfenIsUpload2 = false;

    /**
     * Each flag turns true once an end date is known, from prefill or from the picker; update()
     * requires jiashiIsSelect and congyeIsSelect.
     */
    private boolean jiashiIsSelect = false;
    private boolean congyeIsSelect = false;
    private boolean shenfenIsSelect = false;

    /**
     * -1 means no server id yet; the ids go out as strings in the profile request.
     */
    private long jiashiUploadId = -1;
    private long congyeUploadId = -1;
    private long shenfenUploadId = -1;

    private long jiashiUploadId2 = -1;
    private long congyeUploadId2 = -1;
    private long shenfenUploadId2 = -1;

    private ImageChooseFragment mFragment;
    private TimePickerView pvTime;
    private int type;
    private TextView tv_finish;
    private List<SuperiorityLine> line;
    /**
     * Five reusable route holders; a holder counts as a complete line only when both its start and
     * end city codes are non-empty.
     */
    private SuperiorityLine[] lines = new SuperiorityLine[5];

    private MessageInfo messageInfo = null;
    private ZeYiMessage zeYiMessage = null;
    /**
     * isZeYi decides whether update() sends orgId (zeyiId) or fleetId; isSelectMessage records
     * that one of the two has been chosen.
     */
    private boolean isZeYi = false;
    private boolean isSelectMessage = false;
    private long zeyiId = -1;
    private long fleetId = -1;
    private DriverInfo driverInfo;

    /**
     * Asks for camera permission before building the views; the grant or denial is only logged and
     * does not block the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_driver_message);
        checkPermission();
        initView();
    }

    /**
     * Requests CAMERA with a rationale message through PermissionUtil; the varargs parameter is
     * not read.
     */
    private void checkPermission(int... commandCode) {
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
            }

            @Override
            public void doAfterDenied(String... permission) {
                Logger.d("授权失败");
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Binds all views, creates the five route holders, fills the screen from the intent extra and
     * then attaches the click listeners.
     */
    public void initView() {
        line = new ArrayList<>();
        tv_save = findViewById(R.id.tv_save);
        tv_finish = findViewById(R.id.tv_finish);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        ed_CarNum = findViewById(R.id.ed_CarNum);
        img_back = findViewById(R.id.img_back);
        add_advantage_line = findViewById(R.id.add_advantage_line);
        ll_jaishi = findViewById(R.id.ll_jaishi);
        ll_congye = findViewById(R.id.ll_congye);
        jiashi_time = findViewById(R.id.jiashi_time);
        congye_time = findViewById(R.id.congye_time);
        img_default1 = findViewById(R.id.img_default1);//驾驶证原件
        img_default2 = findViewById(R.id.img_default2);//从业资格证
        img_default3 = findViewById(R.id.img_default3);//身份证
        img_default11 = findViewById(R.id.img_default11);//驾驶证复印件
        img_default22 = findViewById(R.id.img_default22);//从业资格证复印件
        img_default33 = findViewById(R.id.img_default33);//身份证复印件
        ll_jigou = findViewById(R.id.ll_jigou);
        message_name = findViewById(R.id.message_name);
        linearLayouts[0] = findViewById(R.id.linLay01);
        linearLayouts[1] = findViewById(R.id.linLay02);
        linearLayouts[2] = findViewById(R.id.linLay03);
        linearLayouts[3] = findViewById(R.id.linLay04);
        linearLayouts[4] = findViewById(R.id.linLay05);
        views[0] = findViewById(R.id.v1);
        views[1] = findViewById(R.id.v2);
        views[2] = findViewById(R.id.v3);
        views[3] = findViewById(R.id.v4);
        views[4] = findViewById(R.id.v5);
        start_sites[0] = findViewById(R.id.start_site1);
        start_sites[1] = findViewById(R.id.start_site2);
        start_sites[2] = findViewById(R.id.start_site3);
        start_sites[3] = findViewById(R.id.start_site4);
        start_sites[4] = findViewById(R.id.start_site5);
        end_sites[0] = findViewById(R.id.end_site1);
        end_sites[1] = findViewById(R.id.end_site2);
        end_sites[2] = findViewById(R.id.end_site3);
        end_sites[3] = findViewById(R.id.end_site4);
        end_sites[4] = findViewById(R.id.end_site5);
        // The holders must exist before showData(), which writes prefilled city codes into them.
        lines[0] = new SuperiorityLine();
        lines[1] = new SuperiorityLine();
        lines[2] = new SuperiorityLine();
        lines[3] = new SuperiorityLine();
        lines[4] = new SuperiorityLine();
        // Each date label keeps its Date in its tag as the picker's starting value; it defaults to
        // now when no driver data replaces it.
        jiashi_time.setTag(new Date());
        congye_time.setTag(new Date());
        if (getIntent() != null) {
            driverInfo = getIntent().getParcelableExtra("driverInfo");
            showData();
        }


        tv_save.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        img_back.setOnClickListener(this);
        add_advantage_line.setOnClickListener(this);
        ll_jaishi.setOnClickListener(this);
        ll_congye.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
        img_default11.setOnClickListener(this);
        img_default22.setOnClickListener(this);
        img_default33.setOnClickListener(this);
        for (TextView tv : start_sites) {
            tv.setOnClickListener(this);
        }

        for (TextView tv : end_sites) {
            tv.setOnClickListener(this);
        }
    }

    /**
     * Copies DriverInfo into the form. If the extra is missing, it only shows a toast and leaves
     * the form empty.
     */
    private void showData() {
        if (driverInfo == null) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            ed_name.setText(driverInfo.getName());
            ed_phone.setText(driverInfo.getPhone());
            ed_CarNum.setText(driverInfo.getIdCard());
            // Shows the first min(5, size) saved lines. For example, with 3 lines rows 0 to 2
            // become visible with their codes, and rows 3 and 4 stay as laid out.
            for (int i = 0; i < linearLayouts.length; i++) {
                if (i < driverInfo.getOftenLines().size()) {
                    linearLayouts[i].setVisibility(View.VISIBLE);
                    views[i].setVisibility(View.VISIBLE);
                    start_sites[i].setText(driverInfo.getOftenLines().get(i).getStartCity());
                    start_sites[i].setTextColor(getResources().getColor(R.color.black));
                    end_sites[i].setText(driverInfo.getOftenLines().get(i).getEndCity());
                    end_sites[i].setTextColor(getResources().getColor(R.color.black));
                    lines[i].setStartProvinceCode(String.valueOf(driverInfo.getOftenLines().get(i).getStartProvinceCode()));
                    lines[i].setStartCityCode(String.valueOf(driverInfo.getOftenLines().get(i).getStartCityCode()));
                    lines[i].setEndProvinceCode(String.valueOf(driverInfo.getOftenLines().get(i).getEndProvinceCode()));
                    lines[i].setEndCityCode(String.valueOf(driverInfo.getOftenLines().get(i).getEndCityCode()));
                }
            }
            // Shows only the first ten characters (yyyy-MM-dd) of the server timestamp; a string
            // shorter than ten characters would throw StringIndexOutOfBoundsException.
            jiashi_time.setText(driverInfo.getDrivingLicenseEndTime().substring(0, 10));
            congye_time.setText(driverInfo.getJobCertificateEndTime().substring(0, 10));
            jiashi_time.setTag(DateCompute.stringToDate(driverInfo.getDrivingLicenseEndTime(), "yyyy-MM-dd"));
            congye_time.setTag(DateCompute.stringToDate(driverInfo.getJobCertificateEndTime(), "yyyy-MM-dd"));
            // Existing data counts as already uploaded and selected, so the user can resubmit
            // without picking new images or dates.
            jiashiIsUpload = true;
            jiashiIsSelect = true;
            congyeIsUpload = true;
            congyeIsSelect = true;
            shenfenIsUpload = true;
            shenfenIsSelect = true;
            jiashiUploadId = driverInfo.getDrivingLicensePic();
            congyeUploadId = driverInfo.getJobCertificatePic();
            shenfenUploadId = driverInfo.getIdCardPic();
            ImageLoader.show(context, NetURL.getImageUrl(jiashiUploadId, true), img_default1);
            ImageLoader.show(context, NetURL.getImageUrl(congyeUploadId, true), img_default2);
            ImageLoader.show(context, NetURL.getImageUrl(shenfenUploadId, true), img_default3);
            // A second slot takes the same id as its first slot when that id is non-zero. A zero
            // id leaves the second-slot flag false, so update() will demand a new second image.
            if (driverInfo.getDrivingLicensePic() != 0) {
                jiashiIsUpload2 = true;
                jiashiUploadId2 = driverInfo.getDrivingLicensePic();
                ImageLoader.show(context, NetURL.getImageUrl(jiashiUploadId2, true), img_default11);
            }
            if (driverInfo.getJobCertificatePic() != 0) {
                congyeIsUpload2 = true;
                congyeUploadId2 = driverInfo.getJobCertificatePic();
                ImageLoader.show(context, NetURL.getImageUrl(congyeUploadId2, true), img_default22);
            }
            if (driverInfo.getIdCardPic() != 0) {
                shenfenIsUpload2 = true;
                shenfenUploadId2 = driverInfo.getIdCardPic();
                ImageLoader.show(context, NetURL.getImageUrl(shenfenUploadId2, true), img_default33);
            }

            // A fleet takes precedence. Otherwise the org is used and isZeYi becomes true, which
            // later makes update() send orgId instead of fleetId.
            if (driverInfo.getFleet() != null) {
                message_name.setText(driverInfo.getFleet().getName());
                isZeYi = false;
                fleetId = driverInfo.getFleet().getId();
                isSelectMessage = true;
            } else {
                message_name.setText(driverInfo.getOrg().getName());
                isZeYi = true;
                zeyiId = driverInfo.getOrg().getId();
                isSelectMessage = true;
            }
        }

    }

    /**
     * Sends each clicked view to its action; taps on images and date rows first record which slot
     * or field the later callback must fill.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_default1:
                imgType = IMGJIASHI;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default2:
                imgType = IMGCONGYE;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default3:
                imgType = IMGSHENFEN;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default11:
                imgType = IMGJIASHITWO;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default22:
                imgType = IMGCONGYETWO;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.img_default33:
                imgType = IMGSHENFENTWO;
                onClickIdentifyPhoto(imgType);
                break;
            case R.id.add_advantage_line:
                // addLine() reveals rows in order, so a visible fifth row means all five are
                // shown.
                if (linearLayouts[4].getVisibility() == View.VISIBLE) {
                    T.show(context, getString(R.string.atMostAddAdvantageLineIs5));
                    return;
                }
                addLine();
                break;
            // The request code encodes the route slot: row index = (code - 1) / 2, odd codes are
            // starts and even codes are ends. For example, end_site3 sends 6, which is (6 - 1) / 2
            // = 2, the end of row index 2.
            case R.id.start_site1:
                selectCity(1);
                break;
            case R.id.end_site1:
                selectCity(2);
                break;
            case R.id.start_site2:
                selectCity(3);
                break;
            case R.id.end_site2:
                selectCity(4);
                break;
            case R.id.start_site3:
                selectCity(5);
                break;
            case R.id.end_site3:
                selectCity(6);
                break;
            case R.id.start_site4:
                selectCity(7);
                break;
            case R.id.end_site4:
                selectCity(8);
                break;
            case R.id.start_site5:
                selectCity(9);
                break;
            case R.id.end_site5:
                selectCity(10);
                break;
            // Hides the keyboard so it does not cover the picker, and sets type so the picker
            // callback knows which label to update.
            case R.id.ll_jaishi:
                closeKeyboard();
                type = JIASHI;
                showTimePicker((Date) jiashi_time.getTag());
                break;
            case R.id.ll_congye:
                closeKeyboard();
                type = CONGYE;
                showTimePicker((Date) congye_time.getTag());
                break;
            case R.id.tv_user_protocol: {
                Intent intent = new Intent(context, UserProtocolActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_intimity_protocol: {
                Intent intent = new Intent(context, PrivacyProtocolActivity.class);
                startActivity(intent);
                break;
            }
            // Saving the profile (tv_save) and saving the route lines (tv_finish) are separate
            // requests; neither one sends the other's data.
            case R.id.tv_save:
                update();
                break;
            case R.id.tv_finish:
                submitOftenLine();
                break;
        }
    }

    /**
     * Hides the soft keyboard from the currently focused view's window when the input method is
     * active.
     */
    @Override
    public void closeKeyboard() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        boolean isOpen = manager.isActive();
        if (isOpen) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds line in row order from the holders that have both city codes. For example, if rows
     * 0 and 2 are complete and row 1 has only a start, it sends [lines[0], lines[2]]. The list is
     * sent as one JSON array string under the key "oftenLine".
     */
    public void submitOftenLine() {
        if (line.size() > 0 || line != null) {
            line.clear();
        }
        if (!TextUtils.isEmpty(lines[0].getStartCityCode()) && !TextUtils.isEmpty(lines[0].getEndCityCode())) {
            line.add(lines[0]);
        }
        if (!TextUtils.isEmpty(lines[1].getStartCityCode()) && !TextUtils.isEmpty(lines[1].getEndCityCode())) {
            line.add(lines[1]);
        }
        if (!TextUtils.isEmpty(lines[2].getStartCityCode()) && !TextUtils.isEmpty(lines[2].getEndCityCode())) {
            line.add(lines[2]);
        }
        if (!TextUtils.isEmpty(lines[3].getStartCityCode()) && !TextUtils.isEmpty(lines[3].getEndCityCode())) {
            line.add(lines[3]);
        }
        if (!TextUtils.isEmpty(lines[4].getStartCityCode()) && !TextUtils.isEmpty(lines[4].getEndCityCode())) {
            line.add(lines[4]);
        }
        // When no row is complete, no request is made and the user is asked to pick a route.
        if (line != null && line.size() > 0) {


            String advantageLineList = new Gson().toJson(line);
            Map<String, String> params = new HashMap<>();
            params.put("oftenLine", advantageLineList);
            showDialog();
            // Both callbacks close the progress dialog first; on success only a toast is shown and
            // the activity stays open.
            OkHttpUtils.put("https://freight-app.example/api/mobile/driver/oftenLine", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    cancelDialog();
                    T.show(context, getString(R.string.request_failed));
                }

                @Override
                public void onResponse(Call call, BaseEntity entity) {
                    cancelDialog();
                    if (entity.isResult()) {
                        T.show(context, getString(R.string.updateOftenLineSuccess));
                    } else {
                        T.show(context, entity.getMessage());
                    }
                }
            });
        } else {
            T.show(context, getString(R.string.selectadvantage));
        }


    }


    /**
     * Opens the city picker; the request code is the slot number that onActivityResult decodes.
     */
    public void selectCity(int requestCode) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK is ignored, so cancelling any picker keeps the previous
        // values.
        if (resultCode == RESULT_OK) {
            ProvinceCity provinceCity = null;
            // The ProvinceCity extra is read only for the route codes 1 to 10. Cases 11, 18, 20
            // and 30 read their own data.
            if (data != null && (1 <= requestCode && requestCode <= 10)) {
                provinceCity = data.getParcelableExtra("provinceCity");
            }

            // For a route code, the parent code becomes the province code, the code becomes the
            // city code, and the name is shown in black in place of the hint.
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
                // Cases 11 and 18 both read the "messageInfo" extra, as a fleet or an org.
                // Whichever result arrives last decides isZeYi and therefore which id update()
                // sends.
                case 11:
                    //车队
                    if (data != null) {
                        isSelectMessage = true;
                        messageInfo = data.getParcelableExtra("messageInfo");
                        fleetId = messageInfo.getId();
                        message_name.setText(messageInfo.getName());
                        isZeYi = false;
                    } else {
                        T.show(context, getString(R.string.selectFailedAlainSelect));
                    }
                    break;
                case 18: {
                    //择翼
                    if (data != null) {
                        isSelectMessage = true;
                        zeYiMessage = data.getParcelableExtra("messageInfo");
                        zeyiId = zeYiMessage.getId();
                        message_name.setText(zeYiMessage.getName());
                        isZeYi = true;
                    } else {
                        T.show(context, getString(R.string.selectFailedAlainSelect));
                    }
                    break;
                }
                // Gallery result: the chosen image's content URI is resized and then written to
                // the current slot's temp file by imageProcess.
                case 20:
                    //相册选图
                    imageProcess(data.getData());
                    break;
                // Camera result: the photo was written to the slot's preset file URI, so that same
                // URI is read back.
                case 30:
                    //拍照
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
     * Creates the date picker once and reuses it. On each call it sets the starting date and
     * replaces the listener, which reads type when a date is chosen, not when the picker opens.
     */
    public void showTimePicker(Date date) {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTime(date);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date must be later than the current time. An earlier or equal time leaves
                // the label and flag unchanged and shows a toast.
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
     * Returns true only for a strictly positive difference. For example, checkTime 1000 and
     * currentTime 1000 give 0, so false.
     */
    public boolean isOk(long checkTime, long currentTime) {
        return checkTime - currentTime > 0;
    }

    /**
     * Reveals the first hidden row and, separately, the first hidden divider; they stay paired
     * because both are always revealed in index order.
     */
    public void addLine() {
        for (LinearLayout ll : linearLayouts) {
            if (ll.getVisibility() == View.GONE) {
                ll.setVisibility(View.VISIBLE);
                break;
            }
        }
        for (View view : views) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The parameter type (1 = camera, 2 = gallery) hides the date-picker field of the same name.
     * The camera writes to the current slot's temp URI with request code 30, and the gallery
     * returns under code 20.
     */
    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        switch (type) {
            case 1:
                //拍照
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
            case 2:
                //相册选图
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 20);
                break;
        }
    }

    /**
     * Needs external storage for the temp files; without it no chooser is shown. Each slot gets a
     * fixed file name once, so every new capture for that slot overwrites the same file. For
     * example, slot 4 always uses jiashitwo.jpeg in the temp dir.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            switch (type) {
                case IMGJIASHI://驾驶证原件
                    if (jiashiUri == null) {
                        jiashiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiashi.jpeg"));
                    }
                    break;
                case IMGCONGYE://从业资格证
                    if (congyeUri == null) {
                        congyeUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "congye.jpeg"));
                    }
                    break;
                case IMGSHENFEN://身份证
                    if (shenfenUri == null) {
                        shenfenUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "shenfen.jpeg"));
                    }
                    break;
                case IMGJIASHITWO://驾驶证复印件
                    if (jiashiUri2 == null) {
                        jiashiUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiashitwo.jpeg"));
                    }
                    break;
                case IMGCONGYETWO://从业资格证复印件
                    if (congyeUri2 == null) {
                        congyeUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "congyetwo.jpeg"));
                    }
                    break;
                case IMGSHENFENTWO://身份证复印件
                    if (shenfenUri2 == null) {
                        shenfenUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "shenfentwo.jpeg"));
                    }
                    break;
            }
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    /**
     * Dismissing the chooser needs no action; the slot in imgType stays as set.
     */
    @Override
    public void onDismiss() {

    }


    /**
     * 图像处理
     */
    private void imageProcess(Uri uri) {
        // Resizes the source image and saves it into the current slot's temp file, even when it
        // came from the gallery, so the upload always reads a local file path. A
        // NullPointerException inside this block becomes a 'select again' toast.
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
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
            // Uploads only when the save succeeds; a failed save does nothing further.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }

    /**
     * Posts the file at the URI's path. On success, the returned id and the local preview go to
     * the slot named by imgType as it is when the response arrives.
     */
    public void uploadImage(Uri uri) {
        showDialog();
        OkHttpUtils.uploadImg("https://freight-app.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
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
                    switch (imgType) {
                        case IMGJIASHI://驾驶证原件
                            jiashiUploadId = entity.getData().getId();
                            ImageLoader.show(context, jiashiUri, img_default1);
                            jiashiIsUpload = true;
                            break;
                        case IMGCONGYE://从业资格证
                            congyeUploadId = entity.getData().getId();
                            ImageLoader.show(context, congyeUri, img_default2);
                            congyeIsUpload = true;
                            break;
                        case IMGSHENFEN://身份证
                            shenfenUploadId = entity.getData().getId();
                            ImageLoader.show(context, shenfenUri, img_default3);
                            shenfenIsUpload = true;
                            break;
                        case IMGJIASHITWO://驾驶证复印件
                            jiashiUploadId2 = entity.getData().getId();
                            ImageLoader.show(context, jiashiUri2, img_default11);
                            jiashiIsUpload2 = true;
                            break;
                        case IMGCONGYETWO://从业资格证复印件
                            congyeUploadId2 = entity.getData().getId();
                            ImageLoader.show(context, congyeUri2, img_default22);
                            congyeIsUpload2 = true;
                            break;
                        case IMGSHENFENTWO://身份证复印件
                            shenfenUploadId2 = entity.getData().getId();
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
     * Checks the fields in a fixed order; the first failure shows its toast and nothing is sent.
     * The phone must be exactly 11 digits, so a 10-character entry gets the length message before
     * the digits check.
     */
    public void update() {
        String name = ed_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.show(context, getString(R.string.nameIsNotNull));
        } else {
            String phone = ed_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.show(context, getString(R.string.phoneIsNotNull));
            } else if (phone.length() != 11) {
                T.show(context, getString(R.string.phoneLengthIs11));
            } else if (!phone.matches("[0-9]+")) {
                T.show(context, getString(R.string.phoneIsNumber));
            } else {
                String IdCard = ed_CarNum.getText().toString().trim();
                if (TextUtils.isEmpty(IdCard)) {
                    T.show(context, getString(R.string.TdCardIsNotNull));
                } else if (!IdCard.matches("^(\\d{14}|\\d{17})(\\d|[X])$")) {
                    T.show(this, getString(R.string.checkIdCardNum));
                }else if (!jiashiIsUpload2) {
                    T.show(context, getString(R.string.jiashiPhotoIsNotupload));
                }else if (!congyeIsUpload2) {
                    T.show(context, getString(R.string.congyePhotoIsNotUpload));
                }else if (!shenfenIsUpload2) {
                    T.show(context, getString(R.string.shenfenPhotoIsNotUpload));
                }
                else if (!jiashiIsSelect) {
                    T.show(context, getString(R.string.jiashiTimeIsNotSelect));
                } else if (!congyeIsSelect) {
                    T.show(context, getString(R.string.congyeTimeIsNotSelect));
                } else if (!isSelectMessage) {
                    T.show(context, getString(R.string.selectMessageOrZeYi));
                } else {
                    // IdentityHashMap compares keys with ==, so the two new String keys with the
                    // same text both stay in the map, while a HashMap would keep only the second
                    // put. Literal keys such as "name" have distinct texts and do not collide.
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("name", name);
                    params.put("phone", phone);
                    params.put("idCard", IdCard);
                    // Each document's two picture ids (first and second slot) go out under the
                    // same name, each under its own key object.
                    String dlpOne = new String("drivingLicensePic");
                    String dlpTwo = new String("drivingLicensePic");
                    params.put(dlpOne, String.valueOf(jiashiUploadId));
                    params.put(dlpTwo, String.valueOf(jiashiUploadId2));
                    String jcpOne = new String("jobCertificatePic");
                    String jcpTwo = new String("jobCertificatePic");
                    params.put(jcpOne, String.valueOf(congyeUploadId));
                    params.put(jcpTwo, String.valueOf(congyeUploadId2));
                    String icpOne = new String("idCardPic");
                    String icpTwo = new String("idCardPic");
                    params.put(icpOne, String.valueOf(shenfenUploadId));
                    params.put(icpTwo, String.valueOf(shenfenUploadId2));
                    // The end dates are sent as the label text in yyyy-MM-dd form, not from the
                    // Date tags.
                    params.put("drivingLicenseEndTime", jiashi_time.getText().toString().trim());
                    params.put("jobCertificateEndTime", congye_time.getText().toString().trim());
                    // Exactly one of orgId or fleetId is sent, as chosen by the last fleet or org
                    // selection or by the prefill.
                    if (isZeYi) {
                        params.put("orgId", String.valueOf(zeyiId));
                    } else {
                        params.put("fleetId", String.valueOf(fleetId));
                    }
                    showDialog();
                    OkHttpUtils.put("https://freight-app.example/api/mobile/driver/profile", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            cancelDialog();
                            T.show(UpdateDriverMessageActivity.this.context, getString(R.string.request_failed));
                        }

                        @Override
                        public void onResponse(Call call, BaseEntity entity) {
                            cancelDialog();
                            if (entity.isResult()) {
                                T.show(context, "编辑信息成功");
                                // Sets the static flag SettingFragment.isRequest before closing
                                // this screen, and only after a successful save.
                                SettingFragment.isRequest = true;
                                finish();
                            } else {
                                T.show(context, entity.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }


}
