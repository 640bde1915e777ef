/*
 * Collects a truck head and its trailer in one form and registers both with a single POST. Every
 * tap goes through onClick, which records the photo slot (imageType), the date field (timeType) or
 * the list (carType) in play, then opens the photo chooser, the date wheel or the list popup. The
 * callbacks that answer later read those shared fields to know what to update. A picked or
 * captured photo goes through onActivityResult and imageProcess, which resize it into a per-slot
 * temp file, then through uploadImage, whose response stores the server id and sets that slot's
 * uploaded flag. addCar checks fields, flags and dates in a fixed order, stops at the first
 * failure with a toast, and otherwise builds the request from the stored ids, tags and texts.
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
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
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
 * 添加车头和挂车
 */
public class AddHeadAndTrailerActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {
    //车头
    private static final int IMGXINGSHI = 1;
    private static final int IMGYUNSHU = 2;
    private static final int IMGBAOXIAN = 3;

    /**
     * The second photo of each kind uses its first code with the digit doubled, 11 to 33 here, so
     * all twelve photo codes stay distinct inside imageType.
     */
    private static final int IMGXINGSHITWO = 11;
    private static final int IMGYUNSHUTWO = 22;
    private static final int IMGBAOXIANTWO = 33;
    //挂车
    private static final int TRAILERIMGXINGSHI = 4;
    private static final int TRAILERIMGYUNSHU = 5;
    private static final int TRAILERIMGBAOXIAN = 6;

    /**
     * Trailer second-photo codes 44, 55 and 66 follow the same doubling of 4, 5 and 6.
     */
    private static final int TRAILERIMGXINGSHITWO = 44;
    private static final int TRAILERIMGYUNSHUTWO = 55;
    private static final int TRAILERIMGBAOXIANTWO = 66;

    //车头
    private static final int TIMEXINGSHI = 1;
    /**
     * These date codes reuse the values 1 to 6 of the image codes but never clash, because they
     * are stored in timeType and never in imageType.
     */
    private static final int TIMEYUNSHU = 2;
    private static final int TIMEBAOXIAN = 3;
    //挂车
    private static final int TRAILERTIMEXINGSHI = 4;
    private static final int TRAILERTIMEYUNSHU = 5;
    private static final int TRAILERTIMEBAOXIAN = 6;

    //车长、车型选择使用常量
    private static final int CARLONG = 1;
    /**
     * Value of carType; it picks which list, title and TextView the shared popup and its listener
     * work on.
     */
    private static final int CARCAMIONNETE = 2;

    //当前选择的是车长还是车型
    private int carType;
    /**
     * Photo slot in play. onClick sets it before the chooser opens, and onFragmentInteraction,
     * onActivityResult, imageProcess and the upload callback read it to pick that slot's Uri,
     * ImageView, id and flag.
     */
    private int imageType;
    //上传的图片的id--车头
    private long xingshiId;
    /**
     * Server ids returned by uploadImage for the first head photos; addCar sends each one only
     * when its matching IsUpload flag is true.
     */
    private long yunshuId;
    private long baoxianId;
    //上传的图片的Uri--车头
    private Uri xingshiUri;
    /**
     * Temp file Uris, created on first tap in onClickIdentifyPhoto. Each slot has a fixed file
     * name under SDCardUtils.getTempDir(), so a later photo for the same slot overwrites the same
     * file.
     */
    private Uri yunshuUri;
    private Uri baoxianUri;

    /**
     * Ids of the second head photos. addCar sends xingshiId2 and yunshuId2 every time it reaches
     * the request, and baoxianId2 only when baoxianIsUpload2 is set.
     */
    private long xingshiId2;
    private long yunshuId2;
    private long baoxianId2;

    /**
     * Second-photo temp Uris; their file names carry a "two" suffix, so they never share a file
     * with the first photo of the same kind.
     */
    private Uri xingshiUri2;
    private Uri yunshuUri2;
    private Uri baoxianUri2;
    //上传的图片的Id-挂车
    private long xingshiTrailerId;
    /**
     * Trailer counterparts of the head ids, filled by the same upload callback for codes 4 to 6.
     */
    private long yunshuTrailerId;
    private long baoxianTrailerId;

    /**
     * Trailer second-photo ids for codes 44 to 66; the insurance one is optional, the other two
     * are required by addCar.
     */
    private long xingshiTrailerId2;
    private long yunshuTrailerId2;
    private long baoxianTrailerId2;
    //上传的图片的Uri-挂车
    private Uri xingshiTrailerUri;
    /**
     * Trailer temp Uris, named with a Trailer suffix so they stay apart from the head files.
     */
    private Uri yunshuTrailerUri;
    private Uri baoxianTrailerUri;

    /**
     * Trailer second-photo temp Uris, each with its own TrailerTwo file name.
     */
    private Uri xingshiTrailerUri2;
    private Uri yunshuTrailerUri2;
    private Uri baoxianTrailerUri2;

    /**
     * Each ImageView is the tap target of one photo slot and, after a successful upload, also
     * shows the local file that was uploaded.
     */
    private ImageView img_default1, img_default2, img_default3;
    private ImageView img_default11, img_default22, img_default33;
    private ImageView img_trailer_default1, img_trailer_default2, img_trailer_default3;
    private ImageView img_trailer_default11, img_trailer_default22, img_trailer_default33;


    //上传图片/拍照的选择框
    private ImageChooseFragment mFragment;
    //时间选择框
    private TimePickerView pvTime;

    //显示车长短的控件
    private TextView tv_car_long;
    //显示车的类型的控件
    private TextView tv_car_camionnette;
    //车头牌照
    private EditText ed_car_num;
    //挂车牌照
    private EditText ed_car_trailer_num;
    //载重
    private EditText ed_load;
    //容量
    private EditText ed_bulk;
    //车头的时间控件
    private TextView xingshi_time, yunshu_time, baoxian_time;
    //挂车的时间控件
    private TextView xingshi_trailer_time, yunshu_trailer_time, baoxian_trailer_time;

    //选择的时间是谁的控件
    private int timeType;
    //车头上传照片是否成功
    private boolean xingshiIsUpload = false;
    /**
     * Upload flags are set only in the upload success callback and never cleared here, so a later
     * failed upload leaves an earlier success and its id in place.
     */
    private boolean yunshuIsUpload = false;
    //保险非必上传项目
    private boolean baoxianIsUpload = false;

    /**
     * Second-photo flags: addCar requires xingshiIsUpload2 and yunshuIsUpload2, while
     * baoxianIsUpload2 only switches on the rule that an insurance date must be chosen.
     */
    private boolean xingshiIsUpload2 = false;
    private boolean yunshuIsUpload2 = false;
    private boolean baoxianIsUpload2 = false;

    //挂车车头上传照片是否成功
    private boolean xingshiTrailerIsUpload = false;
    /**
     * Trailer first-photo flags; they decide whether the first trailer ids are added next to the
     * required second ones.
     */
    private boolean yunshuTrailerIsUpload = false;

    /**
     * When set, alone or together with baoxianTrailerIsUpload2, a trailer insurance end date
     * becomes required.
     */
    private boolean baoxianTrailerIsUpload = false;

    /**
     * xingshiTrailerIsUpload2 and yunshuTrailerIsUpload2 gate submission; baoxianTrailerIsUpload2
     * is optional.
     */
    private boolean xingshiTrailerIsUpload2 = false;
    private boolean yunshuTrailerIsUpload2 = false;
    private boolean baoxianTrailerIsUpload2 = false;

    //车头的时间控件是否已选择
    private boolean xingshiIsSelect = false;
    /**
     * Set only when the date wheel hands back a date later than now; addCar requires the xingshi
     * and yunshu flags and checks baoxianIsSelect only if an insurance photo was uploaded.
     */
    private boolean yunshuIsSelect = false;
    //保险非必选项
    private boolean baoxianIsSelect = false;
    //挂车的时间控件是否已选择
    private boolean xingshiTrailerIsSelect = false;
    /**
     * baoxianTrailerIsSelect is checked only when a trailer insurance photo was uploaded; the
     * other two are always required.
     */
    private boolean yunshuTrailerIsSelect = false;
    private boolean baoxianTrailerIsSelect = false;
    /**
     * Read from the intent extra, false when absent; it decides where the screen goes after a
     * successful submit.
     */
    private boolean isRegister;
    /**
     * 车长、车型以及车头和挂车到期时间的点击区域
     */
    private LinearLayout ll_car_long, ll_car_camionnette, ll_xingshi, ll_yunshu, ll_baoxian;
    private LinearLayout ll_trailer_xingshi, ll_trailer_yunshu,ll_trailer_baoxian;
    /**
     * Created on first use in showPopupWindow and reused for both lists.
     */
    SelectPopupView pop;
    private ImageView img_back;
    private Button submit;
    /**
     * Fixed length choices. The chosen index is kept as the tag of tv_car_long and turned back
     * into this text when submitting.
     */
    private List<String> carLongList;
    /**
     * Fixed body type choices, indexed the same way through the tag of tv_car_camionnette.
     */
    private List<String> carCamionnetteList;
    private TextView ownerName;
    private TextView ownerPhone;
    /**
     * Owner name and phone taken from the intent and only shown in the two TextViews; neither goes
     * into the request.
     */
    private String ownerName1;
    private String ownerPhone1;
    /**
     * Asks for the camera permission before building the view. A refusal is only logged, so the
     * form still opens and photo taps still reach the chooser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_head_trailer);
        //检查相机权限
        checkPermission();
        initView();
    }

    /**
     * Creates the PermissionUtil kept in permissionUtil and requests CAMERA with a rationale text;
     * both result callbacks only write a log line.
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
     * Reads the extras, fills the two option lists, binds the views, seeds the tags and wires
     * every tap to onClick. It must run before any tap, because onClick and addCar cast the tags
     * set here.
     */
    public void initView() {
        if (getIntent() != null) {
            // getBooleanExtra falls back to false; the two string extras are null when missing,
            // and setText shows null as empty text.
            isRegister = getIntent().getBooleanExtra("isRegister", false);
             ownerName1 = getIntent().getStringExtra("ownerName");
             ownerPhone1 = getIntent().getStringExtra("ownerPhone");
        }
        // List order matters: the popup stores a position, and that position is read back from
        // this list, so index 3 sends "9.6" as the length.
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

        // Same index rule for the body type: index 0 sends 冷藏 and index 4 sends 其他.
        carCamionnetteList = new ArrayList<>();
        carCamionnetteList.add("冷藏");
        carCamionnetteList.add("高栏");
        carCamionnetteList.add("厢车");
        carCamionnetteList.add("平板");
        carCamionnetteList.add("其他");

        // The ids below must exist in activity_add_car_head_trailer, since every view found here
        // is used without a null check.
        img_back = findViewById(R.id.img_back);

        ownerName = findViewById(R.id.ownerName);
        ownerPhone = findViewById(R.id.ownerPhone);
        //车辆车牌号 车头、挂车
        ed_car_num = findViewById(R.id.ed_car_head_num);
        ed_car_trailer_num = findViewById(R.id.ed_car_trailer_num);
        //车辆长度
        ll_car_long = findViewById(R.id.ll_car_long);
        tv_car_long = findViewById(R.id.tv_car_long);
        //车辆类型
        ll_car_camionnette = findViewById(R.id.ll_car_camionnette);
        tv_car_camionnette = findViewById(R.id.tv_car_camionnette);
        //车辆载重、容量
        ed_load = findViewById(R.id.ed_load);
        ed_bulk = findViewById(R.id.ed_bulk);
        //车头三张照片和表示图
        img_default1 = findViewById(R.id.img_default1);
        img_default2 = findViewById(R.id.img_default2);
        img_default3 = findViewById(R.id.img_default3);
        img_default11 = findViewById(R.id.img_default11);
        img_default22 = findViewById(R.id.img_default22);
        img_default33 = findViewById(R.id.img_default33);
        //挂车三张照片和表示图
        img_trailer_default1 = findViewById(R.id.img_trailer_default1);
        img_trailer_default2 = findViewById(R.id.img_trailer_default2);
        img_trailer_default3 = findViewById(R.id.img_trailer_default3);
        img_trailer_default11 = findViewById(R.id.img_trailer_default11);
        img_trailer_default22 = findViewById(R.id.img_trailer_default22);
        img_trailer_default33 = findViewById(R.id.img_trailer_default33);
        //车头三个到期时间的点击区域
        ll_xingshi = findViewById(R.id.ll_xingshi);
        ll_yunshu = findViewById(R.id.ll_yunshu);
        ll_baoxian = findViewById(R.id.ll_baoxian);
        //挂车三个到期时间的点击区域
        ll_trailer_xingshi = findViewById(R.id.ll_trailer_xingshi);
        ll_trailer_yunshu = findViewById(R.id.ll_trailer_yunshu);
        ll_trailer_baoxian = findViewById(R.id.ll_trailer_baoxian);
        //车头三张照片到期时间
        xingshi_time = findViewById(R.id.xingshi_time);
        yunshu_time = findViewById(R.id.yunshu_time);
        baoxian_time = findViewById(R.id.baoxian_time);
        //挂车三张照片到期时间
        xingshi_trailer_time = findViewById(R.id.trailer_xingshi_time);
        yunshu_trailer_time = findViewById(R.id.trailer_yunshu_time);
        baoxian_trailer_time = findViewById(R.id.trailer_baoxian_time);

        submit = findViewById(R.id.submit);

        ownerName.setText(ownerName1);
        ownerPhone.setText(ownerPhone1);

        // -1 marks that nothing is chosen yet; addCar checks for it, and showPopupWindow passes it
        // on as the checked position.
        tv_car_long.setTag(-1);
        tv_car_camionnette.setTag(-1);

        // Each date field starts tagged with the current time, so its wheel opens on today; the
        // text stays unset until a date passes isOk.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());

        xingshi_trailer_time.setTag(new Date());
        yunshu_trailer_time.setTag(new Date());
        baoxian_trailer_time.setTag(new Date());

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        img_back.setOnClickListener(this);
        ll_car_long.setOnClickListener(this);
        ll_car_camionnette.setOnClickListener(this);
        //车头三张照片点击
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
        img_default11.setOnClickListener(this);
        img_default22.setOnClickListener(this);
        img_default33.setOnClickListener(this);
        //挂车三张照片点击
        img_trailer_default1.setOnClickListener(this);
        img_trailer_default2.setOnClickListener(this);
        img_trailer_default3.setOnClickListener(this);
        img_trailer_default11.setOnClickListener(this);
        img_trailer_default22.setOnClickListener(this);
        img_trailer_default33.setOnClickListener(this);
        //车头照片到期时间
        ll_xingshi.setOnClickListener(this);
        ll_yunshu.setOnClickListener(this);
        ll_baoxian.setOnClickListener(this);
        //挂车照片到期时间
        ll_trailer_xingshi.setOnClickListener(this);
        ll_trailer_yunshu.setOnClickListener(this);
        ll_trailer_baoxian.setOnClickListener(this);

        submit.setOnClickListener(this);
    }

    /**
     * No case does the work itself: each one records which slot, date field or list is in play and
     * opens the matching UI, and the result comes back in a callback that reads the recorded
     * field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back arrow closes the screen without sending anything.
                finish();
                break;
            //提交
            case R.id.submit:
                // All checks and the network request live in addCar; a tap with missing data only
                // shows a toast.
                addCar();
                break;
//            车辆长度选择事件
            case R.id.ll_car_long:
                // carType must be set before the popup opens, because both the data loaded and the
                // target of the popup's listener depend on it.
                carType = CARLONG;
                closeKeyboard();
                // The tag holds the last chosen position, or -1, and is handed to the popup as the
                // checked row.
                showPopupWindow((int) tv_car_long.getTag());
                break;
//            车辆类型选择事件
            case R.id.ll_car_camionnette:
                // Same flow as the length list, but the listener will write into
                // tv_car_camionnette.
                carType = CARCAMIONNETE;
                closeKeyboard();
                showPopupWindow((int) tv_car_camionnette.getTag());

                break;
            //车辆照片上传：车头行驶证
            case R.id.img_default1:
                // onClickIdentifyPhoto gets the same code, but imageType is still stored because
                // the camera, gallery and upload callbacks need it later.
                imageType = IMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;
            //车辆照片上传：车头运输证
            case R.id.img_default2:
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            //车辆照片上传：车头保险
            case R.id.img_default3:
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            //车辆照片上传：车头行驶证（第二张）
            case R.id.img_default11:
                // The second photo of a kind has its own code, file, id and flag, independent of
                // the first photo.
                imageType = IMGXINGSHITWO;
                onClickIdentifyPhoto(imageType);
                break;
//            车辆时间选择-车头行驶证
            case R.id.ll_xingshi:
                closeKeyboard();
                timeType = TIMEXINGSHI;
                // The tag holds the last accepted date, or the time set in initView, and is used
                // as the wheel's start.
                showTimePicker((Date) xingshi_time.getTag());
                break;

            case R.id.img_default22:
                imageType = IMGYUNSHUTWO;
                onClickIdentifyPhoto(imageType);
                break;
            //车辆时间选择-车头运输证
            case R.id.ll_yunshu:
                closeKeyboard();
                timeType = TIMEYUNSHU;
                showTimePicker((Date) yunshu_time.getTag());
                break;

            case R.id.img_default33:
                imageType = IMGBAOXIANTWO;
                onClickIdentifyPhoto(imageType);
                break;
//            车辆时间选择-车头保险
            case R.id.ll_baoxian:
                closeKeyboard();
                timeType = TIMEBAOXIAN;
                showTimePicker((Date) baoxian_time.getTag());
                break;
            // Trailer photo taps follow the same path as the head ones, only with the trailer
            // codes 4 to 6.
            case R.id.img_trailer_default1:
                imageType = TRAILERIMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;

            case R.id.img_trailer_default2:
                imageType = TRAILERIMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;

            case R.id.img_trailer_default3:
                imageType = TRAILERIMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;

            // Trailer second photos use the codes 44 to 66.
            case R.id.img_trailer_default11:
                imageType = TRAILERIMGXINGSHITWO;
                onClickIdentifyPhoto(imageType);
                break;
//            挂车时间选择-行驶证
            case R.id.ll_trailer_xingshi:
                closeKeyboard();
                timeType = TRAILERTIMEXINGSHI;
                // Starts the wheel from the trailer field's own stored date, not from the head
                // one.
                showTimePicker((Date) xingshi_trailer_time.getTag());
                break;

            case R.id.img_trailer_default22:
                imageType = TRAILERIMGYUNSHUTWO;
                onClickIdentifyPhoto(imageType);
                break;
//            挂车时间选择-运输证
            case R.id.ll_trailer_yunshu:
                closeKeyboard();
                timeType = TRAILERTIMEYUNSHU;
                showTimePicker((Date) yunshu_trailer_time.getTag());
                break;

            case R.id.img_trailer_default33:
                imageType = TRAILERIMGBAOXIANTWO;
                onClickIdentifyPhoto(imageType);
                break;
//            挂车时间选择-保险
            case R.id.ll_trailer_baoxian:
                closeKeyboard();
                timeType = TRAILERTIMEBAOXIAN;
                showTimePicker((Date) baoxian_trailer_time.getTag());
                break;
        }
    }

    /**
     * 选择照相机或者从相册上传照片
     *
     * @param type
     * @param mImageChoose
     */
    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        // Only types 1 and 2 are handled; any other value does nothing.
        switch (type) {
            //拍照
            case 1:
                // Gives the chooser the slot's temp Uri with request code 30, the code that
                // onActivityResult treats as a capture and for which it reads the same Uri back.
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
                    case TRAILERIMGXINGSHI:
                        mImageChoose.capture(30, xingshiTrailerUri);
                        break;
                    case TRAILERIMGYUNSHU:
                        mImageChoose.capture(30, yunshuTrailerUri);
                        break;
                    case TRAILERIMGBAOXIAN:
                        mImageChoose.capture(30, baoxianTrailerUri);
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
                    case TRAILERIMGXINGSHITWO:
                        mImageChoose.capture(30, xingshiTrailerUri2);
                        break;
                    case TRAILERIMGYUNSHUTWO:
                        mImageChoose.capture(30, yunshuTrailerUri2);
                        break;
                    case TRAILERIMGBAOXIANTWO:
                        mImageChoose.capture(30, baoxianTrailerUri2);
                        break;
                }
                break;
            //从相册选择
            case 2:
                // A gallery pick uses request code 20; the picked content Uri comes back in the
                // result intent, and imageProcess copies it into the slot's temp file.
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
        // Cancelled or failed results are ignored, leaving the slot's flag, id and picture as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相册
                case 20:
                    // data.getData() is the picked image; the current imageType decides which slot
                    // it fills.
                    imageProcess(data.getData());
                    break;
                //拍照
                case 30:
                    // For a capture the source is the slot's own temp file, so imageProcess reads
                    // it and then rewrites the same file with the resized bitmap.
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
                        case TRAILERIMGXINGSHI:
                            imageProcess(xingshiTrailerUri);
                            break;
                        case TRAILERIMGYUNSHU:
                            imageProcess(yunshuTrailerUri);
                            break;
                        case TRAILERIMGBAOXIAN:
                            imageProcess(baoxianTrailerUri);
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
                        case TRAILERIMGXINGSHITWO:
                            imageProcess(xingshiTrailerUri2);
                            break;
                        case TRAILERIMGYUNSHUTWO:
                            imageProcess(yunshuTrailerUri2);
                            break;
                        case TRAILERIMGBAOXIANTWO:
                            imageProcess(baoxianTrailerUri2);
                            break;
                    }
                    break;

            }
        }
    }

    /**
     * Resizes the image at uri with BitmapHelper, saves it to the current slot's temp file and
     * uploads that file only when the save reports success. For a gallery pick, uri and the target
     * differ; for a capture they are the same file.
     */
    private void imageProcess(Uri uri) {
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            // Same slot-to-Uri mapping as in onActivityResult; the target is always the temp Uri
            // made in onClickIdentifyPhoto for the current slot.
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
                case TRAILERIMGXINGSHI:
                    imgUri = xingshiTrailerUri;
                    break;
                case TRAILERIMGYUNSHU:
                    imgUri = yunshuTrailerUri;
                    break;
                case TRAILERIMGBAOXIAN:
                    imgUri = baoxianTrailerUri;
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
                case TRAILERIMGXINGSHITWO:
                    imgUri = xingshiTrailerUri2;
                    break;
                case TRAILERIMGYUNSHUTWO:
                    imgUri = yunshuTrailerUri2;
                    break;
                case TRAILERIMGBAOXIANTWO:
                    imgUri = baoxianTrailerUri2;
                    break;
            }
            // A false return from saveBitmap skips the upload without any message, and the slot's
            // flag stays unchanged.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A NullPointerException thrown by any step above ends here with a toast asking to
            // select again; other exceptions are not caught here.
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }

    /**
     * 上传图片
     *
     * @param uri
     */
    public void uploadImage(final Uri uri) {
        // Shows the progress dialog and posts the file. On success it records the returned id
        // against the slot that imageType names at the moment the response arrives.
        showDialog();
        // uri.getPath() gives a file system path because every Uri passed here was made by
        // Uri.fromFile in onClickIdentifyPhoto.
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The dialog is closed on both paths, so a failed request does not leave it on
                // screen.
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // isResult false means the server refused; its message is shown and no flag or id
                // changes.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    // Each case stores the id, shows the local file in the tapped ImageView and
                    // sets the flag that addCar checks.
                    switch (imageType) {
                        case IMGXINGSHI:
                            xingshiId = entity.getData().getId();
                            // The picture shown comes from the local temp Uri, so it is exactly
                            // the resized file that was sent.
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
                        case TRAILERIMGXINGSHI:
                            xingshiTrailerId = entity.getData().getId();
                            ImageLoader.show(context, xingshiTrailerUri, img_trailer_default1);
                            xingshiTrailerIsUpload = true;
                            break;
                        case TRAILERIMGYUNSHU:
                            yunshuTrailerId = entity.getData().getId();
                            ImageLoader.show(context, yunshuTrailerUri, img_trailer_default2);
                            yunshuTrailerIsUpload = true;
                            break;
                        case TRAILERIMGBAOXIAN:
                            baoxianTrailerId = entity.getData().getId();
                            ImageLoader.show(context, baoxianTrailerUri, img_trailer_default3);
                            baoxianTrailerIsUpload = true;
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
                        case TRAILERIMGXINGSHITWO:
                            xingshiTrailerId2 = entity.getData().getId();
                            ImageLoader.show(context, xingshiTrailerUri2, img_trailer_default11);
                            xingshiTrailerIsUpload2 = true;
                            break;
                        case TRAILERIMGYUNSHUTWO:
                            yunshuTrailerId2 = entity.getData().getId();
                            ImageLoader.show(context, yunshuTrailerUri2, img_trailer_default22);
                            yunshuTrailerIsUpload2 = true;
                            break;
                        case TRAILERIMGBAOXIANTWO:
                            baoxianTrailerId2 = entity.getData().getId();
                            ImageLoader.show(context, baoxianTrailerUri2, img_trailer_default33);
                            baoxianTrailerIsUpload2 = true;
                            break;
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 选择车长短和车型的PopupWindow的回调
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int index) {
            // index is a position in the list that showPopupWindow loaded for the same carType. It
            // is written to the tag for submission, and the text turns black to mark that a choice
            // was made.
            switch (carType) {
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

    /**
     * 选择车的长短和其他的类型
     */
    public void showPopupWindow(int checkId) {
        // The popup is built once and only its data changes later, so the listener set here serves
        // both lists.
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        switch (carType) {
            case CARLONG:
                // Each call reloads the popup with the list, title and checked position that match
                // carType.
                pop.setData(carLongList, getString(R.string.selectCarLength), checkId);
                break;
            case CARCAMIONNETE:
                pop.setData(carCamionnetteList, getString(R.string.selectCarCamionnette), checkId);
                break;
        }
        // The popup is anchored at the bottom of the view with id scoll.
        pop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 选择时间的滚轮控件
     */
    public void showTimePicker(Date date) {
        // The wheel is built once with year, month and day columns and reused for all six date
        // fields.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        // Starts the wheel at the date stored in the tapped field's tag.
        pvTime.setTime(date);
//        设置时间监听
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            // A new listener is set on every call. It reads timeType when a date is picked, so the
            // date lands in the field that was tapped last.
            @Override
            public void onTimeSelect(Date date) {
                // Only future dates are kept. An accepted date is written to the field's tag and
                // text, and its IsSelect flag is set; a refused date leaves the earlier choice
                // untouched.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (timeType) {
                        case TIMEXINGSHI:
                            xingshi_time.setTag(date);
                            // The shown text is also what addCar sends, so the request gets dates
                            // formatted as yyyy-MM-dd.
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
                        case TRAILERTIMEXINGSHI:
                            xingshi_trailer_time.setTag(date);
                            xingshi_trailer_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            xingshiTrailerIsSelect = true;
                            break;
                        case TRAILERTIMEYUNSHU:
                            yunshu_trailer_time.setTag(date);
                            yunshu_trailer_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            yunshuTrailerIsSelect = true;
                            break;
                        case TRAILERTIMEBAOXIAN:
                            baoxian_trailer_time.setTag(date);
                            baoxian_trailer_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            baoxianTrailerIsSelect = true;
                            break;
                    }
                } else {
                    T.show(context, getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        //弹出选择器
        pvTime.show();
    }

    /**
     * True only when checkTime is strictly later than currentTime in milliseconds: 1000 ms later
     * gives true, while equal or earlier gives false.
     */
    public boolean isOk(long checkTime, long currentTime) {
        if (checkTime - currentTime > 0)
            return true;
        return false;
    }

    //拍照/选择照片
    private void onClickIdentifyPhoto(int tag) {
        // The chooser fragment is created once and reused for every photo slot.
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        // Without external storage no temp Uri is made and the chooser is not shown, so the slot's
        // state stays untouched.
        boolean isSDCardExisting = SDCardUtils.isExistSDCard();
        if (!isSDCardExisting) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            // Each slot's Uri is made on the first tap only and then kept, so every photo for that
            // slot goes to the same file name in the temp dir.
            switch (tag) {
                case IMGXINGSHI:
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
                case TRAILERIMGXINGSHI:
                    if (xingshiTrailerUri == null) {
                        xingshiTrailerUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshiTrailer.jpeg"));
                    }
                    break;
                case TRAILERIMGYUNSHU:
                    if (yunshuTrailerUri == null) {
                        yunshuTrailerUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshuTrailer.jpeg"));
                    }
                    break;
                case TRAILERIMGBAOXIAN:
                    if (baoxianTrailerUri == null) {
                        baoxianTrailerUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxianTrailer.jpeg"));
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
                case TRAILERIMGXINGSHITWO:
                    if (xingshiTrailerUri2 == null) {
                        xingshiTrailerUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshiTrailerTwo.jpeg"));
                    }
                    break;
                case TRAILERIMGYUNSHUTWO:
                    if (yunshuTrailerUri2 == null) {
                        yunshuTrailerUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshuTrailerTwo.jpeg"));
                    }
                    break;
                case TRAILERIMGBAOXIANTWO:
                    if (baoxianTrailerUri2 == null) {
                        baoxianTrailerUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxianTrailerTwo.jpeg"));
                    }
                    break;
            }
            // Shown under the tag Choose; the user's choice comes back through
            // onFragmentInteraction.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    /**
     * 添加车头和挂车
     */
    public void addCar() {
        String car_number = ed_car_num.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(car_number)) {
            T.show(context, getString(R.string.carNumIsNotNull));
        } else if (!car_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$")) {
            T.show(context, getString(R.string.checkCarHeadNumber));
        } else {
            // The trailer pattern also has seven characters: one in the same range, a letter, four
            // letters or digits, then 挂 last. An empty value gets the same message as an empty
            // head plate.
            String car_trailer_number = ed_car_trailer_num.getText().toString().trim().toUpperCase();
            if (TextUtils.isEmpty(car_trailer_number)) {
                T.show(context, getString(R.string.carNumIsNotNull));
            } else if (!car_trailer_number.matches("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{4}[挂]$")) {
                T.show(context, getString(R.string.checkCarTrailerNumber));
            } else {
                // These casts rely on the Integer tags set in initView; -1 means no row was ever
                // picked in the popup.
                if ((int) tv_car_long.getTag() == -1) {
                    T.show(context, getString(R.string.selectCarLength));
                } else {
                    if ((int) tv_car_camionnette.getTag() == -1) {
                        T.show(context, getString(R.string.selectCarCamionnette));
                    } else {
                        // Load and volume are only checked for being non-empty; their trimmed text
                        // is sent as typed.
                        String load = ed_load.getText().toString().trim();
                        if (TextUtils.isEmpty(load)) {
                            T.show(context, getString(R.string.loadIsNotNull));
                        } else {
                            String bulk = ed_bulk.getText().toString().trim();
                            if (TextUtils.isEmpty(bulk)) {
                                T.show(context, getString(R.string.vilumeIsNotNull));
                            } else {
                                // Only the second-photo flags (the ...Upload2 fields) gate
                                // submission. The first photo of each kind is not required, and
                                // its id is put in the request beside the ...Id2 id when uploaded.
                                if (!xingshiIsUpload2) {
                                    T.show(context, getString(R.string.vehicleLicensePicIsNotUpload));
                                } else {
                                    if (!yunshuIsUpload2) {
                                        T.show(context, getString(R.string.transportLicensePicIsNotUpload));
                                    } else {
                                        // Date flags come only from showTimePicker, so a set flag
                                        // means a future date was accepted when it was picked.
                                        if (!xingshiIsSelect) {
                                            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                                        } else {
                                            if (!yunshuIsSelect) {
                                                T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                                            } else {
                                                //保险照片已上传时必须选择到期时间
                                                if(!(baoxianIsUpload||baoxianIsUpload2)||baoxianIsSelect){
                                                    // Reached when no head insurance photo was uploaded,
                                                    // or when one was and its date was chosen.
                                                    if (!xingshiTrailerIsUpload2) {
                                                        T.show(context, getString(R.string.trailervehicleLicensePicIsNotUpload));
                                                    } else {
                                                        if (!yunshuTrailerIsUpload2) {
                                                            T.show(context, getString(R.string.trailertransportLicensePicIsNotUpload));
                                                        } else {
                                                            // Passes when no trailer insurance photo was
                                                            // uploaded, or when one was and its date is set; an
                                                            // uploaded photo without a date falls to the else
                                                            // branch and its toast.
                                                            if(!(baoxianTrailerIsUpload||baoxianTrailerIsUpload2)||baoxianTrailerIsSelect){
                                                                if (!xingshiTrailerIsSelect) {
                                                                    T.show(context, getString(R.string.trailervehicleLicenseEndTimeIsNotSelect));
                                                                } else {
                                                                    if (!yunshuTrailerIsSelect) {
                                                                        T.show(context, getString(R.string.trailertransportLicenseEndTimeIsNotSelect));
                                                                    } else {
                                                                        //IdentityHashMap按引用比较键，new String的键可重复
                                                                        IdentityHashMap<String, String> params = new IdentityHashMap<>();
                                                                        // Literal keys such as "license" are interned, so
                                                                        // putting the same literal twice would replace the
                                                                        // earlier value. Only keys built with new String
                                                                        // become separate entries. As built below, a picture
                                                                        // field is put once for each of its two photos uploaded.
                                                                        params.put("license", car_number);
                                                                        String vlpOne = new String("vehicleLicensePic");
                                                                        String vlpTwo = new String("vehicleLicensePic");
                                                                        if(xingshiIsUpload){
                                                                            params.put(vlpOne, String.valueOf(xingshiId));
                                                                        }
                                                                        // xingshiId2 always holds an upload id here, because
                                                                        // addCar only gets this far when xingshiIsUpload2 is
                                                                        // true.
                                                                        params.put(vlpTwo, String.valueOf(xingshiId2));
                                                                        String tlpOne = new String("transportLicensePic");
                                                                        String tlpTwo = new String("transportLicensePic");
                                                                        if(yunshuIsUpload){
                                                                            params.put(tlpOne, String.valueOf(yunshuId));
                                                                        }
                                                                        // The same holds for yunshuId2, guarded earlier by
                                                                        // yunshuIsUpload2.
                                                                        params.put(tlpTwo, String.valueOf(yunshuId2));
                                                                        // End dates are sent as the shown text, in the
                                                                        // yyyy-MM-dd form written by showTimePicker.
                                                                        params.put("vehicleLicenseEndTime", xingshi_time.getText().toString().trim());
                                                                        params.put("transportLicenseEndTime", yunshu_time.getText().toString().trim());
                                                                        String vipOne = new String("vehicleInsurancePic");
                                                                        String vipTwo = new String("vehicleInsurancePic");
                                                                        // Each insurance picture id is sent for the photo
                                                                        // uploaded. The end time below is sent when either
                                                                        // insurance photo is uploaded.
                                                                        if(baoxianIsUpload){
                                                                            params.put(vipOne, String.valueOf(baoxianId));
                                                                        }
                                                                        if(baoxianIsUpload2){
                                                                            params.put(vipTwo, String.valueOf(baoxianId2));
                                                                        }
                                                                        // The insurance end time is added only when at least
                                                                        // one insurance photo went up, and addCar has
                                                                        // already required the date in that case.
                                                                        if(baoxianIsUpload||baoxianIsUpload2){
                                                                            params.put("vehicleInsuranceEndTime", baoxian_time.getText().toString().trim());
                                                                        }
                                                                        // The trailer block mirrors the head block, with
                                                                        // trailer-prefixed keys and the trailer ids, flags
                                                                        // and dates.
                                                                        params.put("trailerLicense", car_trailer_number);
                                                                        String vlpTrailerOne = new String("trailerVehicleLicensePic");
                                                                        String vlpTrailerTwo = new String("trailerVehicleLicensePic");
                                                                        if(xingshiTrailerIsUpload){
                                                                            params.put(vlpTrailerOne, String.valueOf(xingshiTrailerId));
                                                                        }
                                                                        params.put(vlpTrailerTwo, String.valueOf(xingshiTrailerId2));
                                                                        String tlpTrailerOne = new String("trailerTransportLicensePic");
                                                                        String tlpTrailerTwo = new String("trailerTransportLicensePic");
                                                                        if(yunshuTrailerIsUpload){
                                                                            params.put(tlpTrailerOne, String.valueOf(yunshuTrailerId));
                                                                        }
                                                                        params.put(tlpTrailerTwo, String.valueOf(yunshuTrailerId2));
                                                                        params.put("trailerVehicleLicenseEndTime", xingshi_trailer_time.getText().toString().trim());
                                                                        params.put("trailerTransportLicenseEndTime", yunshu_trailer_time.getText().toString().trim());
                                                                        String vipTrailerOne = new String("trailerVehicleInsurancePic");
                                                                        String vipTrailerTwo = new String("trailerVehicleInsurancePic");
                                                                        if(baoxianTrailerIsUpload){
                                                                            params.put(vipTrailerOne, String.valueOf(baoxianTrailerId));
                                                                        }
                                                                        if(baoxianTrailerIsUpload2){
                                                                            params.put(vipTrailerTwo, String.valueOf(baoxianTrailerId2));
                                                                        }
                                                                        // As on the head side, the trailer insurance date is
                                                                        // sent only when a trailer insurance photo was
                                                                        // uploaded.
                                                                        if(baoxianTrailerIsUpload||baoxianTrailerIsUpload2){
                                                                            params.put("trailerVehicleInsuranceEndTime", baoxian_trailer_time.getText().toString().trim());
                                                                        }
                                                                        // Tags are turned back into list values: type tag 1
                                                                        // sends 高栏, and length tag 0 sends 4.2.
                                                                        params.put("carriageType", carCamionnetteList.get((int) tv_car_camionnette.getTag()));
                                                                        params.put("length", carLongList.get((int) tv_car_long.getTag()));
                                                                        params.put("volume", bulk);
                                                                        params.put("load", load);
                                                                        // The dialog opened here is closed in both callbacks
                                                                        // below.
                                                                        showDialog();
                                                                        // The whole map goes to OkHttpUtils.post, including
                                                                        // the repeated picture keys built from separate
                                                                        // String objects.
                                                                        OkHttpUtils.post("https://freight.example/api/mobile/driver/truck/truckHeadAndTrailer", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                                                            @Override
                                                                            public void onFailure(Call call, Exception e) {
                                                                                cancelDialog();
                                                                                T.show(context, getString(R.string.request_failed));
                                                                            }

                                                                            @Override
                                                                            public void onResponse(Call call, BaseEntity entity) {
                                                                                cancelDialog();
                                                                                if (entity.isResult()) {
                                                                                    T.show(context, getString(R.string.addCarHeadAndTrailerSuccess));
                                                                                    // After registration, LoginActivity is finished if
                                                                                    // its instance is set, and MainActivity starts with
                                                                                    // isRestart true. Otherwise the two management
                                                                                    // fragments are flagged to reload before this screen
                                                                                    // closes.
                                                                                    if (isRegister) {
                                                                                        if (LoginActivity.instance != null) {
                                                                                            LoginActivity.instance.finish();
                                                                                        }
                                                                                        Intent intent = new Intent(context, MainActivity.class);
                                                                                        intent.putExtra("isRestart", true);
                                                                                        startActivity(intent);
                                                                                        finish();
                                                                                    } else {
                                                                                        CarManageFragment.isRefreshed = true;
                                                                                        CarTrailerManageFragment.isRefreshed = true;
                                                                                        finish();
                                                                                    }
                                                                                } else {
                                                                                    // On refusal the server's message is shown and the
                                                                                    // form stays filled in, so it can be sent again.
                                                                                    T.show(context, entity.getMessage());
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                            else{
                                                                T.show(context, getString(R.string.trailervehicleInsuranceEndTimeIsNotSelect));
                                                            }
                                                        }
                                                    }
                                                }else{
                                                    T.show(context,getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //关闭键盘
    @Override
    public void closeKeyboard() {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus; hiding is then skipped, since there
        // is no window token to pass.
        View focus = getCurrentFocus();
        if (imm.isActive() && focus != null) {
            //如果开启
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
