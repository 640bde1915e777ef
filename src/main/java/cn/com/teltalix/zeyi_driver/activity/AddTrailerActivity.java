package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerInfo;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
import cn.com.teltalix.zeyi_driver.net.bean.Trailer;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;
import cn.com.teltalix.zeyi_driver.view.SelectPopupView;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 车车辆管理添加车辆
 */

public class AddTrailerActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {


    /**
     * Back button; onClick finishes the activity when it is pressed.
     */
    private ImageView img_back;
    /**
     * Read from the intent extra spelled "isUptate". It decides whether initView prefills the form
     * and whether submit calls updateCar or addCar.
     */
    private boolean isUpdate = false;

    private TextView tv_title;

    /**
     * Display only: the owner's name and phone are shown but are never put into the request
     * parameters.
     */
    private TextView ownerName, ownerPhone;
    /**
     * The plate text is trimmed and upper-cased on submit before it is checked against the plate
     * pattern.
     */
    private EditText ed_car_num;
    /**
     * Tapping either row opens the shared selection popup for that list.
     */
    private LinearLayout ll_car_long, ll_car_camionnette;
    /**
     * Besides their text, these views carry an Integer tag holding the chosen index into
     * carLongList or carCamionnetteList, with -1 meaning nothing has been chosen yet.
     */
    private TextView tv_car_long, tv_car_camionnette;
    /**
     * Load and volume are sent exactly as typed after trimming, and are only checked for being
     * non-empty.
     */
    private EditText ed_load, ed_bulk;
    private Button submit;

    //图片
    private ImageView img_default1, img_default2, img_default3;
    /**
     * Second row of picture slots. On submit the xingshi and yunshu pictures in this row are
     * required, while the first row (img_default1 to img_default3) is optional.
     */
    private ImageView img_default11, img_default22, img_default33;
    /**
     * Rows that open the date picker for the xingshi, yunshu and baoxian expiry dates.
     */
    private LinearLayout ll_xingshi, ll_yunshu, ll_baoxian;

    //选择图片的唯一标识
    private Uri xingshiUri, yunshuUri, baoxianUri;
    /**
     * File Uris in the SD card temp directory, created on first use in onClickIdentifyPhoto. Each
     * one is both the camera's output target and the file that the resized bitmap is saved to
     * before upload.
     */
    private Uri xingshiUri2, yunshuUri2, baoxianUri2;

    /**
     * Values stored in imageType to name the first-row picture slot being chosen.
     */
    private final static int IMGXINGSHI = 1, IMGYUNSHU = 2, IMGBAOXIAN = 3;
    /**
     * Values stored in imageType for the second-row slots, numbered after the first row so that
     * all six slots are distinct.
     */
    private final static int IMGXINGSHITWO = 4, IMGYUNSHUTWO = 5, IMGBAOXIANTWO = 6;

    /**
     * Server ids of first-row pictures, filled by uploadImage or from carMessage in edit mode, and
     * sent as request parameters.
     */
    private long xingshiId, yunshuId, baoxianId;
    /**
     * Server ids of second-row pictures; xingshiId2 and yunshuId2 are always sent on submit.
     */
    private long xingshiId2, yunshuId2, baoxianId2;

    /**
     * True once a first-row picture has an id; only then is its id added to the request.
     */
    private boolean xingshiIsUpload = false, yunshuIsUpload = false, baoxianIsUpload = false;
    /**
     * True once a second-row picture has an id. xingshiIsUpload2 and yunshuIsUpload2 must both be
     * true for submit to go on.
     */
    private boolean xingshiIsUpload2 = false, yunshuIsUpload2 = false, baoxianIsUpload2 = false;

    /**
     * Chooses which extras initView parses, where updateCar takes the record id from, and which
     * fragment's isRefreshed flag is set after a successful update.
     */
    private boolean isHead;
    /**
     * Set only in edit mode when isHead is true; updateCar then reads its id.
     */
    private Trailer trailer;
    /**
     * Comes either straight from the intent (isHead) or from carMessage.getOwner(); only its name
     * and phone are used.
     */
    private OwnerMessage ownerMessage;

    /**
     * The slot whose picture is being chosen. It is set in onClick and read again by
     * onFragmentInteraction, onActivityResult, imageProcess and uploadImage, so opening another
     * slot before an upload answers sends that answer to the newer slot.
     */
    private int imageType;

    /**
     * Created once and shown again for every picture slot.
     */
    private ImageChooseFragment mFragment;

    /**
     * Each view holds two values: its text is the yyyy-MM-dd string sent on submit, and its tag is
     * the Date used to open the picker on that day.
     */
    private TextView xingshi_time, yunshu_time, baoxian_time;

    /**
     * Set when a future date is picked, or when an edit prefills it. Submit needs xingshi and
     * yunshu, and needs baoxian only when an insurance picture exists.
     */
    private boolean xingshiIsSelect = false, yunshuIsSelect = false, baoxianIsSelect = false;
    /**
     * Only read after a successful add; it switches the ending from closing this screen to
     * restarting MainActivity.
     */
    private boolean isRegister;
    /**
     * 时间类型
     */
    private final static int TIMEXINGSHI = 1, TIMEYUNSHU = 2, TIMEBAOXIAN = 3;

    /**
     * The expiry slot that the picker's callback writes into, set in onClick just before the
     * picker opens.
     */
    private int timeType;

    /**
     * Owner details passed in add mode and only shown on screen.
     */
    private String ownerName1, ownerPhone1;
    /**
     * Set only in edit mode when isHead is false; its fields prefill every input, including the
     * picture ids and the dates.
     */
    private CarTrailerInfo carMessage;

    /**
     * 车型和车厢类型
     */
    private List<String> carLongList;
    /**
     * The tag of each type view is a position in these lists, so reordering the entries changes
     * which text an existing tag points to.
     */
    private List<String> carCamionnetteList;

    /**
     * 选择弹窗
     */
    SelectPopupView pop;

    /**
     * Values of carType naming which list the popup is currently showing.
     */
    private final static int CARLONG = 1, CARCAMIONNETE = 2;
    /**
     * Set in onClick before showPopupWindow. Both the popup's data and the shared listener read it
     * to know which view to update.
     */
    private int carType;

    /**
     * 滚动选择器
     */
    private TimePickerView pvTime;

    /**
     * The layout has to be set before initView, because initView looks up every view with
     * findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_trailer);
        checkPermission();
        initView();
    }


    /**
     * Asks for the camera permission once at start-up. The result is only logged, so the form
     * stays usable even when the permission is refused.
     */
    private void checkPermission(int... commandCode) {
        permissionUtil = new PermissionUtil(this);
        // The first argument is the explanation text shown with the request, and the last argument
        // names the camera permission.
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                // Nothing is enabled on grant; the log line is the only effect.
                Logger.d("授权成功");
            }

            @Override
            public void doAfterDenied(String... permission) {
                // A denial is only logged; taking a picture can still be attempted afterwards.
                Logger.d("授权失败");
            }
        }, Manifest.permission.CAMERA);
    }


    /**
     * Fills the two choice lists, looks up every view, seeds the default tags, prefills from the
     * extras in edit mode, and finally wires every clickable view to onClick.
     */
    public void initView() {

        // Length choices, kept as text so they can be shown as-is and sent as the length
        // parameter.
        carLongList = new ArrayList<>();

        carLongList.add("4.2");
        carLongList.add("6.8");
        carLongList.add("7.6");
        carLongList.add("9.6");
        carLongList.add("12.5");
        carLongList.add("13.5");
        carLongList.add("15");
        carLongList.add("16.5");
        carLongList.add("17.5");

        // Carriage type choices, kept as text; the chosen entry's text is what gets sent.
        carCamionnetteList = new ArrayList<>();

        carCamionnetteList.add("冷藏");
        carCamionnetteList.add("高栏");
        carCamionnetteList.add("厢车");
        carCamionnetteList.add("平板");
        carCamionnetteList.add("其他");

        img_back = findViewById(R.id.img_back);

        tv_title = findViewById(R.id.tv_title);

        //车主信息
        ownerName = findViewById(R.id.ownerName);
        ownerPhone = findViewById(R.id.ownerPhone);

        //车牌号

        ed_car_num = findViewById(R.id.ed_car_num);
        //车型
        ll_car_long = findViewById(R.id.ll_car_long);
        tv_car_long = findViewById(R.id.tv_car_long);

        //车厢
        ll_car_camionnette = findViewById(R.id.ll_car_camionnette);
        tv_car_camionnette = findViewById(R.id.tv_car_camionnette);

        //载重，容积
        ed_load = findViewById(R.id.ed_load);
        ed_bulk = findViewById(R.id.ed_bulk);


        submit = findViewById(R.id.submit);

        //图片

        img_default1 = findViewById(R.id.img_default1);
        img_default2 = findViewById(R.id.img_default2);
        img_default3 = findViewById(R.id.img_default3);

        img_default11 = findViewById(R.id.img_default11);
        img_default22 = findViewById(R.id.img_default22);
        img_default33 = findViewById(R.id.img_default33);

        ll_xingshi = findViewById(R.id.ll_xingshi);
        ll_yunshu = findViewById(R.id.ll_yunshu);
        ll_baoxian = findViewById(R.id.ll_baoxian);

        xingshi_time = findViewById(R.id.xingshi_time);
        yunshu_time = findViewById(R.id.yunshu_time);
        baoxian_time = findViewById(R.id.baoxian_time);

        // A -1 tag means "not chosen". addCar and updateCar reject it, and showPopupWindow
        // receives it as the preselected index.
        tv_car_long.setTag(-1);
        tv_car_camionnette.setTag(-1);

        // Seeds every picker with the current moment, so a date that has not been set yet opens on
        // today.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());

        // The branches below assume that the extras for the chosen mode are present; the edit
        // branches dereference their parcelables right away.
        if (getIntent() != null) {
            // The key is spelled "isUptate" here, so callers must use that exact spelling to open
            // edit mode.
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            if (isUpdate) {
                tv_title.setText(R.string.updateCar);
                isHead = getIntent().getBooleanExtra("isHead", false);
                if (isHead) {

                    //更新车头
                    trailer = getIntent().getParcelableExtra("trailer");
                    ownerMessage = getIntent().getParcelableExtra("ownerMessage");

                    ed_car_num.setText(trailer.getTrailerLicense());
                    tv_car_long.setText(String.valueOf(trailer.getLength()));
                    tv_car_camionnette.setText(trailer.getCarriageType());

                    tv_car_long.setTextColor(getResources().getColor(R.color.black));
                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));

                    // Matches by text. The tag is set only when String.valueOf of the length
                    // equals an entry exactly; any other text leaves the tag at -1, and submit
                    // then asks for a length.
                    for (int i = 0; i < carLongList.size(); i++) {
                        if (carLongList.get(i).equals(String.valueOf(trailer.getLength()))) {
                            tv_car_long.setTag(i);
                        }
                    }

                    // Same text match for the carriage type; the loop does not break, but the
                    // entries are all distinct, so at most one index matches.
                    for (int i = 0; i < carCamionnetteList.size(); i++) {
                        if (carCamionnetteList.get(i).equals(String.valueOf(trailer.getCarriageType()))) {
                            tv_car_camionnette.setTag(i);
                        }
                    }

                    // Numbers are turned into text for the edit fields, and are sent back as
                    // whatever text is left in them.
                    ed_load.setText(String.valueOf(trailer.getLoad()));
                    ed_bulk.setText(String.valueOf(trailer.getVolume()));
                    ownerName.setText(ownerMessage.getName());
                    ownerPhone.setText(ownerMessage.getPhone());

                } else {

                    // Non-head edit: the owner comes from inside carMessage rather than from a
                    // separate extra.
                    carMessage = getIntent().getParcelableExtra("carMessage");
                    ownerMessage = carMessage.getOwner();
                    ed_car_num.setText(carMessage.getTrailerLicense());
                    tv_car_long.setText(String.valueOf(carMessage.getLength()));

                    tv_car_long.setTextColor(getResources().getColor(R.color.black));
                    tv_car_camionnette.setText(carMessage.getCarriageType());

                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));

                    for (int i = 0; i < carLongList.size(); i++) {
                        // Here the length is matched numerically. Each entry is parsed as a float,
                        // so the entry "12.5" matches a stored length of 12.5 whatever its text
                        // form.
                        if (Float.parseFloat(carLongList.get(i)) == carMessage.getLength()) {
                            tv_car_long.setTag(i);
                        }
                    }

                    for (int i = 0; i < carCamionnetteList.size(); i++) {
                        if (carCamionnetteList.get(i).equals(String.valueOf(carMessage.getCarriageType()))) {
                            tv_car_camionnette.setTag(i);
                        }
                    }

                    ed_load.setText(String.valueOf(carMessage.getLoad()));
                    ed_bulk.setText(String.valueOf(carMessage.getVolume()));
                    ownerName.setText(ownerMessage.getName());

                    ownerPhone.setText(ownerMessage.getPhone());
                    // Keeps only the first ten characters, the length of a yyyy-MM-dd string, so
                    // any time part after the date is dropped. A value shorter than ten characters
                    // would throw StringIndexOutOfBoundsException.
                    xingshi_time.setText(carMessage.getVehicleLicenseEndTime().substring(0, 10));
                    yunshu_time.setText(carMessage.getTransportLicenseEndTime().substring(0, 10));

                    // Only positive ids count as an existing picture. Each one marks its
                    // second-row slot as uploaded and loads the server image into that slot's
                    // view.
                    if (carMessage.getVehicleLicensePic() > 0) {
                        xingshiIsUpload2 = true;
                        xingshiId2 = carMessage.getVehicleLicensePic();
                        ImageLoader.show(context, NetURL.getImageUrl(xingshiId2, true), img_default11);
                    }
                    if (carMessage.getTransportLicensePic() > 0) {
                        yunshuIsUpload2 = true;
                        yunshuId2 = carMessage.getTransportLicensePic();
                        ImageLoader.show(context, NetURL.getImageUrl(yunshuId2, true), img_default22);
                    }
                    // The insurance picture id is copied into both the first-row and the
                    // second-row insurance slots, and is shown in both views.
                    if (carMessage.getVehicleInsurancePic() > 0) {
                        baoxianIsUpload = true;
                        baoxianId = carMessage.getVehicleInsurancePic();
                        ImageLoader.show(context, NetURL.getImageUrl(baoxianId, true), img_default3);
                    }
                    if (carMessage.getVehicleInsurancePic() > 0) {
                        baoxianIsUpload2 = true;
                        baoxianId2 = carMessage.getVehicleInsurancePic();
                        ImageLoader.show(context, NetURL.getImageUrl(baoxianId2, true), img_default33);
                    }

                    // The insurance end time is optional. Only a non-empty value marks it as
                    // selected and seeds its picker tag.
                    if (!TextUtils.isEmpty(carMessage.getVehicleInsuranceEndTime())) {
                        baoxianIsSelect = true;
                        baoxian_time.setText(carMessage.getVehicleInsuranceEndTime().substring(0, 10));
                        baoxian_time.setTag(DateCompute.stringToDate(carMessage.getVehicleInsuranceEndTime(), "yyyy-MM-dd"));
                    }


                    // The picker tags are parsed from the full stored strings with the yyyy-MM-dd
                    // pattern.
                    xingshi_time.setTag(DateCompute.stringToDate(carMessage.getVehicleLicenseEndTime(), "yyyy-MM-dd"));
                    yunshu_time.setTag(DateCompute.stringToDate(carMessage.getTransportLicenseEndTime(), "yyyy-MM-dd"));

                    // These first-row flags are set without checking the ids, unlike the
                    // second-row ones above. As a result, submit sends xingshiId and yunshuId from
                    // carMessage whatever their value.
                    xingshiIsUpload = true;
                    yunshuIsUpload = true;

                    xingshiIsSelect = true;
                    yunshuIsSelect = true;

                    xingshiId = carMessage.getVehicleLicensePic();
                    yunshuId = carMessage.getTransportLicensePic();

                    // Loads the server images for the first-row xingshi and yunshu slots from
                    // those same ids.
                    ImageLoader.show(context, NetURL.getImageUrl(xingshiId, true), img_default1);
                    ImageLoader.show(context, NetURL.getImageUrl(yunshuId, true), img_default2);

                }
            } else {
                // Add mode: the owner details come in as plain string extras and are only
                // displayed.
                ownerName1 = getIntent().getStringExtra("ownerName");
                ownerPhone1 = getIntent().getStringExtra("ownerPhone");

                ownerName.setText(ownerName1);
                ownerPhone.setText(ownerPhone1);
            }
        }

        // Every clickable view below uses this activity as its listener, so all taps are handled
        // in onClick.
        img_back.setOnClickListener(this);

        ll_car_long.setOnClickListener(this);
        ll_car_camionnette.setOnClickListener(this);

        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);

        img_default11.setOnClickListener(this);
        img_default22.setOnClickListener(this);
        img_default33.setOnClickListener(this);

        ll_xingshi.setOnClickListener(this);
        ll_yunshu.setOnClickListener(this);
        ll_baoxian.setOnClickListener(this);

        submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:

                // In edit mode, submit sends the changes to the existing record instead of
                // creating a new one.
                if (isUpdate) {
                    //修改
                    updateCar();
                } else {
                    //添加
                    addCar();
                }

                break;
            case R.id.ll_car_long:
                // carType must be set before showPopupWindow, since the popup's data and the
                // shared listener both depend on it.
                carType = CARLONG;
                closeKeyboard();
                // The tag is an Integer, either the current index or -1, and it becomes the
                // popup's preselected entry.
                showPopupWindow((int) tv_car_long.getTag());

                break;

            case R.id.ll_car_camionnette:

                carType = CARCAMIONNETE;
                closeKeyboard();
                showPopupWindow((int) tv_car_camionnette.getTag());

                break;


            case R.id.img_default1:
                //行驶证
                imageType = IMGXINGSHI;
                // imageType is stored before the chooser opens, because the camera or gallery
                // result only arrives later, in onActivityResult.
                onClickIdentifyPhoto(imageType);
                break;

            case R.id.img_default2:
                //运输证
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;

            case R.id.img_default3:
                //保险
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default11:
                //行驶证
                imageType = IMGXINGSHITWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_xingshi:
                //行驶证
                closeKeyboard();
                timeType = TIMEXINGSHI;
                // The slot's stored Date opens the picker on the date chosen last time, or on
                // today if none has been chosen.
                showTimePicker((Date) xingshi_time.getTag());
                break;

            case R.id.img_default22:
                //运输证
                imageType = IMGYUNSHUTWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_yunshu:
                //运输证
                closeKeyboard();
                timeType = TIMEYUNSHU;

                // Same pattern for the yunshu expiry date: set timeType first, then open the
                // picker on this slot's stored Date.
                showTimePicker((Date) yunshu_time.getTag());
                break;

            case R.id.img_default33:
                //保险
                imageType = IMGBAOXIANTWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_baoxian:
                //保险
                closeKeyboard();
                timeType = TIMEBAOXIAN;

                // Same pattern for the baoxian expiry date.
                showTimePicker((Date) baoxian_time.getTag());
                break;
            default:
                break;

        }
    }


    /**
     * One popup is built lazily and reused for both lists; setData swaps in the right list and
     * title on every call. The popup is shown at the bottom of the scoll view.
     */
    public void showPopupWindow(int checkId) {

        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }

        switch (carType) {
            case CARLONG:
                // checkId is the current tag, so the entry chosen earlier is passed in as the
                // checked one.
                pop.setData(carLongList, getString(R.string.selectCarLength), checkId);
                break;

            case CARCAMIONNETE:
                pop.setData(carCamionnetteList, getString(R.string.selectCarCamionnette), checkId);
                break;
            default:
                break;

        }

        pop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by both lists. The index it receives refers to whichever list carType names, and it
     * is stored as the tag that addCar and updateCar later use with list.get.
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int index) {
            switch (carType) {
                case CARLONG:

                    tv_car_long.setTag(index);
                    tv_car_long.setText(carLongList.get(index));
                    // Text turns black once a value is chosen, as in the edit prefill.
                    tv_car_long.setTextColor(getResources().getColor(R.color.black));
                    break;

                case CARCAMIONNETE:
                    tv_car_camionnette.setTag(index);
                    tv_car_camionnette.setText(carCamionnetteList.get(index));
                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 添加车辆
     */

    public void addCar() {
        // Trimmed and upper-cased first, so lowercase letters and surrounding spaces typed by the
        // user still match the pattern.
        String car_number = ed_car_num.getText().toString().trim().toUpperCase();//车牌号

        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{4}[\u6302]$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if ((int) tv_car_long.getTag() == -1) {
            T.show(context, getString(R.string.selectCarLength));
        } else if ((int) tv_car_camionnette.getTag() == -1) {
            T.show(context, getString(R.string.selectCarCamionnette));
        } else {
            String load = ed_load.getText().toString().trim();//载重
            if (TextUtils.isEmpty(load)) {
                T.show(context, getString(R.string.loadIsNotNull));
            } else {
                String bulk = ed_bulk.getText().toString().trim();//容积
                if (TextUtils.isEmpty(bulk)) {
                    T.show(context, getString(R.string.vilumeIsNotNull));
                } else if (!xingshiIsUpload2) {
                    T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
                } else if (!yunshuIsUpload2) {
                    T.show(context, getString(R.string.transportLicensePicIsNotUpload));
                } else if (baoxianIsUpload || baoxianIsUpload2) {

                    if (baoxianIsSelect) {
                        // The xingshi and yunshu dates are checked only after the insurance date.
                        if (!xingshiIsSelect) {
                            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                        } else if (!yunshuIsSelect) {
                            T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                        } else {
                            // IdentityHashMap compares keys with ==. A repeated string literal
                            // would overwrite the earlier entry, so the duplicate-name keys below
                            // are built so that each one adds an entry of its own.
                            IdentityHashMap<String, String> params = new IdentityHashMap<>();
                            params.put("trailerLicense", car_number);
                            // The chosen list text is sent, not the index, for example "12.5" for
                            // the tag 4.
                            params.put("carriageType", carCamionnetteList.get((int) tv_car_camionnette.getTag()));
                            params.put("length", carLongList.get((int) tv_car_long.getTag()));
                            params.put("volume", bulk);
                            params.put("load", load);
                            // These keys are new String instances, so they never share an
                            // identity with a literal of the same text.
                            if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                            // No flag is checked here, because xingshiIsUpload2 was already
                            // required above.
                            params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                            if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                            params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));

                            // The dates are sent as the text in the views, in yyyy-MM-dd form.
                            params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());

                            params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());


                            // The insurance picture key is also a new String instance, so it is
                            // its own identity in the map like the picture keys above.
                            String vipTwo = new String("vehicleInsurancePic");

                            // The first-row ids go into the request beside the second-row ids
                            // (xingshiId2, yunshuId2, baoxianId2) for each slot with an upload.
                            // The insurance end time is added when either insurance slot has one.
                            if (baoxianIsUpload) {
                                params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId));
                            }
                            if (baoxianIsUpload2) {
                                params.put(vipTwo, String.valueOf(baoxianId2));
                            }

                            if (baoxianIsUpload || baoxianIsUpload2) {
                                params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                            }

                            // showDialog comes before the request, and each callback starts with
                            // cancelDialog, so the dialog closes on both success and failure.
                            showDialog();
                            // Creates the trailer with a POST of the parameter map.
                            OkHttpUtils.post("https://freight.example/api/mobile/driver/trailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    cancelDialog();
                                    // A transport failure shows a generic message and keeps the
                                    // form open, so the user can submit again.
                                    T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity entity) {
                                    cancelDialog();
                                    // After a successful add during registration, the login screen
                                    // is closed if it is still alive, and MainActivity is started
                                    // with isRestart. Otherwise the trailer list is flagged to reload
                                    // and this screen closes.
                                    if (entity.isResult()) {
                                        T.show(context, getString(R.string.addTrailerSuccess));
                                        if (isRegister) {
                                            if (LoginActivity.instance != null) {
                                                LoginActivity.instance.finish();
                                            }
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("isRestart", true);
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            // Sets the static isRefreshed flag on
                                            // CarTrailerManageFragment before closing.
                                            CarTrailerManageFragment.isRefreshed = true;
                                            finish();
                                        }
                                    } else {
                                        // A rejected request shows the server's own message, and
                                        // the form stays open.
                                        T.show(context, entity.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        // An insurance picture without an insurance date blocks submit.
                        T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                    }
                } else {
                    // No insurance picture: only the xingshi and yunshu dates are required.
                    if (!xingshiIsSelect) {
                        T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                    } else if (!yunshuIsSelect) {
                        T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                    } else {
                        // Builds the same parameters as the insurance branch above; the insurance
                        // checks below therefore add nothing on this path.
                        IdentityHashMap<String, String> params = new IdentityHashMap<>();
                        params.put("trailerLicense", car_number);
                        params.put("carriageType", carCamionnetteList.get((int) tv_car_camionnette.getTag()));
                        params.put("length", carLongList.get((int) tv_car_long.getTag()));
                        params.put("volume", bulk);
                        params.put("load", load);
                        if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                        params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                        if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                        params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));

                        params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());

                        params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());

                        String vipTwo = new String("vehicleInsurancePic");

                        if (baoxianIsUpload) {
                            params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId));
                        }
                        if (baoxianIsUpload2) {
                            params.put(vipTwo, String.valueOf(baoxianId2));
                        }

                        if (baoxianIsUpload || baoxianIsUpload2) {
                            params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                        }

                        showDialog();
                        // Same POST and success handling as in the insurance branch.
                        OkHttpUtils.post("https://freight.example/api/mobile/driver/trailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                cancelDialog();
                                T.show(context, getString(R.string.request_failed));
                            }

                            @Override
                            public void onResponse(Call call, BaseEntity entity) {
                                cancelDialog();
                                if (entity.isResult()) {
                                    T.show(context, getString(R.string.addTrailerSuccess));
                                    if (isRegister) {
                                        if (LoginActivity.instance != null) {
                                            LoginActivity.instance.finish();
                                        }
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.putExtra("isRestart", true);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        CarTrailerManageFragment.isRefreshed = true;
                                        finish();
                                    }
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


    /**
     * Runs the same checks in the same order as addCar and builds the same parameters. It differs
     * in sending a PUT to a path ending in the record id, in which fragment flag it sets, and in
     * calling setResult(RESULT_OK) before finishing.
     */
    public void updateCar() {
        String car_number = ed_car_num.getText().toString().trim().toUpperCase();//车牌号

        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{4}[\u6302]$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if ((int) tv_car_long.getTag() == -1) {
            T.show(context, getString(R.string.selectCarLength));
        } else if ((int) tv_car_camionnette.getTag() == -1) {
            T.show(context, getString(R.string.selectCarCamionnette));
        } else {
            String load = ed_load.getText().toString().trim();//载重
            if (TextUtils.isEmpty(load)) {
                T.show(context, getString(R.string.loadIsNotNull));
            } else {
                String bulk = ed_bulk.getText().toString().trim();//容积
                if (TextUtils.isEmpty(bulk)) {
                    T.show(context, getString(R.string.vilumeIsNotNull));
                } else if (!xingshiIsUpload2) {
                    T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
                } else if (!yunshuIsUpload2) {
                    T.show(context, getString(R.string.transportLicensePicIsNotUpload));
                } else if (baoxianIsUpload || baoxianIsUpload2) {

                    if (baoxianIsSelect) {
                        if (!xingshiIsSelect) {
                            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                        } else if (!yunshuIsSelect) {
                            T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                        } else {
                            // Same identity-keyed map as in addCar, so duplicate picture names
                            // each keep their own entry.
                            IdentityHashMap<String, String> params = new IdentityHashMap<>();
                            params.put("trailerLicense", car_number);
                            params.put("carriageType", carCamionnetteList.get((int) tv_car_camionnette.getTag()));
                            params.put("length", carLongList.get((int) tv_car_long.getTag()));
                            params.put("volume", bulk);
                            params.put("load", load);
                            if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                            params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                            if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                            params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));

                            params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());

                            params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());


                            String vipTwo = new String("vehicleInsurancePic");

                            if (baoxianIsUpload) {
                                params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId));
                            }
                            if (baoxianIsUpload2) {
                                params.put(vipTwo, String.valueOf(baoxianId2));
                            }

                            if (baoxianIsUpload || baoxianIsUpload2) {
                                params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                            }

                            // The id comes from whichever object initView parsed for this isHead
                            // value; the other object is null.
                            long id;

                            if (isHead) {
                                id = trailer.getId();
                            } else {
                                id = carMessage.getId();
                            }

                            showDialog();
                            // Updates the record with a PUT to the trailer path plus the id.
                            OkHttpUtils.put("https://freight.example/api/mobile/driver/trailer/" + id, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    cancelDialog();
                                    T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity entity) {
                                    cancelDialog();
                                    if (entity.isResult()) {
                                        T.show(context, getString(R.string.updateCarTrailerSuccess));
                                        // A head edit sets the flag on CarManageFragment, any
                                        // other edit sets it on CarTrailerManageFragment.
                                        if (isHead) {
                                            CarManageFragment.isRefreshed = true;
                                        } else {
                                            CarTrailerManageFragment.isRefreshed = true;
                                        }

                                        // Returns RESULT_OK to a caller that opened this screen
                                        // for a result.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        T.show(context, entity.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                    }
                } else {
                    if (!xingshiIsSelect) {
                        T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                    } else if (!yunshuIsSelect) {
                        T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                    } else {
                        // Branch without an insurance picture, built the same way as the one
                        // above.
                        IdentityHashMap<String, String> params = new IdentityHashMap<>();
                        params.put("trailerLicense", car_number);
                        params.put("carriageType", carCamionnetteList.get((int) tv_car_camionnette.getTag()));
                        params.put("length", carLongList.get((int) tv_car_long.getTag()));
                        params.put("volume", bulk);
                        params.put("load", load);
                        if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                        params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                        if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                        params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));

                        params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());

                        params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());

                        String vipTwo = new String("vehicleInsurancePic");

                        if (baoxianIsUpload) {
                            params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId));
                        }
                        if (baoxianIsUpload2) {
                            params.put(vipTwo, String.valueOf(baoxianId2));
                        }

                        if (baoxianIsUpload || baoxianIsUpload2) {
                            params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                        }

                        long id;
                        if (isHead) {
                            id = trailer.getId();
                        } else {
                            id = carMessage.getId();
                        }

                        showDialog();
                        // Same PUT and success handling as the insurance branch.
                        OkHttpUtils.put("https://freight.example/api/mobile/driver/trailer/" + id, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                cancelDialog();
                                T.show(context, getString(R.string.request_failed));
                            }

                            @Override
                            public void onResponse(Call call, BaseEntity entity) {
                                cancelDialog();
                                if (entity.isResult()) {
                                    T.show(context, getString(R.string.updateCarTrailerSuccess));
                                    if (isHead) {
                                        CarManageFragment.isRefreshed = true;
                                    } else {
                                        CarTrailerManageFragment.isRefreshed = true;
                                    }

                                    setResult(RESULT_OK);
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

    @Override
    public void closeKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();
        if (isOpen) {
            // The window token comes from the focused view; the flags value 0 requests the default
            // way of hiding.
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
        }
    }


    /**
     * 滚动选择器
     */
    public void showTimePicker(Date date) {
        //时间选择器
        if (pvTime == null) {
            // The picker is built once with year, month and day columns, then reused for all three
            // date slots.
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            //设置标题
            pvTime.setTitle(getString(R.string.endTime));
            //循环
            pvTime.setCyclic(false);
            //可取消
            pvTime.setCancelable(true);
        }

        // Every call resets the date and the listener. The listener decides where the date goes
        // from timeType, which onClick set just before.
        pvTime.setTime(date);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only dates after the current moment are accepted; anything else shows a message
                // and changes nothing.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (timeType) {
                        case TIMEXINGSHI:
                            //行驶证
                            xingshi_time.setTag(date);
                            xingshi_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            xingshiIsSelect = true;
                            break;

                        case TIMEYUNSHU:
                            //运输证
                            yunshu_time.setTag(date);
                            yunshu_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            yunshuIsSelect = true;
                            break;

                        case TIMEBAOXIAN:
                            baoxian_time.setTag(date);
                            baoxian_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            baoxianIsSelect = true;
                            break;
                        default:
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
     * Returns true only when checkTime is strictly later. For example, 1000 against 999 gives 1 >
     * 0, so true; equal times give 0, so false.
     */
    public boolean isOk(long checkTime, long currentTime) {

        return checkTime - currentTime > 0 ? true : false;

    }


    /**
     * 图片选择
     */

    private void onClickIdentifyPhoto(int type) {
        // Lazily creates the chooser, which is shared by all six slots.
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }

        // Without an SD card no Uri is made and the chooser is not shown.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            switch (type) {
                case IMGXINGSHI:

                    // Each slot has a fixed file name in the temp directory, so a new picture for
                    // the same slot overwrites the previous file.
                    if (xingshiUri == null) {
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshi.jpeg"));
                    }
                    break;
                case IMGYUNSHU:
                    if (yunshuUri == null) {
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshu.jpeg"));
                    }

                    break;
                case IMGBAOXIAN:

                    if (baoxianUri == null) {
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxian.jpeg"));
                    }
                    break;
                case IMGXINGSHITWO:
                    if (xingshiUri2 == null) {
                        xingshiUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshitwo.jpeg"));
                    }
                    break;
                case IMGYUNSHUTWO:

                    if (yunshuUri2 == null) {
                        yunshuUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshutwo.jpeg"));
                    }
                    break;
                case IMGBAOXIANTWO:

                    if (baoxianUri2 == null) {
                        baoxianUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxiantwo.jpeg"));
                    }
                    break;
                default:
                    break;
            }

            // Shows the chooser under the tag "Choose". The user's choice comes back through
            // onFragmentInteraction.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }


    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        switch (type) {
            case 1:
                // 拍照
                switch (imageType) {
                    case IMGXINGSHI:
                        // 30 is the code that onActivityResult treats as a camera result.
                        mImageChoose.capture(30, xingshiUri);
                        break;
                    case IMGYUNSHU:
                        mImageChoose.capture(30, yunshuUri);
                        break;
                    case IMGBAOXIAN:
                        mImageChoose.capture(30, baoxianUri);
                        break;
                    case IMGXINGSHITWO:
                        mImageChoose.capture(30, xingshiUri2);
                        break;
                    case IMGYUNSHUTWO:
                        mImageChoose.capture(30, yunshuUri2);
                        break;
                    case IMGBAOXIANTWO:
                        mImageChoose.capture(30, baoxianUri2);
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                // 相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 20);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // A gallery result carries its own Uri in the returned data.
                    imageProcess(data.getData());
                    break;
                case 30:

                    // A camera result has no Uri of its own, because the photo was written to the
                    // slot's file, so that file is read back.
                    switch (imageType) {
                        case IMGXINGSHI:
                            imageProcess(xingshiUri);
                            break;
                        case IMGYUNSHU:
                            imageProcess(yunshuUri);
                            break;
                        case IMGBAOXIAN:
                            imageProcess(baoxianUri);
                            break;
                        case IMGXINGSHITWO:
                            imageProcess(xingshiUri2);
                            break;
                        case IMGYUNSHUTWO:
                            imageProcess(yunshuUri2);
                            break;
                        case IMGBAOXIANTWO:
                            imageProcess(baoxianUri2);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Resizes the picked image, saves it over the current slot's temp file, then uploads that
     * file. A gallery image is therefore copied into the slot's own file before upload.
     */
    private void imageProcess(Uri uri) {
        try {

            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);

            Uri imgUri = null;

            // Picks the save target from imageType; for an unknown type imgUri stays null.
            switch (imageType) {
                case IMGXINGSHI:
                    imgUri = xingshiUri;
                    break;
                case IMGYUNSHU:
                    imgUri = yunshuUri;
                    break;
                case IMGBAOXIAN:
                    imgUri = baoxianUri;
                    break;
                case IMGXINGSHITWO:
                    imgUri = xingshiUri2;
                    break;
                case IMGYUNSHUTWO:
                    imgUri = yunshuUri2;
                    break;
                case IMGBAOXIANTWO:
                    imgUri = baoxianUri2;
                    break;
                default:
                    break;
            }

            // Upload happens only when the save reports success; a false result ends the flow
            // without any message.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }

        } catch (NullPointerException e) {
            // Only a NullPointerException is caught. It is printed, nothing is uploaded and the
            // user is asked to pick again.
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }


    }


    /**
     * Uploads the file at uri.getPath(). On success it stores the returned id in the slot named by
     * imageType, shows the local file in that slot's view, and sets its upload flag.
     */
    public void uploadImage(Uri uri) {

        showDialog();
        // Sends the file with OkHttpUtils.uploadImg and answers through the same JsonCallback
        // style as the form requests.
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {

            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                // A failed upload leaves the slot's flag and id as they were, so an earlier upload
                // for that slot still counts.
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));

                    // imageType is read when the answer arrives, not when the upload started.
                    switch (imageType) {
                        case IMGXINGSHI:
                            // The id returned by the server is what addCar and updateCar later
                            // send for this slot.
                            xingshiId = entity.getData().getId();
                            // Shows the local temp file rather than a server copy.
                            ImageLoader.show(context, xingshiUri, img_default1);
                            xingshiIsUpload = true;
                            break;
                        case IMGYUNSHU:
                            yunshuId = entity.getData().getId();
                            ImageLoader.show(context, yunshuUri, img_default2);
                            yunshuIsUpload = true;
                            break;
                        case IMGBAOXIAN:
                            baoxianId = entity.getData().getId();
                            ImageLoader.show(context, baoxianUri, img_default3);
                            baoxianIsUpload = true;
                            break;
                        case IMGXINGSHITWO:
                            // This second-row flag, like yunshuIsUpload2 below, is one of the two
                            // that submit requires.
                            xingshiId2 = entity.getData().getId();
                            ImageLoader.show(context, xingshiUri2, img_default11);
                            xingshiIsUpload2 = true;
                            break;
                        case IMGYUNSHUTWO:
                            yunshuId2 = entity.getData().getId();
                            ImageLoader.show(context, yunshuUri2, img_default22);
                            yunshuIsUpload2 = true;
                            break;
                        case IMGBAOXIANTWO:
                            baoxianId2 = entity.getData().getId();
                            ImageLoader.show(context, baoxianUri2, img_default33);
                            baoxianIsUpload2 = true;
                            break;
                        default:
                            break;
                    }

                } else {
                    // On a rejected upload only the server's message is shown, and the slot stays
                    // as it was.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }
}
