/*
 * Runs a form screen for adding a truck head or, in update mode, editing an existing one, built
 * from a plate number, up to six document pictures and three end dates. Each picture slot goes tap
 * → ImageChooseFragment (camera or gallery) → onActivityResult → imageProcess → uploadImage, and
 * the server id from the upload is stored in that slot's id field. The shared field imageType
 * carries the chosen slot through all of these steps, and timeType does the same for the single
 * date picker. Submit checks the upload and date flags, then posts a new truck head or puts an
 * update keyed by carMessage's id.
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

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Date;
import java.util.IdentityHashMap;

import okhttp3.Call;

/**
 * 添加车头
 */
public class AddHeadActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {

    /**
     * Values for timeType, used by the date picker's listener to decide which of the three
     * end-date views gets the chosen date.
     */
    private static final int TIMEXINGSHI = 1;
    private static final int TIMEYUNSHU = 2;
    private static final int TIMEBAOXIAN = 3;
    /**
     * Created on the first showTimePicker call and reused after that, so all three date rows share
     * one picker.
     */
    private TimePickerView pvTime;
    private ImageView img_back, img_default1, img_default2, img_default3, img_default11, img_default22, img_default33;
    private TextView ownerName, ownerPhone, tv_title;
    private EditText ed_car_hrad_num;
    private LinearLayout ll_xingshi, ll_yunshu, ll_baoxian;
    private TextView xingshi_time, yunshu_time, baoxian_time;
    private Button submit;

    /**
     * Set by a date-row click just before the picker opens, and read only when a date is
     * confirmed.
     */
    private int timeType;

    /**
     * Set on each picture tap, then read by onFragmentInteraction, onActivityResult, imageProcess
     * and the upload callback, which all act on the slot it names when they run.
     */
    private int imageType;//行驶证、运输证、保险卡及各自附图
    /**
     * Slots 1 to 3 are the main pictures of the vehicle licence, transport licence and insurance
     * card.
     */
    private static final int IMGXINGSHI = 1;
    private static final int IMGYUNSHU = 2;
    private static final int IMGBAOXIAN = 3;

    /**
     * Slots 4 to 6 are the attached picture of each of those three documents.
     */
    private static final int IMGXINGSHITWO = 4;
    private static final int IMGYUNSHUTWO = 5;
    private static final int IMGBAOXIANTWO = 6;


    /**
     * True once the slot's main picture has a server id, whether it came from an upload or from
     * carMessage in update mode.
     */
    private boolean xingshiIsUpload = false;
    private boolean yunshuIsUpload = false;
    private boolean baoxianIsUpload = false;

    /**
     * The same flags for the attached pictures; submit requires the vehicle and transport ones.
     */
    private boolean xingshiIsUpload2 = false;
    private boolean yunshuIsUpload2 = false;
    private boolean baoxianIsUpload2 = false;

    /**
     * True once an end date has been picked, or loaded in update mode.
     */
    private boolean xingshiIsSelect = false;
    private boolean yunshuIsSelect = false;
    private boolean baoxianIsSelect = false;//包括附图

    private ImageChooseFragment mFragment;

    /**
     * Each slot's temp JPEG file under SDCardUtils.getTempDir(), created on the first tap of that
     * slot; the camera writes to it and imageProcess saves the resized picture over it.
     */
    private Uri xingshiUri, yunshuUri, baoxianUri;
    private Uri xingshiUri2, yunshuUri2, baoxianUri2;

    //上传图片成功后返回的图片id
    private long xingshiId, yunshuId, baoxianId;
    /**
     * Sent to the server as decimal text through String.valueOf; they stay 0 until an upload or
     * carMessage sets them.
     */
    private long xingshiId2, yunshuId2, baoxianId2;


    /**
     * Read from the extra "isUptate"; it picks updateCar over addCar on submit and fills the form
     * from carMessage.
     */
    private boolean isUpdate = false;//修改车辆信息
    /**
     * When true, a successful add goes straight to MainActivity instead of returning to the car
     * list.
     */
    private boolean isRegister;//注册流程

    private String ownerPhone1;
    private String ownerName1;

    /**
     * Both come from the intent only in update mode; updateCar uses carMessage's id in its URL.
     */
    private CarMessage carMessage;
    private OwnerMessage ownerMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_head);
        // The camera permission request is made before the views are bound, and initView then
        // reads the intent extras to fill the form.
        checkPermission();
        initView();
    }

    /**
     * Asks for the camera permission with a prompt message; both callbacks only log, so a denial
     * does not stop the screen from opening.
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
     * Binds every view, gives each date view a default Date tag, fills the form from the intent
     * and routes all clicks to onClick.
     */
    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        ownerName = (TextView) findViewById(R.id.ownerName);
        ownerPhone = (TextView) findViewById(R.id.ownerPhone);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ed_car_hrad_num = (EditText) findViewById(R.id.ed_car_hrad_num);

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

        submit = (Button) findViewById(R.id.submit);

        // Each date view keeps its current Date in its tag so the picker opens on it; the default
        // is the time of creation.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());

        if (getIntent() != null) {
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            // Update mode fills everything from the parcelled messages; add mode only shows the
            // owner name and phone passed in as strings.
            if (isUpdate) {
                tv_title.setText(R.string.updateCar);
                ownerMessage = getIntent().getParcelableExtra("ownerMessage");
                carMessage = getIntent().getParcelableExtra("carMessage");
                showData();
            } else {
                ownerName1 = getIntent().getStringExtra("ownerName");
                ownerPhone1 = getIntent().getStringExtra("ownerPhone");
                ownerName.setText(ownerName1);
                ownerPhone.setText(ownerPhone1);
            }
        }

        img_back.setOnClickListener(this);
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
     * Copies an existing truck's plate, end dates and picture ids into the form and marks the
     * matching flags as done, so submit passes without new uploads. With either message missing it
     * only shows a load-failure toast and leaves all flags false.
     */
    private void showData() {
        if (ownerMessage != null && carMessage != null) {

            ownerName.setText(ownerMessage.getName());
            ownerPhone.setText(ownerMessage.getPhone());

            ed_car_hrad_num.setText(carMessage.getLicense());
            // Keeps the first ten characters, the yyyy-MM-dd part of the server timestamp; a
            // string shorter than ten characters would throw here.
            xingshi_time.setText(carMessage.getVehicleLicenseEndTime().substring(0, 10));
            yunshu_time.setText(carMessage.getTransportLicenseEndTime().substring(0, 10));

            // The tags are parsed from the same strings so the picker opens on the stored date
            // rather than today.
            xingshi_time.setTag(DateCompute.stringToDate(carMessage.getVehicleLicenseEndTime(), "yyyy-MM-dd"));
            yunshu_time.setTag(DateCompute.stringToDate(carMessage.getTransportLicenseEndTime(), "yyyy-MM-dd"));

            // The vehicle and transport end times and pictures are taken as present without a
            // check, unlike insurance, which is checked further down.
            xingshiIsUpload = true;
            yunshuIsUpload = true;
            xingshiIsSelect = true;
            yunshuIsSelect = true;

            xingshiId = carMessage.getVehicleLicensePic();
            yunshuId = carMessage.getTransportLicensePic();
            //初始化图片显示
            ImageLoader.show(context, NetURL.getImageUrl(xingshiId, false), img_default1);
            ImageLoader.show(context, NetURL.getImageUrl(yunshuId, false), img_default2);

            //添加附图
            if (carMessage.getVehicleLicensePic() > 0)//行驶证附图
            {
                // Runs only when the stored id is greater than 0; the attached slot then gets the
                // same id as the main slot, shown with the second argument of getImageUrl set to
                // true.
                xingshiIsUpload2 = true;
                xingshiId2 = carMessage.getVehicleLicensePic();
                ImageLoader.show(context, NetURL.getImageUrl(xingshiId2, true), img_default11);
            }

            if (carMessage.getTransportLicensePic() > 0)//运输证附图
            {
                yunshuIsUpload2 = true;
                yunshuId2 = carMessage.getTransportLicensePic();
                ImageLoader.show(context, NetURL.getImageUrl(yunshuId2, true), img_default22);
            }

            // Both insurance slots read getVehicleInsurancePic, so they become set together, or
            // neither does when the id is 0 or less.
            if (carMessage.getVehicleInsurancePic()> 0)//保险卡
            {
                baoxianIsUpload = true;
                baoxianId = carMessage.getVehicleInsurancePic();
                ImageLoader.show(context, NetURL.getImageUrl(baoxianId, false), img_default3);
            }

            if (carMessage.getVehicleInsurancePic()> 0)//保险卡附图
            {
                baoxianIsUpload2 = true;
                baoxianId2 = carMessage.getVehicleInsurancePic();
                ImageLoader.show(context, NetURL.getImageUrl(baoxianId2, true), img_default33);
            }

            // Insurance is optional, so its date is filled and flagged only when the stored end
            // time is non-empty; otherwise baoxianIsSelect stays false.
            if (!TextUtils.isEmpty(carMessage.getVehicleInsuranceEndTime())) {
                baoxianIsSelect = true;
                baoxian_time.setText(carMessage.getVehicleInsuranceEndTime().substring(0, 10));
                baoxian_time.setTag(DateCompute.stringToDate(carMessage.getVehicleInsuranceEndTime(), "yyyy-MM-dd"));
            }
        } else {
            // No field is filled in this branch, so every submit check that depends on the flags
            // will fail.
            T.show(context, getString(R.string.dataGainFailed));
        }
    }

    @Override
    public void onClick(View v) {
        // Each picture view sets imageType before opening the chooser, and each date row sets
        // timeType before opening the picker; submit picks updateCar or addCar from isUpdate.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                if (isUpdate) {
                    updateCar();
                } else {
                    addCar();
                }
                break;

            //行驶证
            case R.id.img_default1:
                imageType = IMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;
            //行驶证附图
            case R.id.img_default11:
                imageType = IMGXINGSHITWO;
                onClickIdentifyPhoto(imageType);
                break;

            //选择行驶证到期时间
            case R.id.ll_xingshi:
                // Hides the soft keyboard left over from the plate field so it does not cover the
                // picker.
                closeKeyboard();
                timeType = TIMEXINGSHI;
                // The tag always holds a Date, set in initView, showData or the picker listener,
                // so the cast holds.
                showTimePicker((Date) xingshi_time.getTag());
                break;

            //运输证
            case R.id.img_default2:
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            //运输证附图
            case R.id.img_default22:
                imageType = IMGYUNSHUTWO;
                onClickIdentifyPhoto(imageType);
                break;

            //选择运输证到期时间
            case R.id.ll_yunshu:
                closeKeyboard();
                timeType = TIMEYUNSHU;
                showTimePicker((Date) yunshu_time.getTag());
                break;

            //保险
            case R.id.img_default3:
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            //保险附图
            case R.id.img_default33:
                imageType = IMGBAOXIANTWO;
                onClickIdentifyPhoto(imageType);
                break;

            //选择保险到期时间
            case R.id.ll_baoxian:
                closeKeyboard();
                timeType = TIMEBAOXIAN;
                showTimePicker((Date) baoxian_time.getTag());
                break;
        }
    }

    /**
     * Opens the shared picker on the given date; the listener is replaced on every call and writes
     * the confirmed date to the view named by timeType.
     */
    public void showTimePicker(Date date) {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        // setTime runs on every call, not only on creation, so the picker shows the current row's
        // date rather than the last one picked.
        pvTime.setTime(date);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A date that is not later than the current moment is refused with a toast, and no
                // view or flag changes.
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
     * 判断结束时间是否大于开始时间
     *
     * @param endTime   结束时间
     * @param beginTime 开始时间
     */
    public boolean isOk(long endTime, long beginTime) {
        // Returns true only for a strictly positive difference; for example endTime 1000 and
        // beginTime 999 give 1 and true, while equal times give 0 and false.
        return endTime - beginTime > 0;
    }

    /**
     * Checks for external storage, makes sure the tapped slot has its temp file Uri, then shows
     * the camera or gallery chooser. Without storage it only shows a toast and the chooser does
     * not open.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            switch (type) {
                case IMGXINGSHI:
                    // File names differ by slot, so the six temp pictures never overwrite each
                    // other; a Uri made once is reused on later taps of the same slot.
                    if (xingshiUri == null)
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshi.jpeg"));
                    break;
                case IMGYUNSHU:
                    if (yunshuUri == null)
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshu.jpeg"));
                    break;
                case IMGBAOXIAN:
                    if (baoxianUri == null)
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxian.jpeg"));
                    break;

                case IMGXINGSHITWO:
                    if (xingshiUri2 == null)
                        xingshiUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshitwo.jpeg"));
                    break;

                case IMGYUNSHUTWO:
                    if (yunshuUri2 == null)
                        yunshuUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshutwo.jpeg"));
                    break;

                case IMGBAOXIANTWO:
                    if (baoxianUri2 == null)
                        baoxianUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxiantwo.jpeg"));
                    break;
            }
            // One fragment instance is reused for every slot; which slot it serves is known only
            // through imageType.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        // Type 1 is the camera choice and type 2 the gallery choice, as the case comments say.
        switch (type) {
            //拍照
            case 1:
                switch (imageType) {
                    case IMGXINGSHI:
                        // 30 is the request code that onActivityResult matches for a camera shot;
                        // the shot goes to the slot's temp Uri, which is read back from there
                        // afterwards.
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
            //相册
            case 2:
                // The gallery result comes back under request code 20 and carries the picked
                // image's Uri in its data, not the slot's temp file.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 20);
                break;

        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored and the
        // slot stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // For a camera shot the picture is already in the slot's temp file, so that Uri is
                // chosen again from imageType.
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
                case 20:
                    // The gallery Uri is only the source here; imageProcess still saves the result
                    // into the slot's own temp file before upload.
                    imageProcess(data.getData());
                    break;
            }
        }
    }

    /**
     * Resizes the picked image, saves it over the slot's temp file, and uploads only if the save
     * reports success. A NullPointerException is printed and the user is asked to pick again,
     * leaving the slot's flags and id unchanged.
     */
    private void imageProcess(Uri uri) {
        try {
            // The source can be the slot's own temp file (camera) or a gallery Uri; either way the
            // resized bitmap is written to the slot's file below.
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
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
            // The upload always sends the slot's temp file, so a camera or gallery picture goes up
            // in the same resized form.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }

    public void uploadImage(Uri uri) {
        // The progress dialog is closed in both callbacks, whether the request fails or gets a
        // response.
        showDialog();
        // Sends the file at the Uri's path as a multipart image upload; the server's reply carries
        // the new picture id in data.
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // A result that is not a success shows the server's message and leaves the slot's
                // id and flag unchanged.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    // imageType is read at response time, so the id goes to whichever slot is
                    // current when the reply arrives.
                    switch (imageType) {
                        case IMGXINGSHI:
                            xingshiId = entity.getData().getId();
                            // The preview is loaded from the local temp file, not the server URL,
                            // and the upload flag is set only after the id is stored.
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


    public void addCar() {
        String car_number = ed_car_hrad_num.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if (!xingshiIsUpload2) {
            T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
        } else if (!yunshuIsUpload2) {
            T.show(context, getString(R.string.transportLicensePicIsNotUpload));
        } else if (!xingshiIsSelect) {
            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
        } else if (!yunshuIsSelect) {
            T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
        } else if ((baoxianIsUpload || baoxianIsUpload2) && !baoxianIsSelect) {
            T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
        } else {
            //IdentityHashMap 按引用比较键，允许同名参数
            IdentityHashMap<String, String> params = new IdentityHashMap<>();
            // The plate is sent in its trimmed, upper-cased form, the same form the regex checked.
            params.put("license", car_number);

            // Two separate String objects with equal text are two keys in the identity map, so the
            // vehicle licence picture field can appear twice: once for the main picture when it
            // exists, and always for the attached one.
            String vlpOne=new String("vehicleLicensePic");
            String vlpTwo=new String("vehicleLicensePic");
            if (xingshiIsUpload) {
                params.put(vlpOne, String.valueOf(xingshiId));
            }
            // The attached id is put with no flag check because the checks above have already
            // required xingshiIsUpload2.
            params.put(vlpTwo, String.valueOf(xingshiId2));

            String tlpOne=new String("transportLicensePic");
            String tlpTwo=new String("transportLicensePic");
            if (yunshuIsUpload) {
                params.put(tlpOne, String.valueOf(yunshuId));
            }
            params.put(tlpTwo, String.valueOf(yunshuId2));

            // The dates are sent as the yyyy-MM-dd text shown in the views, not taken from the
            // Date tags.
            params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());
            params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());


            String vipOne=new String("vehicleInsurancePic");
            String vipTwo=new String("vehicleInsurancePic");
            // Each insurance picture field is sent for the picture uploaded. The end time below
            // is sent when either insurance picture is present, matching the check that forces a
            // date in that case.
            if (baoxianIsUpload) {
                params.put(vipOne, String.valueOf(baoxianId));
            }
            if (baoxianIsUpload2) {
                params.put(vipTwo, String.valueOf(baoxianId2));
            }

            if (baoxianIsUpload || baoxianIsUpload2) {
                params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
            }
            // The dialog opens only after every check has passed, and both callbacks close it.
            showDialog();
            OkHttpUtils.post("https://freight.example/api/mobile/driver/truck/truckHead", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    cancelDialog();
                    T.show(context, getString(R.string.request_failed));
                }

                @Override
                public void onResponse(Call call, BaseEntity entity) {
                    cancelDialog();
                    if (entity.isResult()) {
                        T.show(context, getString(R.string.addHeadSuccess));
                        // In the registration flow the login screen is closed through its static
                        // instance when it exists, and MainActivity is started with the isRestart
                        // extra.
                        if (isRegister) {
                            if (LoginActivity.instance != null) {
                                LoginActivity.instance.finish();
                            }
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("isRestart", true);
                            startActivity(intent);
                            finish();
                        } else {
                            // The static flag tells CarManageFragment to reload its list; this
                            // screen then just closes.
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

    public void updateCar() {
        // Uses the same checks and the same duplicate-key parameters as addCar, but sends them as
        // a PUT to the truck head path ending in carMessage's id, so carMessage must have come
        // from the intent.
        String car_number = ed_car_hrad_num.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$")) {
            T.show(context, getString(R.string.checkCarNumber));
        } else if (!xingshiIsUpload2) {
            T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
        } else if (!yunshuIsUpload2) {
            T.show(context, getString(R.string.transportLicensePicIsNotUpload));
        } else if (!xingshiIsSelect) {
            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
        } else if (!yunshuIsSelect) {
            T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
        } else if ((baoxianIsUpload || baoxianIsUpload2) && !baoxianIsSelect) {
            T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
        } else {
            // The identity map again allows each picture field name to be sent twice, once for the
            // main and once for the attached picture.
            IdentityHashMap<String, String> params = new IdentityHashMap<>();
            params.put("license", car_number);

            String vlpOne=new String("vehicleLicensePic");
            String vlpTwo=new String("vehicleLicensePic");
            if (xingshiIsUpload) {
                params.put(vlpOne, String.valueOf(xingshiId));
            }
            params.put(vlpTwo, String.valueOf(xingshiId2));

            String tlpOne=new String("transportLicensePic");
            String tlpTwo=new String("transportLicensePic");
            if (yunshuIsUpload) {
                params.put(tlpOne, String.valueOf(yunshuId));
            }
            params.put(tlpTwo, String.valueOf(yunshuId2));

            params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());
            params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());


            String vipOne=new String("vehicleInsurancePic");
            String vipTwo=new String("vehicleInsurancePic");
            if (baoxianIsUpload) {
                params.put(vipOne, String.valueOf(baoxianId));
            }
            if (baoxianIsUpload2) {
                params.put(vipTwo, String.valueOf(baoxianId2));
            }

            if (baoxianIsUpload || baoxianIsUpload2) {
                params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
            }
            showDialog();
            // The id comes from the carMessage parcel given at launch; this screen never changes
            // it.
            OkHttpUtils.put("https://freight.example/api/mobile/driver/truck/truckHead/" + carMessage.getId(), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    cancelDialog();
                    T.show(context, getString(R.string.request_failed));
                }

                @Override
                public void onResponse(Call call, BaseEntity entity) {
                    cancelDialog();
                    if (entity.isResult()) {
                        T.show(context, getString(R.string.updateCarHeadSuccess));
                        CarManageFragment.isRefreshed = true;
                        // RESULT_OK lets an activity that started this one for a result see that
                        // the update was saved, besides the refresh flag for the car list.
                        AddHeadActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        T.show(context, entity.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void closeKeyboard() {
        // The keyboard is hidden only when an input method is active and some view holds focus.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() tells whether an input method is active at all, and getCurrentFocus() gives
        // the window token needed to hide it.
        boolean isOpen = manager.isActive();
        View focus = getCurrentFocus();
        if (isOpen && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

}
