/*
 * Lets a driver enter or edit a truck record (plate, length, body type, load, volume, licence and
 * insurance photos with end dates), then sends it to the server as a new truck (POST) or as
 * changes to an existing one (PUT). onCreate reads the launching intent: edit mode fills the form
 * from parceled owner and car objects through showData, and add mode only shows the owner's name
 * and phone. Each photo slot runs click → onClickIdentifyPhoto → chooser fragment → camera or
 * gallery → onActivityResult → imageProcess → uploadImage, which stores the server's picture id
 * and sets that slot's upload flag. The shared field imageType carries the slot across these
 * callbacks, as timeType does for the date picker and carType for the option popup. Submit checks
 * those flags, the view tags and the text fields, then builds the request.
 */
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
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CarMessage;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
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

public class AddCarActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {
    private ImageView img_back,
            img_default1, img_default2, img_default3, //正面照片
            img_default11, img_default22, img_default33;//侧面照片
    private LinearLayout ll_yunshu, ll_xingshi, ll_baoxian, ll_car_long, ll_car_camionnette;
    private EditText ed_load, ed_bulk, ed_CardNum;
    private TextView tv_car_long, tv_car_camionnette, xingshi_time, yunshu_time, baoxian_time, tv_title, ownerName, ownerPhone;
    private Button submit;
    //图片1，2，3代表行驶证，运输证，保险,4,5,6是侧面照片
    private static final int IMGXINGSHI = 1;
    private static final int IMGYUNSHU = 2;
    private static final int IMGBAOXIAN = 3;
    private static final int IMGXINGSHITWO = 4;
    private static final int IMGYUNSHUTWO = 5;
    private static final int IMGBAOXIANTWO = 6;

    /**
     * Date slot codes stored in timeType; they reuse the values 1 to 3 of the image codes but are
     * only compared against timeType, so the two sets never mix.
     */
    private static final int TIMEXINGSHI = 1;
    private static final int TIMEYUNSHU = 2;
    private static final int TIMEBAOXIAN = 3;
    /**
     * Only CARLONG and CARCAMIONNETE are handled by showPopupWindow and by the popup listener.
     */
    private static final int CARTYPE = 1;
    private static final int CARLONG = 2;
    private static final int CARCAMIONNETE = 3;
    /**
     * Temp-file URIs, one per photo slot, created lazily in onClickIdentifyPhoto; each is both the
     * camera's output target and the file the compressed image is written to before upload.
     */
    private Uri xingshiUri;
    private Uri yunshuUri;
    private Uri baoxianUri;
    private Uri xingshiUri2;
    private Uri yunshuUri2;
    private Uri baoxianUri2;
    /**
     * A single chooser fragment is created on the first photo click and shown again for every
     * slot.
     */
    private ImageChooseFragment mFragment;
    //标记图片类型「1,2,3」或者「4,5,6」
    private int imageType;
    //图片上传是否完成标志
    private boolean xingshiIsUpload = false;
    /**
     * A flag turns true only when the server accepts that slot's upload, or in showData when the
     * edit data already carries a picture id; submit treats the two side licence flags as required
     * and the insurance flags as optional.
     */
    private boolean yunshuIsUpload = false;
    private boolean baoxianIsUpload = false;
    private boolean xingshiIsUpload2 = false;
    private boolean yunshuIsUpload2 = false;
    private boolean baoxianIsUpload2 = false;
    //时间选择标志
    private boolean xingshiIsSelect = false;
    /**
     * Set by picking a date later than now, or in showData when the edit data already has that end
     * time.
     */
    private boolean yunshuIsSelect = false;
    private boolean baoxianIsSelect = false;
    //图片上传成功时生成的id
    private long xingshiId;
    /**
     * Server picture ids sent as the picture parameters; each is only sent when its matching
     * upload flag is true.
     */
    private long yunshuId;
    private long baoxianId;
    //侧面图片上传成功时生成的id
    private long xingshiId2;
    private long yunshuId2;
    private long baoxianId2;

    /**
     * Chooses updateCar over addCar on submit, and showData over the plain owner fields at start.
     */
    private boolean isUpdate = false;
    private boolean isRegister;//标记是否注册成功时的车辆添加
    /**
     * Built once on first use and reused for all three dates; its select listener is replaced on
     * every show.
     */
    private TimePickerView pvTime;
    //时间类型
    private int timeType;//1为行驶证，2为运输证，3为保险
    private int carType;//1为车型，2为车长，3为车种
    /**
     * Created on the first popup request and reused for both the length list and the body type
     * list.
     */
    SelectPopupView pop;
    /**
     * Filled only in add mode, from the launching intent's extras.
     */
    String ownerName1;
    String ownerPhone1;

    /**
     * Edit-mode data from the intent; the car's id also forms the path of the update request.
     */
    private OwnerMessage ownerMessage;
    private CarMessage carMessage;
    /**
     * The tags of tv_car_long and tv_car_camionnette hold indexes into these lists, and submit
     * sends the entry at that index, so changing the order or the entries changes what is sent.
     */
    private List<String> carLongList;
    private List<String> carCamionnetteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkPermission only logs its outcome, so the form is built whether or not the camera is
        // granted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        checkPermission();
        initView();
    }

    /**
     * Requests the CAMERA permission with a rationale message. Grant and denial are only logged,
     * so nothing here stops the photo flow. The commandCode arguments are not read.
     */
    private void checkPermission(int... commandCode) {
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用",
                new PermissionUtil.PermissionListener() {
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
     * Fills the option lists, binds views, seeds the tags, picks the mode from the intent and
     * registers this activity as click handler for every tappable view. The lists must be filled
     * before showData runs, because it searches them to restore the selection tags.
     */
    public void initView() {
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

        carCamionnetteList = new ArrayList<>();
        carCamionnetteList.add("厢车");
        carCamionnetteList.add("冷藏");
        carCamionnetteList.add("高栏");
        carCamionnetteList.add("平板");
        carCamionnetteList.add("其他");

        tv_title = (TextView) findViewById(R.id.tv_title);

        img_back = (ImageView) findViewById(R.id.img_back);
        ownerName = (TextView) findViewById(R.id.ownerName);
        ownerPhone = (TextView) findViewById(R.id.ownerPhone);

        ll_car_long = (LinearLayout) findViewById(R.id.ll_car_long);
        tv_car_long = (TextView) findViewById(R.id.tv_car_long);
        ll_car_camionnette = (LinearLayout) findViewById(R.id.ll_car_camionnette);
        tv_car_camionnette = (TextView) findViewById(R.id.tv_car_camionnette);
        ed_load = (EditText) findViewById(R.id.ed_load);
        ed_bulk = (EditText) findViewById(R.id.ed_bulk);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);
        img_default11 = (ImageView) findViewById(R.id.img_default11);
        img_default22 = (ImageView) findViewById(R.id.img_default22);
        img_default33 = (ImageView) findViewById(R.id.img_default33);
        ll_xingshi = (LinearLayout) findViewById(R.id.ll_xingshi);
        ll_yunshu = (LinearLayout) findViewById(R.id.ll_yunshu);
        ll_baoxian = (LinearLayout) findViewById(R.id.ll_baoxian);
        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);
        ed_CardNum = (EditText) findViewById(R.id.ed_car_num);
        submit = (Button) findViewById(R.id.submit);

        tv_car_long.setTag(-1); //用于标志未选中时
        tv_car_camionnette.setTag(-1);//用于标志未选中时
        // Each date label's tag holds the Date the picker opens on: today until a date is picked
        // or loaded from edit data.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());

        if (getIntent() != null) {
            // The extra key is read exactly as spelled; missing extras give false, so a bare
            // intent means add mode outside registration.
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            if (isUpdate) {
                tv_title.setText(R.string.updateCar);
                ownerMessage = getIntent().getParcelableExtra("ownerMessage");
                carMessage = getIntent().getParcelableExtra("carMessage");
                //初始化数据
                showData();
            } else {
                ownerName1 = getIntent().getStringExtra("ownerName");
                ownerPhone1 = getIntent().getStringExtra("ownerPhone");
                //添加车辆的话，车主的基本信息从前一个界面传递过来
                ownerName.setText(ownerName1);
                ownerPhone.setText(ownerPhone1);
            }
        }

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

    /**
     * Copies owner and car data into the form and marks existing pictures and dates as done, so an
     * edit can be submitted without uploading again. If either parcel is missing, only a toast is
     * shown and the form stays empty.
     */
    private void showData() {
        if (ownerMessage != null && carMessage != null) {
            //对于已有的照片和行驶证、运输证时间，因为一开始就有数据了，所以不需要重新选择，直接设为true
            ownerName.setText(ownerMessage.getName());
            ownerPhone.setText(ownerMessage.getPhone());
            ed_CardNum.setText(carMessage.getLicense());
            // Shows only the first ten characters of each end time, so a value in yyyy-MM-dd
            // HH:mm:ss form shows as its yyyy-MM-dd part; the stored strings must be at least ten
            // characters long, or substring throws.
            xingshi_time.setText(carMessage.getVehicleLicenseEndTime().substring(0, 10));
            yunshu_time.setText(carMessage.getTransportLicenseEndTime().substring(0, 10));

            // The tags are parsed from the same strings, so the picker reopens on the stored date
            // instead of today.
            xingshi_time.setTag(DateCompute.stringToDate(carMessage.getVehicleLicenseEndTime(), "yyyy-MM-dd"));
            yunshu_time.setTag(DateCompute.stringToDate(carMessage.getTransportLicenseEndTime(), "yyyy-MM-dd"));

            // Front licence slots are marked done unconditionally, while side and insurance slots
            // below need a positive id.
            xingshiIsUpload = true;
            yunshuIsUpload = true;

            xingshiIsSelect = true;
            yunshuIsSelect = true;

            xingshiId = carMessage.getVehicleLicensePic();
            yunshuId = carMessage.getTransportLicensePic();
            //添加照片展示
            ImageLoader.show(context, NetURL.getImageUrl(xingshiId, true), img_default1);
            ImageLoader.show(context, NetURL.getImageUrl(yunshuId, true), img_default2);

            // Only one picture id per document is read from carMessage, so both slots of a
            // document get that same id; a positive id is what marks a picture as present.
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
            // Insurance slots follow the same rule, while the insurance date is restored
            // separately below, only when its end time is non-empty.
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

            //注明，因为非必要上传照片，所以，在有照片没传的情况下，时间也不必必然选择
            if (!TextUtils.isEmpty(carMessage.getVehicleInsuranceEndTime())) {
                baoxianIsSelect = true;
                baoxian_time.setText(carMessage.getVehicleInsuranceEndTime().substring(0, 10));
                baoxian_time.setTag(DateCompute.stringToDate(carMessage.getVehicleInsuranceEndTime(), "yyyy-MM-dd"));
            }


            // Labels are filled directly and turned black to look chosen; the tags that submit
            // reads are set by the loops below.
            tv_car_long.setText(String.valueOf(carMessage.getLength()));
            tv_car_long.setTextColor(getResources().getColor(R.color.black));
            tv_car_camionnette.setText(carMessage.getCarriageType());
            tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));

            //赋值车长
            for (int i = 0; i < carLongList.size(); i++) {
                // Uses exact equality between the parsed list value and the stored length, so only
                // a length equal to a list entry gets an index; with no match the tag stays -1 and
                // submit asks for a length again.
                if (Float.parseFloat(carLongList.get(i)) == carMessage.getLength()) {
                    tv_car_long.setTag(i);
                }
            }

            //赋值车种
            for (int i = 0; i < carCamionnetteList.size(); i++) {
                // Matches the stored body type as text against the list; an unknown type leaves
                // the tag at -1 and blocks submit until one is picked.
                if (carCamionnetteList.get(i).equals(String.valueOf(carMessage.getCarriageType()))) {
                    tv_car_camionnette.setTag(i);
                }
            }
            // Load and volume are written as text through String.valueOf, and are sent back later
            // exactly as the fields then read.
            ed_load.setText(String.valueOf(carMessage.getLoad()));
            ed_bulk.setText(String.valueOf(carMessage.getVolume()));

        } else {
            T.show(context, getString(R.string.dataGainFailed));
        }
    }

    /**
     * Dispatches by view id. Each branch records its slot (carType, imageType or timeType) before
     * opening the popup, chooser or picker, because their callbacks read these fields to know
     * which view, id and flag to update. The keyboard is closed first for popups and pickers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_car_long:
                carType = CARLONG;
                closeKeyboard();
                showPopupWindow((Integer) tv_car_long.getTag());
                break;
            case R.id.ll_car_camionnette:
                carType = CARCAMIONNETE;
                closeKeyboard();
                showPopupWindow((Integer) tv_car_camionnette.getTag());
                break;
            case R.id.img_default1:
                imageType = IMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default11:
                imageType = IMGXINGSHITWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_xingshi:
                closeKeyboard();
                timeType = TIMEXINGSHI;
                showTimePicker((Date) xingshi_time.getTag());
                break;
            case R.id.img_default2:
                //运输证
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default22:
                //运输证
                imageType = IMGYUNSHUTWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_yunshu:
                closeKeyboard();
                timeType = TIMEYUNSHU;
                showTimePicker((Date) yunshu_time.getTag());
                break;
            case R.id.img_default3:
                //保险单
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default33:
                //保险单
                imageType = IMGBAOXIANTWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_baoxian:
                closeKeyboard();
                timeType = TIMEBAOXIAN;
                showTimePicker((Date) baoxian_time.getTag());
                break;
            case R.id.submit:
                if (isUpdate) {
                    updateCar();
                } else {
                    addCar();
                }
                break;
        }
    }

    //显示选择的popwindow
    public void showPopupWindow(int checkId) {
        // checkId is the label's current tag, -1 when nothing is chosen, and is passed on to
        // setData. The popup is built and wired to listener once; its data is set on each call
        // from carType, then it is shown at the bottom of the scoll view.
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        switch (carType) {
            //车长
            case CARLONG:
                pop.setData(carLongList, getString(R.string.selectCarLength), checkId);
                break;
            //车种
            case CARCAMIONNETE:
                pop.setData(carCamionnetteList, getString(R.string.selectCarCamionnette), checkId);
                break;
        }
        pop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    public void showTimePicker(Date date) {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            //控制循环滚动
            pvTime.setCyclic(false);
            //控制点击外部是否消失
            pvTime.setCancelable(true);
        }
        // The picker opens on the given date, which comes from the tag of the label being edited.
        pvTime.setTime(date);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A date is accepted only if it is later than this moment; otherwise the label,
                // tag and flag keep their old values and a toast is shown.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (timeType) {
                        case TIMEXINGSHI:
                            xingshi_time.setTag(date);
                            xingshi_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            xingshiIsSelect = true;
                            break;
                        case TIMEYUNSHU:
                            yunshu_time.setTag(date);
                            yunshu_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            yunshuIsSelect = true;
                            break;
                        case TIMEBAOXIAN:
                            baoxian_time.setTag(date);
                            baoxian_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            baoxianIsSelect = true;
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
     * True only when checkTime is strictly later, in milliseconds: checkTime 1000 with currentTime
     * 999 gives true, and equal times give false.
     */
    public boolean isOk(long checkTime, long currentTime) {
        return (checkTime - currentTime) > 0;
    }

    /**
     * Hides the soft keyboard from the focused view's window, but only while the input method
     * reports itself active.
     */
    @Override
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
        }
    }

    /**
     * Without external storage, shows a toast and stops before the chooser appears. Otherwise it
     * makes sure the slot's temp URI exists, under a fixed file name per slot in the temp
     * directory, so a new photo for the same slot overwrites that slot's old file.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }

        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
            return;
        } else {
            switch (type) {
                case IMGXINGSHI:
                    if (xingshiUri == null) {
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "xingshi.jpeg"));
                    }
                    break;
                case IMGYUNSHU:
                    if (yunshuUri == null) {
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "yunshu.jpeg"));
                    }
                    break;
                case IMGBAOXIAN:
                    if (baoxianUri == null) {
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "baoxian.jpeg"));
                    }
                    break;
                case IMGXINGSHITWO:
                    if (xingshiUri2 == null) {
                        xingshiUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "xingshitwo.jpeg"));
                    }
                    break;
                case IMGYUNSHUTWO:
                    if (yunshuUri2 == null) {
                        yunshuUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "yunshutwo.jpeg"));
                    }
                    break;
                case IMGBAOXIANTWO:
                    if (baoxianUri2 == null) {
                        baoxianUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir()
                                + File.separator + "baoxiantwo.jpeg"));
                    }
                    break;
            }

            // The slot URI has to exist before the chooser shows, since the camera branch of
            // onFragmentInteraction passes it as the output file.
            mFragment.show(getFragmentManager(), "Choose");
        }

    }

    /**
     * Type 1 starts a capture into the current slot's file with request code 30; type 2 opens the
     * gallery with request code 20; other types do nothing. These codes must match the cases in
     * onActivityResult.
     */
    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {

        switch (type) {
            case 1:// 来自拍摄
                switch (imageType) {
                    case IMGXINGSHI:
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
                }
                break;
            case 2:// 来自相册
                Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Sets the same collection URI again and limits the pick to image types.
                photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photo, 20);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Cancelled or failed results return at once and leave the slot as it was. Code 20 takes the
     * picked image's URI from the returned intent; code 30 takes the slot's own file, which the
     * camera wrote. imageType still holds the slot chosen at click time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20:
                imageProcess(data.getData());
                break;
            case 30:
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
                }
                break;
        }
    }

    /**
     * Resizes the source image, writes it over the current slot's temp file and uploads that file
     * only if saving succeeded; a failed save shows nothing. A gallery pick is thus copied into
     * the app's temp file before upload. A NullPointerException anywhere in this path becomes a
     * toast asking to pick again.
     */
    private void imageProcess(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = BitmapHelper.resizeImage(context, uri);
            //压缩后的图片保存到当前图片类型对应的文件uri
            Uri imgUri = null;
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
            }
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }


    /**
     * Shows a progress dialog that both callbacks close. The file is sent by path; when the result
     * is true, the returned id goes into the slot's id field, the local file is shown in the
     * slot's view and the slot's flag is set. A false result shows the server message and leaves
     * the slot as before. The slot is read from imageType when the response arrives.
     */
    public void uploadImage(Uri uri) {
        showDialog();
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(),
                new OkHttpUtils.JsonCallback<UploadImageEntity>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        cancelDialog();
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, UploadImageEntity entity) {
                        cancelDialog();
                        // getData is used without a null check, so a true result is expected to
                        // carry data with an id.
                        if (entity.isResult()) {
                            T.show(context, getString(R.string.uploadImageSuccess));
                            switch (imageType) {
                                case IMGXINGSHI:
                                    xingshiId = entity.getData().getId();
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

                            }
                        } else {
                            T.show(context, entity.getMessage());
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order and only the first failure's message is shown: plate empty,
     * plate pattern, length tag, body type tag, load, volume, side licence photos, licence dates,
     * then the insurance date when either insurance photo was uploaded. Front licence photos and
     * insurance photos are optional. A tag of -1 means nothing was chosen.
     */
    public void addCar() {
        // Trimming and uppercasing come before the pattern check, so lowercase letters pass. The
        // pattern needs exactly seven characters: one Han character in U+4E00 to U+9FA5, one
        // letter, then five letters or digits. A Han character followed by A12345 passes; followed
        // by A1234 it fails.
        String car_number = ed_CardNum.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if ((Integer) tv_car_long.getTag() == -1) {
            T.show(context, getString(R.string.selectCarLength));
        } else if ((Integer) tv_car_camionnette.getTag() == -1) {
            T.show(context, getString(R.string.selectCarCamionnette));
        } else {
            String load = ed_load.getText().toString().trim();
            if (TextUtils.isEmpty(load)) {
                T.show(context, getString(R.string.loadIsNotNull));
            } else {
                String bulk = ed_bulk.getText().toString().trim();
                if (TextUtils.isEmpty(bulk)) {
                    T.show(context, getString(R.string.vilumeIsNotNull));
                } else if (!xingshiIsUpload2) {
                    T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
                } else if (!yunshuIsUpload2) {
                    T.show(context, getString(R.string.transportLicensePicIsNotUpload));
                } else if (!xingshiIsSelect) {
                    T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                } else if (!yunshuIsSelect) {
                    T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                }
                //选择了其中一个（或者只传了正面图片），则时间必选；如果2个都没有，则不必选
                else if ((baoxianIsUpload || baoxianIsUpload2) && !baoxianIsSelect) {
                    T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                } else {

                    // IdentityHashMap compares keys by reference. Keys made with new String are
                    // distinct objects, so a front id and a side id under the same name stay as
                    // two entries, while string literals are interned and reusing one would
                    // replace the first value. With both licence photos uploaded, two
                    // vehicleLicensePic entries go out.
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("license", car_number);
                    // Sends the list text at the tag index: tag 1 of the length list sends 6.8.
                    params.put("carriageType", carCamionnetteList.get((Integer) tv_car_camionnette.getTag()));
                    params.put("length", carLongList.get((Integer) tv_car_long.getTag()));
                    params.put("volume", bulk);
                    params.put("load", load);
                    // The front-photo ids are sent when uploaded, beside the side-photo ids (the
                    // *2 fields) of the vehicle and transport licences.
                    if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                    params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                    if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                    params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));
                    // Dates are sent as the labels show them, in yyyy-MM-dd form.
                    params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());
                    params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());
                    //保险单图片可不传
                    if (baoxianIsUpload) params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId));
                    if (baoxianIsUpload2) {
                        params.put(new String("vehicleInsurancePic"), String.valueOf(baoxianId2));
                    }
                    // The insurance end time is sent only together with an insurance photo, the
                    // same condition the check above enforces.
                    if (baoxianIsUpload || baoxianIsUpload2) {
                        params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                    }
                    showDialog();
                    OkHttpUtils.post("https://freight.example/api/mobile/driver/truck", params,
                            new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    cancelDialog();
                                    T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity entity) {
                                    cancelDialog();
                                    // A false result shows the server's message and keeps the form
                                    // filled, so the user can correct it and submit again.
                                    if (entity.isResult()) {
                                        T.show(context, getString(R.string.addCarSuccess));
                                        if (isRegister) {
                                            if (LoginActivity.instance != null)
                                                LoginActivity.instance.finish();
                                            //在注册成功时，跳转到司机首页，所以，通知MainActivity 重新启动
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("isRestart", true);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            //在车主车辆管理提交注册时，跳转回车辆管理界面
                                            CarManageFragment.isRefreshed = true;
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

    /**
     * Runs the same checks and builds the same parameters as addCar, except that the insurance
     * date is checked before the licence dates, which changes only which message appears first.
     * The request is a PUT to the truck path ending in the edited car's id.
     */
    public void updateCar() {

        String car_number = ed_CardNum.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if ((Integer) tv_car_long.getTag() == -1) {
            T.show(context, getString(R.string.selectCarLength));
        } else if ((Integer) tv_car_camionnette.getTag() == -1) {
            T.show(context, getString(R.string.selectCarCamionnette));
        } else {
            String load = ed_load.getText().toString().trim();
            if (TextUtils.isEmpty(load)) {
                T.show(context, getString(R.string.loadIsNotNull));
            } else {
                String bulk = ed_bulk.getText().toString().trim();
                if (TextUtils.isEmpty(bulk)) {
                    T.show(context, getString(R.string.vilumeIsNotNull));
                } else if (!xingshiIsUpload2) {
                    T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
                } else if (!yunshuIsUpload2) {
                    T.show(context, getString(R.string.transportLicensePicIsNotUpload));
                } else if ((baoxianIsUpload || baoxianIsUpload2) && !baoxianIsSelect) {
                    T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                } else if (!xingshiIsSelect) {
                    T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                } else if (!yunshuIsSelect) {
                    T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                } else {
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("license", car_number);
                    params.put("carriageType", carCamionnetteList.get((Integer) tv_car_camionnette.getTag()));
                    params.put("length", carLongList.get((Integer) tv_car_long.getTag()));
                    params.put("volume", bulk);
                    params.put("load", load);
                    if (xingshiIsUpload) params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId));
                    params.put(new String("vehicleLicensePic"), String.valueOf(xingshiId2));
                    if (yunshuIsUpload) params.put(new String("transportLicensePic"), String.valueOf(yunshuId));
                    params.put(new String("transportLicensePic"), String.valueOf(yunshuId2));
                    params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());
                    params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());
                    //保险单图片可不传
                    String vipOne = new String("vehicleInsurancePic");
                    String vipTwo = new String("vehicleInsurancePic");
                    if (baoxianIsUpload) params.put(vipOne, String.valueOf(baoxianId));
                    if (baoxianIsUpload2)
                        params.put(vipTwo, String.valueOf(baoxianId2));
                    if (baoxianIsUpload || baoxianIsUpload2) {
                        params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                    }
                    showDialog();
                    // The path needs carMessage, which only edit mode sets from the intent.
                    OkHttpUtils.put("https://freight.example/api/mobile/driver/truck/" + carMessage.getId(), params,
                            new OkHttpUtils.JsonCallback<BaseEntity>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    cancelDialog();
                                    T.show(context, getString(R.string.request_failed));
                                }

                                @Override
                                public void onResponse(Call call, BaseEntity entity) {
                                    cancelDialog();
                                    if (entity.isResult()) {
                                        T.show(context, getString(R.string.updateCarSuccess));
                                        CarManageFragment.isRefreshed = true;
                                        // RESULT_OK lets the launching screen know the update went
                                        // through.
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


    /**
     * Receives the chosen index from the popup. carType, set in onClick before the popup opened,
     * picks the label: the index becomes its tag, the list text its label, and black text marks it
     * as chosen. Submit later reads the tag to find the value to send.
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int index) {
            switch (carType) {//2为车长，3为车种
                case CARLONG:
                    tv_car_long.setTag(index);
                    tv_car_long.setText(carLongList.get(index));
                    tv_car_long.setTextColor(getResources().getColor(R.color.black));
                    break;
                case CARCAMIONNETE:
                    tv_car_camionnette.setTag(index);
                    tv_car_camionnette.setText(carCamionnetteList.get(index));
                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    };


}
