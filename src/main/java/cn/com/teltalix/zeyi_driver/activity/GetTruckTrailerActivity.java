/*
 * Lets a driver enter or edit a trailer record: VIN, plate, two purchase-tax values, a length and
 * carriage type picked from resource lists, load, volume, three optional licence photos with end
 * dates and six required trailer photos. Each photo slot follows one path: a tap stores the slot
 * in imageType, a chooser fragment offers camera or gallery, onActivityResult passes the picture
 * to imageProcess, which resizes it into the slot's temp file and uploads it, and the upload
 * callback keeps the returned server id and marks the slot uploaded. addCar then checks the fields
 * and flags in a fixed order and sends everything in one PUT keyed by the record id from the
 * launching intent. The fields imageType, timeType and carType are shared between onClick and the
 * asynchronous callbacks that answer it, so each callback acts on the slot, row or list that was
 * tapped last.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.GetCarFragment;
import cn.com.teltalix.zeyi_driver.fragment.UnGetCarFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.DecimalUtil;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;
import cn.com.teltalix.zeyi_driver.view.SelectPopupView;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 挂车录入界面
 */
public class GetTruckTrailerActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {

    private ImageView img_back;
    private TextView tv_title;
    /**
     * Required by addCar; its trimmed text is sent as trailerVin.
     */
    private EditText ed_car_frame_num;//挂车识别代码
    /**
     * Optional; when non-empty it must match the R.string.regex_car_trailer_No pattern, and only
     * then is it sent as trailerLicense.
     */
    private EditText ed_car_num;//挂车牌号
    private LinearLayout ll_car_long;//挂车长
    /**
     * Shows the chosen length with the unit cut off. Its tag holds the list index last chosen, or
     * -1 until onChecked stores one.
     */
    private TextView tv_car_long;
    private LinearLayout ll_car_camionnette;//挂车车厢类型
    /**
     * Shows the full text of the chosen carriage type. Its tag holds that entry's list index, or
     * -1 until a choice is made.
     */
    private TextView tv_car_camionnette;
    private EditText ed_load;//载重
    private EditText ed_bulk;//容积

    /**
     * Views 1 to 3 are the optional licence slots and 4 to 9 the required trailer-photo slots.
     * Each view is both the tap target that starts a pick and the place where the uploaded picture
     * is shown.
     */
    private ImageView img_default1;//行驶证
    private ImageView img_default2;//运输
    private ImageView img_default3;//保险
    private ImageView img_default4;//挂车正面照
    private ImageView img_default5;//挂车左侧照
    private ImageView img_default6;//挂车右侧照
    private ImageView img_default7;//挂车背面照
    private ImageView img_default8;//挂车平板交接
    private ImageView img_default9;//挂车厢体交接

    /**
     * Rows that open the date picker for the matching licence's end date.
     */
    private LinearLayout ll_xingshi;
    private LinearLayout ll_yunshu;
    private LinearLayout ll_baoxian;

    /**
     * Each shows an end date as yyyy-MM-dd text, which addCar sends as it stands. It also keeps
     * the same date as a Date tag, which seeds the picker.
     */
    private TextView xingshi_time;
    private TextView yunshu_time;
    private TextView baoxian_time;
    private Button submit;
    /**
     * Both tax fields are required by addCar and are parsed there as floats.
     */
    private EditText ed_vehiclePurchaseTax_pb;//挂车购置税-平板挂车(不包含保险费)
    private EditText ed_vehiclePurchaseTax_xt;//挂车购置税-厢体挂车(不包含保险费)

    /**
     * Server ids that come from a successful upload or from the record being edited; 0 until then.
     * addCar sends them as strings, the three licence ids only when their slot is marked uploaded.
     */
    private long xingshiId;//行驶证图片Id
    private long yunshuId;//运输证图片Id
    private long baoxianId;//保险证图片Id
    private long zhengmianId;//挂车正面照片
    private long zuoceId;//挂车左侧照片
    private long youceId;//挂车右侧照片
    private long beimianId;//挂车背面照片
    private long jiaojiepbId;//挂车平板交接单
    private long jiaojiextId;//挂车厢体交接单

    /**
     * One fixed temp-file location per slot, built on the first tap and then reused. Camera output
     * and resized gallery pictures are both written here and uploaded from here, so a new pick
     * overwrites the slot's previous file.
     */
    private Uri xingshiUri;
    private Uri yunshuUri;
    private Uri baoxianUri;
    private Uri zhengmianUri;
    private Uri zuoceUri;
    private Uri youceUri;
    private Uri beimianUri;
    private Uri jiaojiepbUri;
    private Uri jiaojiextUri;


    /**
     * Set only by a successful upload or by edit data that already has a picture id. addCar
     * requires the six trailer-photo flags and uses the three licence flags to decide whether to
     * send licence fields.
     */
    private boolean xingshiIsUpload = false;
    private boolean yunshuIsUpload = false;
    private boolean baoxianIsUpload = false;
    private boolean zhengmianIsUpload = false;
    private boolean zuoceIsUpload = false;
    private boolean youceIsUpload = false;
    private boolean beimianIsUpload = false;
    private boolean jiaojiepbIsUpload = false;
    private boolean jiaojiextIsUpload = false;


    /**
     * True once an end date has been picked, or loaded for editing. A licence that is uploaded
     * without its date blocks submission in addCar.
     */
    private boolean xingshiIsSelect = false;
    private boolean yunshuIsSelect = false;
    private boolean baoxianIsSelect = false;


    /**
     * Read from the isUptate intent extra. It chooses which fields are prefilled, the screen
     * title, and which fragment flag and message follow a successful save.
     */
    private boolean isUpdate = false;//是否是更新数据
    /**
     * Passed in by the launching intent in both modes; its id builds the PUT URL in addCar.
     */
    private GetCarInfo getCarInfo;

    /**
     * Values for timeType, naming which end-date row the picker is editing.
     */
    private static final int TIMEXINGSHI = 1;
    private static final int TIMEYUNSHU = 2;
    private static final int TIMEBAOXIAN = 3;


    /**
     * Values for imageType. They share the values 1 to 3 with the TIME constants but are kept in a
     * separate field.
     */
    private static final int IMGXINGSHI = 1;
    private static final int IMGYUNSHU = 2;
    private static final int IMGBAOXIAN = 3;
    private static final int IMGZHENGMIAN = 4;
    private static final int IMGZUOCE = 5;
    private static final int IMGYOUCE = 6;
    private static final int IMGBEIMIAN = 7;
    private static final int IMGJIAOJIEPB = 8;
    private static final int IMGJIAOJIEXT = 9;

    /**
     * Values for carType, which choose the list the shared popup shows and the view its choice
     * updates.
     */
    private static final int CARCAMIONNETE = 2;
    private static final int CARLONG = 1;

    /**
     * Set by onClick before the picker, chooser or popup opens, and read later in their callbacks;
     * each holds only the most recent tap.
     */
    private int timeType;
    private int imageType;
    private int carType;

    /**
     * Created on first use and reused; its select listener is replaced on every showTimePicker
     * call.
     */
    private TimePickerView pvTime;
    /**
     * Filled from string-array resources in initView, before any popup can open; onChecked reads
     * them by index.
     */
    private List<String> carLongList;//车辆长度
    private List<String> carCamionnetteList;//车厢类型
    /**
     * A single popup shared by both lists, created lazily in showPopupWindow.
     */
    SelectPopupView pop;

    /**
     * One chooser dialog reused for every photo slot; the user's choice comes back through
     * onFragmentInteraction.
     */
    private ImageChooseFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_trailer);
        // initView must run after setContentView, or findViewById cannot find the layout's views.
        initView();

    }

    /**
     * Binds views, fills the selection lists, seeds the view tags, prefills from the intent and
     * only then attaches the click listeners.
     */
    public void initView() {
        carLongList = Arrays.asList(getResources().getStringArray(R.array.carLengthArray));
        carCamionnetteList = Arrays.asList(getResources().getStringArray(R.array.carTypeArray));//车厢类型
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ed_car_frame_num = (EditText) findViewById(R.id.ed_car_frame_num);
        ed_car_num = (EditText) findViewById(R.id.ed_car_num);
        ll_car_long = (LinearLayout) findViewById(R.id.ll_car_long);
        tv_car_long = (TextView) findViewById(R.id.tv_car_long);
        ll_car_camionnette = (LinearLayout) findViewById(R.id.ll_car_camionnette);
        tv_car_camionnette = (TextView) findViewById(R.id.tv_car_camionnette);
        ed_load = (EditText) findViewById(R.id.ed_load);
        ed_bulk = (EditText) findViewById(R.id.ed_bulk);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);
        img_default4 = (ImageView) findViewById(R.id.img_default4);
        img_default5 = (ImageView) findViewById(R.id.img_default5);
        img_default6 = (ImageView) findViewById(R.id.img_default6);
        img_default7 = (ImageView) findViewById(R.id.img_default7);
        img_default8 = (ImageView) findViewById(R.id.img_default8);
        img_default9 = (ImageView) findViewById(R.id.img_default9);

        ll_xingshi = (LinearLayout) findViewById(R.id.ll_xingshi);
        ll_yunshu = (LinearLayout) findViewById(R.id.ll_yunshu);
        ll_baoxian = (LinearLayout) findViewById(R.id.ll_baoxian);

        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);

        submit = (Button) findViewById(R.id.submit);
        ed_vehiclePurchaseTax_pb = (EditText) findViewById(R.id.ed_vehiclePurchaseTax_pb);
        ed_vehiclePurchaseTax_xt = (EditText) findViewById(R.id.ed_vehiclePurchaseTax_xt);

        // -1 is the checked index passed to the popup until onChecked stores a real one. Text
        // prefilled from the intent leaves the tag at -1.
        tv_car_long.setTag(-1);
        tv_car_camionnette.setTag(-1);
        // Pickers open on the current moment until a date is chosen or loaded. These tags must be
        // Dates because onClick casts them.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());

        if (getIntent() != null) {
            // The extra key is spelled isUptate; a caller using any other key gets entry mode.
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            if (isUpdate) {//修改信息
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                showData();
            } else {//录入挂车
                // Entry mode still needs the record for these prefills and for its id in addCar.
                // Only carriage type, length, volume and load are copied here, not the VIN, plate,
                // taxes or pictures.
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                if(!TextUtils.isEmpty(getCarInfo.getTrailerCarriageType())){
                    tv_car_camionnette.setText(getCarInfo.getTrailerCarriageType());
                }
                if(getCarInfo.getTrailerLength() != null){
                    tv_car_long.setText(String.valueOf(getCarInfo.getTrailerLength()));
                }
                if(getCarInfo.getTrailerVolume() != null){
                    ed_bulk.setText(String.valueOf(getCarInfo.getTrailerVolume()));
                }
                if(getCarInfo.getTrailerLoad() != null){
                    ed_load.setText(String.valueOf(getCarInfo.getTrailerLoad()));
                }
            }
        }
        // Every listener is this activity, and onClick dispatches on the view id.
        img_back.setOnClickListener(this);
        ll_car_long.setOnClickListener(this);
        ll_car_camionnette.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
        img_default4.setOnClickListener(this);
        img_default5.setOnClickListener(this);
        img_default6.setOnClickListener(this);
        img_default7.setOnClickListener(this);
        img_default8.setOnClickListener(this);
        img_default9.setOnClickListener(this);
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
            // All validation happens in addCar; nothing is sent if any check fails.
            case R.id.submit:
                addCar();
                break;
            case R.id.ll_car_long://挂车长
                // carType must be set before showPopupWindow, which reads it to choose the list.
                // onChecked reads it again later to choose the target view.
                carType = CARLONG;
                closeKeyboard();
                // The cast needs an Integer tag, as set in initView and onChecked.
                showPopupWindow((Integer) tv_car_long.getTag());
                break;
            case R.id.ll_car_camionnette://车厢类型
                carType = CARCAMIONNETE;
                closeKeyboard();
                showPopupWindow((Integer) tv_car_camionnette.getTag());
                break;
            case R.id.img_default1://选择行驶证正面
                // The slot goes into the field rather than being passed along, because the camera,
                // gallery and upload callbacks read imageType later.
                imageType = IMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default2://选择运输证
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default3://选择保险证
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_xingshi://行驶证截止时间
                closeKeyboard();
                // timeType is set before the picker opens; its select listener reads it when the
                // user confirms.
                timeType = TIMEXINGSHI;
                showTimePicker((Date) xingshi_time.getTag());
                break;
            case R.id.ll_yunshu:
                closeKeyboard();
                timeType = TIMEYUNSHU;
                showTimePicker((Date) yunshu_time.getTag());
                break;
            case R.id.ll_baoxian:
                closeKeyboard();
                timeType = TIMEBAOXIAN;
                showTimePicker((Date) baoxian_time.getTag());
                break;
            // The six trailer-photo slots follow the same path as the licence slots but have no
            // end date.
            case R.id.img_default4://正面照片
                imageType = IMGZHENGMIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default5://左侧照片
                imageType = IMGZUOCE;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default6://右侧照片
                imageType = IMGYOUCE;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default7://背面照片
                imageType = IMGBEIMIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default8://挂车平板交接单
                imageType = IMGJIAOJIEPB;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default9://挂车厢体交接单
                imageType = IMGJIAOJIEXT;
                onClickIdentifyPhoto(imageType);
                break;
            default:
                break;
        }
    }

    private void showData() {
        // Without a record, only the failure message is shown and the form stays empty.
        if (getCarInfo == null) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            tv_title.setText("修改信息");

            if (!TextUtils.isEmpty(getCarInfo.getTrailerVin())) {
                ed_car_frame_num.setText(getCarInfo.getTrailerVin());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTrailerLicense())) {
                ed_car_num.setText(getCarInfo.getTrailerLicense());
            }
            // Tax values are boxed; a null leaves the field empty, so addCar will stop on it.
            if(getCarInfo.getVehiclePurchaseTax() != null){
                ed_vehiclePurchaseTax_pb.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            if(getCarInfo.getVehiclePurchaseTax2() != null){
                ed_vehiclePurchaseTax_xt.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax2()));
            }
            if(!TextUtils.isEmpty(getCarInfo.getTrailerCarriageType())){
                tv_car_camionnette.setText(getCarInfo.getTrailerCarriageType());
            }
            if(getCarInfo.getTrailerLength() != null){
                tv_car_long.setText(String.valueOf(getCarInfo.getTrailerLength()));
            }
            if(getCarInfo.getTrailerVolume() != null){
                ed_bulk.setText(String.valueOf(getCarInfo.getTrailerVolume()));
            }
            if(getCarInfo.getTrailerLoad() != null){
                ed_load.setText(String.valueOf(getCarInfo.getTrailerLoad()));
            }
            // A licence picture counts as present when its id is positive. Both flags are set so
            // that addCar neither asks for a new date nor drops the existing picture.
            if(getCarInfo.getTrailerLicensePic() > 0){
                xingshiIsUpload = true;
                xingshiIsSelect = true;
                xingshiId = getCarInfo.getTrailerLicensePic();
                // Only the first ten characters are shown, the length of a yyyy-MM-dd date, so the
                // stored end time must be at least that long. This text is what addCar later sends
                // as the end time.
                xingshi_time.setText(getCarInfo.getTrailerLicenseEndTime().substring(0, 10));
                // The tag receives the parsed Date, so the picker opens on the stored end date.
                xingshi_time.setTag(DateCompute.stringToDate(getCarInfo.getTrailerLicenseEndTime(), "yyyy-MM-dd"));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerLicensePic(), true), img_default1);
            }
            if(getCarInfo.getTrailerTransportLicensePic() > 0){
                yunshuIsUpload = true;
                yunshuIsSelect = true;
                yunshuId = getCarInfo.getTrailerTransportLicensePic();
                yunshu_time.setText(getCarInfo.getTrailerTransportLicenseEndTime().substring(0, 10));
                yunshu_time.setTag(DateCompute.stringToDate(getCarInfo.getTrailerTransportLicenseEndTime(), "yyyy-MM-dd"));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerTransportLicensePic(), true), img_default2);
            }
            if(getCarInfo.getTrailerInsurancePic() > 0){
                baoxianIsUpload = true;
                baoxianIsSelect = true;
                baoxianId = getCarInfo.getTrailerInsurancePic();
                baoxian_time.setText(getCarInfo.getTrailerInsuranceEndTime().substring(0, 10));
                baoxian_time.setTag(DateCompute.stringToDate(getCarInfo.getTrailerInsuranceEndTime(), "yyyy-MM-dd"));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTrailerInsurancePic(), true), img_default3);
            }
            // Truck picture ids are boxed, so null is checked before the > 0 test. Only the
            // uploaded flag is set, because these slots carry no date.
            if(getCarInfo.getTruckHeadPic() != null && getCarInfo.getTruckHeadPic() > 0){
                zhengmianIsUpload = true;
                zhengmianId = getCarInfo.getTruckHeadPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckHeadPic(), true), img_default4);
            }
            if(getCarInfo.getTruckLeftPic() != null && getCarInfo.getTruckLeftPic() > 0){
                zuoceIsUpload = true;
                zuoceId = getCarInfo.getTruckLeftPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLeftPic(), true), img_default5);
            }
            if(getCarInfo.getTruckRightPic() != null && getCarInfo.getTruckRightPic() > 0){
                youceIsUpload = true;
                youceId = getCarInfo.getTruckRightPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckRightPic(), true), img_default6);
            }
            if(getCarInfo.getTruckBackPic() != null && getCarInfo.getTruckBackPic() > 0){
                beimianIsUpload = true;
                beimianId = getCarInfo.getTruckBackPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckBackPic(), true), img_default7);
            }
            if(getCarInfo.getDeliveryReceitpPic() != null && getCarInfo.getDeliveryReceitpPic() > 0){
                jiaojiepbIsUpload = true;
                jiaojiepbId = getCarInfo.getDeliveryReceitpPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic(), true), img_default8);
            }
            if(getCarInfo.getDeliveryReceitpPic2() != null && getCarInfo.getDeliveryReceitpPic2() > 0){
                jiaojiextIsUpload = true;
                jiaojiextId = getCarInfo.getDeliveryReceitpPic2();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic2(), true), img_default9);
            }

        }
    }

    /**
     * Shows the shared selection popup with the list that carType names. checkId is the index
     * chosen before, or -1.
     */
    public void showPopupWindow(int checkId) {

        // The popup is built and given its listener once; later calls only swap its data.
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        switch (carType) {
            case CARLONG:
                pop.setData(carLongList, getString(R.string.selectCarLength), checkId);
                break;
            case CARCAMIONNETE:
                pop.setData(carCamionnetteList, getString(R.string.selectCarCamionnette), checkId);
                break;
            default:
                break;
        }
        // Anchored to the view with id scoll; Gravity.BOTTOM with zero offsets places it at the
        // bottom of the window.
        pop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the chosen index and writes it to the view that carType names. It also stores the
     * index as that view's tag, so the next popup opens on it.
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int index) {
            switch (carType) {
                case CARLONG:
                    tv_car_long.setTag(index);
                    // The shown length is the entry text before the first '米'. For an entry such
                    // as "13米", indexOf gives 2, so substring(0, 2) is "13", and that is what
                    // addCar sends as trailerLength.
                    tv_car_long.setText(carLongList.get(index).substring(0, carLongList.get(index).indexOf('米')));
                    // Once a value is chosen, the text switches to the normal text colour.
                    tv_car_long.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case CARCAMIONNETE:
                    tv_car_camionnette.setTag(index);//车厢类型的位置
                    // Unlike the length, the carriage type keeps the full entry text, which addCar
                    // sends as trailerCarriageType.
                    tv_car_camionnette.setText(carCamionnetteList.get(index));
                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.textColor));

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置日期
     *
     * @param date
     */
    public void showTimePicker(Date date) {
        // The picker is built once with year-month-day columns, non-cyclic wheels and cancelable;
        // later calls only reset the date and the listener.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        // Starts on the date held in the tapped row's tag.
        pvTime.setTime(date);
        // A new listener replaces the old one on every call. It reads timeType when the user
        // confirms, so it writes to the row tapped last.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only a moment strictly after System.currentTimeMillis passes isOk. Any other
                // pick leaves the row's text, tag and selected flag unchanged.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (timeType) {
                        case TIMEXINGSHI: //行驶证有效期截止时间
                            // Tag and text are updated together, so the picker reopens on this
                            // date and addCar sends the same day.
                            xingshi_time.setTag(date);
                            xingshi_time.setText(DateCompute.getDate(date, "yyyy-MM-dd"));
                            // Marks the date as chosen, which addCar requires when this licence is
                            // uploaded.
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
                        default:
                            break;
                    }
                } else {//选择的时间不符合逻辑
                    T.show(context, getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        pvTime.show();
    }

    /**
     * 选择的时间大于当前时间
     *
     * @param dateTime
     * @param currentTime
     * @return
     */
    public boolean isOk(long dateTime, long currentTime) {
        // Difference of two epoch-millisecond values. For example, dateTime 5000 and currentTime
        // 4000 give 1000 > 0 and return true, while equal times give 0 and return false.
        long time = dateTime - currentTime;
        if (time > 0) {
            return true;
        } else {
            return false;
        }
    }


    private void onClickIdentifyPhoto(int type) {
        // The fragment is reused across slots and calls.
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        // Without external storage, a message is shown and no chooser opens, so imageType stays
        // set but no callback follows.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(GetTruckTrailerActivity.this, getString(R.string.uninstalled_sdcard));
        } else {

            switch (type) {
                case IMGXINGSHI://行驶证
                    // Each slot's path is the temp directory plus a slot-specific .jpeg name. It
                    // is built once and kept in the field, and later taps reuse it.
                    if (xingshiUri == null) {
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshi.jpeg"));
                    }
                    break;
                case IMGYUNSHU://运输证
                    if (yunshuUri == null) {
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshu.jpeg"));
                    }
                    break;
                case IMGBAOXIAN://保险证
                    if (baoxianUri == null) {
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxian.jpeg"));
                    }
                    break;
                case IMGZHENGMIAN://正面照片
                    if (zhengmianUri == null) {
                        zhengmianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "zhengmian.jpeg"));
                    }
                    break;
                case IMGZUOCE://左侧照片
                    if (zuoceUri == null) {
                        zuoceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "zuoce.jpeg"));
                    }
                    break;
                case IMGYOUCE://右侧照片
                    if (youceUri == null) {
                        youceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "youce.jpeg"));
                    }
                    break;
                case IMGBEIMIAN://背面照片
                    if (beimianUri == null) {
                        beimianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "beimian.jpeg"));
                    }
                    break;
                case IMGJIAOJIEPB://挂车平板交接单
                    if (jiaojiepbUri == null) {
                        jiaojiepbUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiaojiepb.jpeg"));
                    }
                    break;
                case IMGJIAOJIEXT://挂车厢体交接单
                    if (jiaojiextUri == null) {
                        jiaojiextUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiaojiext.jpeg"));
                    }
                    break;
                default:
                    break;
            }

            // Shown with the tag Choose; the user's choice comes back through
            // onFragmentInteraction.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        // type 1 is the camera path, which writes straight into the slot's temp file. type 2 is
        // the gallery path, which returns a picked image instead.
        switch (type) {
            case 1://拍照
                switch (imageType) {
                    case IMGXINGSHI:
                        // 30 matches the camera case in onActivityResult, which then processes
                        // this same slot file.
                        mImageChoose.capture(30, xingshiUri);
                        break;
                    case IMGYUNSHU:
                        mImageChoose.capture(30, yunshuUri);
                        break;
                    case IMGBAOXIAN:
                        mImageChoose.capture(30, baoxianUri);
                        break;
                    case IMGZHENGMIAN:
                        mImageChoose.capture(30, zhengmianUri);
                        break;
                    case IMGZUOCE:
                        mImageChoose.capture(30, zuoceUri);
                        break;
                    case IMGYOUCE:
                        mImageChoose.capture(30, youceUri);
                        break;
                    case IMGBEIMIAN:
                        mImageChoose.capture(30, beimianUri);
                        break;
                    case IMGJIAOJIEPB:
                        mImageChoose.capture(30, jiaojiepbUri);
                        break;
                    case IMGJIAOJIEXT:
                        mImageChoose.capture(30, jiaojiextUri);
                        break;
                    default:
                        break;
                }
                break;
            case 2://相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // With return-data false, onActivityResult reads the picked image from
                // data.getData().
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing needs undoing when the chooser closes; imageType stays set until the next tap.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the slot keeps its earlier picture and id.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30://拍照
                    // The camera output was written to the slot's temp file, so that file is the
                    // source.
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
                        case IMGZHENGMIAN:
                            imageProcess(zhengmianUri);
                            break;
                        case IMGZUOCE:
                            imageProcess(zuoceUri);
                            break;
                        case IMGYOUCE:
                            imageProcess(youceUri);
                            break;
                        case IMGBEIMIAN:
                            imageProcess(beimianUri);
                            break;
                        case IMGJIAOJIEPB:
                            imageProcess(jiaojiepbUri);
                            break;
                        case IMGJIAOJIEXT:
                            imageProcess(jiaojiextUri);
                            break;
                        default:
                            break;
                    }
                    break;
                case 20://相册
                    if (data != null) {
                        Uri tempUri = data.getData();
                        // A URI whose scheme does not start with file is converted through
                        // SDCardUtils.getFileUriFromContentUri before processing. The picked
                        // original is only read; the resized copy goes to the slot file.
                        if (tempUri != null && !tempUri.getScheme().startsWith("file")) {
                            tempUri = SDCardUtils.getFileUriFromContentUri(tempUri, getContentResolver());
                        }
                        Logger.d(tempUri);
                        imageProcess(tempUri);
                    } else {
                        // With no intent data there is nothing to process, and the
                        // operate_failed_agen message is shown.
                        T.show(context, getString(R.string.operate_failed_agen));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 对图片进行压缩，然后才可以上传
     *
     * @param uri
     */
    private void imageProcess(Uri uri) {
        // Only NullPointerException is caught; it is printed, the user is told, and the slot is left
        // unchanged.
        try {
            // The source is either the gallery picture or the slot file itself. Either way, the
            // resized bitmap is written to the slot's temp file below, so uploads always come from
            // that file.
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            // The destination is chosen by imageType, the slot tapped last.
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
                case IMGZHENGMIAN:
                    imgUri = zhengmianUri;
                    break;
                case IMGZUOCE:
                    imgUri = zuoceUri;
                    break;
                case IMGYOUCE:
                    imgUri = youceUri;
                    break;
                case IMGBEIMIAN:
                    imgUri = beimianUri;
                    break;
                case IMGJIAOJIEPB:
                    imgUri = jiaojiepbUri;
                    break;
                case IMGJIAOJIEXT:
                    imgUri = jiaojiextUri;
                    break;
                default:
                    break;
            }
            // The upload runs only if saving reports success; a failed save ends with no message
            // and the slot unchanged.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    /**
     * 上传证件照
     */
    public void uploadImage(Uri uri) {
        // The dialog is shown here and closed in both callbacks.
        showDialog();
        // Uploads the file found at the URI's path; the callback again uses imageType to pick the
        // slot.
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // On success the returned id replaces the slot's id and the local file is shown,
                // so the preview matches what was uploaded. The flag set here is what lets addCar
                // accept the slot.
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
                        case IMGZHENGMIAN:
                            zhengmianId = entity.getData().getId();
                            ImageLoader.show(context, zhengmianUri, img_default4);
                            zhengmianIsUpload = true;
                            break;
                        case IMGZUOCE:
                            zuoceId = entity.getData().getId();
                            ImageLoader.show(context, zuoceUri, img_default5);
                            zuoceIsUpload = true;
                            break;
                        case IMGYOUCE:
                            youceId = entity.getData().getId();
                            ImageLoader.show(context, youceUri, img_default6);
                            youceIsUpload = true;
                            break;
                        case IMGBEIMIAN:
                            beimianId = entity.getData().getId();
                            ImageLoader.show(context, beimianUri, img_default7);
                            beimianIsUpload = true;
                            break;
                        case IMGJIAOJIEPB:
                            jiaojiepbId = entity.getData().getId();
                            ImageLoader.show(context, jiaojiepbUri, img_default8);
                            jiaojiepbIsUpload = true;
                            break;
                        case IMGJIAOJIEXT:
                            jiaojiextId = entity.getData().getId();
                            ImageLoader.show(context, jiaojiextUri, img_default9);
                            jiaojiextIsUpload = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    // On a false result the server's message is shown, and the slot keeps its
                    // earlier id and flag.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    public void addCar() {
        // Checks run in a fixed order. Each failure shows one message and returns, so the user
        // fixes fields one at a time from top to bottom.
        String frame_num = ed_car_frame_num.getText().toString().trim();
        if (TextUtils.isEmpty(frame_num)) {
            T.show(context, "车挂识别代码不能为空");
            return;
        }
        String car_number = ed_car_num.getText().toString().trim();
        if (!TextUtils.isEmpty(car_number)) {//不为空验证
            // The pattern comes from R.string.regex_car_trailer_No, and String.matches requires
            // the whole plate text to match.
            if (!car_number.matches(getString(R.string.regex_car_trailer_No))) {
                T.show(context, getString(R.string.checkCarNumber));
                return;
            }
        }


        String vehiclePurchaseTaxPBStr = ed_vehiclePurchaseTax_pb.getText().toString().trim();//挂车购置税-平板
        if(TextUtils.isEmpty(vehiclePurchaseTaxPBStr)){
            T.show(context,"平板购置税不能为空");
            return;
        }

        String vehiclePurchaseTaxXTStr = ed_vehiclePurchaseTax_xt.getText().toString().trim();//挂车购置税-厢体
        if(TextUtils.isEmpty(vehiclePurchaseTaxXTStr)){
            T.show(context,"厢体购置税不能为空");
            return;
        }


        // Length and type are read from the display views, so text prefilled from the intent
        // counts as chosen even while the tag is still -1.
        String car_length = tv_car_long.getText().toString().trim();
        if (TextUtils.isEmpty(car_length)) {//车长
            T.show(context, getString(R.string.selectCarLength));
            return;
        }
        String car_camionnette = tv_car_camionnette.getText().toString().trim();
        if (TextUtils.isEmpty(car_camionnette)) {//类型
            T.show(context, getString(R.string.selectCarCamionnette));
            return;
        }
        String load = ed_load.getText().toString().trim();
        if (TextUtils.isEmpty(load)) {
            T.show(context, getString(R.string.loadIsNotNull));
            return;
        }

        String bulk = ed_bulk.getText().toString().trim();
        if (TextUtils.isEmpty(bulk)) {
            T.show(context, getString(R.string.vilumeIsNotNull));
            return;
        }
        // Licence photos are optional, but an uploaded one needs its end date. A date picked
        // without a photo is allowed and is not sent.
        if (xingshiIsUpload && !xingshiIsSelect) {
            T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
            return;
        }
        if (yunshuIsUpload && !yunshuIsSelect) {
            T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
            return;
        }
        if (baoxianIsUpload && !baoxianIsSelect) {
            T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
            return;
        }

        // All six trailer photos must be marked uploaded, either by an upload here or by the edit
        // data.
        if(!zhengmianIsUpload){
            T.show(context, "请上传车辆正面照片");
            return;
        }

        if(!zuoceIsUpload){
            T.show(context, "请上传车辆左侧照片");
            return;
        }

        if(!youceIsUpload){
            T.show(context, "请上传车辆右侧照片");
            return;
        }

        if(!beimianIsUpload){
            T.show(context, "请上传车辆背面照片");
            return;
        }

        if(!jiaojiepbIsUpload){
            T.show(context, "请上传平板交接单照片");
            return;
        }

        if(!jiaojiextIsUpload){
            T.show(context, "请上传厢体交接单照片");
            return;
        }

        // Tax text that Float.parseFloat does not accept (a lone ".") stops the submit with the
        // field's message, after every check above has passed.
        float vehiclePurchaseTaxPB, vehiclePurchaseTaxXT;
        try {
            vehiclePurchaseTaxPB = DecimalUtil.FloatDecimal2(Float.parseFloat(vehiclePurchaseTaxPBStr));//平板挂车购置税
        } catch (NumberFormatException e) {
            T.show(context, "平板购置税不能为空");
            return;
        }
        try {
            vehiclePurchaseTaxXT = DecimalUtil.FloatDecimal2(Float.parseFloat(vehiclePurchaseTaxXTStr));//厢体挂车购置税
        } catch (NumberFormatException e) {
            T.show(context, "厢体购置税不能为空");
            return;
        }

        // Form parameters; optional entries are left out rather than sent empty.
        Map<String, String> params = new HashMap<>();
        params.put("trailerVin", frame_num);
        if (!TextUtils.isEmpty(car_number)) {
            params.put("trailerLicense", car_number);
        }

        // The values returned by DecimalUtil.FloatDecimal2 are sent through String.valueOf; for
        // example, 12.5f becomes "12.5".
        params.put("vehiclePurchaseTax", String.valueOf(vehiclePurchaseTaxPB));//挂车购置税-平板挂车(不包含保险费)
        params.put("vehiclePurchaseTax2", String.valueOf(vehiclePurchaseTaxXT));//挂车购置税-厢体挂车(不包含保险费)


        // A licence's id and end-date text are sent only when that licence is uploaded; the date
        // is the row's yyyy-MM-dd text.
        if (xingshiIsUpload) {
            params.put("trailerLicensePic", String.valueOf(xingshiId));
            params.put("trailerLicenseEndTime", xingshi_time.getText().toString().trim());
        }
        if (yunshuIsUpload) {
            params.put("trailerTransportLicensePic", String.valueOf(yunshuId));
            params.put("trailerTransportLicenseEndTime", yunshu_time.getText().toString().trim());
        }

        if (baoxianIsUpload) {
            params.put("trailerInsurancePic", String.valueOf(baoxianId));
            params.put("trailerInsuranceEndTime", baoxian_time.getText().toString().trim());
        }


        // Length, type, load and volume are sent as trimmed text; load and volume are not checked
        // as numbers here.
        params.put("trailerCarriageType", car_camionnette);//车厢类型
        params.put("trailerLength", car_length);//挂车长
        params.put("trailerLoad", load);//载重
        params.put("trailerVolume", bulk);//体积

        // Photo ids are always sent; the checks above ensure each was set by an upload or by the
        // edit data.
        params.put("truckHeadPic", String.valueOf(zhengmianId));//挂车正面照片
        params.put("truckLeftPic", String.valueOf(zuoceId));//挂车左侧照片
        params.put("truckRightPic", String.valueOf(youceId));//挂车右侧照片
        params.put("truckBackPic", String.valueOf(beimianId));//挂车背面照片
        params.put("deliveryReceitpPic", String.valueOf(jiaojiepbId));//挂车平板交接单
        params.put("deliveryReceitpPic2", String.valueOf(jiaojiextId));//挂车厢体交接单
        showDialog();
        // Entry and editing use the same PUT and URL builder; only the record id from the intent
        // tells records apart.
        OkHttpUtils.put(NetURL.inputUpdateDta(getCarInfo.getId()), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                // On success, the matching fragment's static isRefreshed flag is raised, RESULT_OK
                // is set and the screen closes. Edits flag GetCarFragment and new entries flag
                // UnGetCarFragment.
                if (entity.isResult()) {
                    if(isUpdate){
                        T.show(context, "修改车挂信息成功");
                        GetCarFragment.isRefreshed = true;
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        T.show(context, "录入车挂信息成功");
                        UnGetCarFragment.isRefreshed = true;
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    // On a false result the server message is shown and the form stays open, with
                    // all values kept.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


}
