/*
 * Drives a form for entering or editing one truck's record: plate, VIN, purchase tax, length,
 * carriage type, load, volume, three end dates and eight photos, all sent in one PUT request.
 * initView fills the form from the GetCarInfo in the intent. A photo click stores the slot in
 * imageType, prepares that slot's temp file and opens ImageChooseFragment. Its callback starts the
 * camera (request 30) or the gallery (request 20), and onActivityResult passes the result through
 * imageProcess and uploadImage, which records the server id and sets the slot's uploaded flag.
 * imageType, timeType and carType name the target of the next callback, so each must be set before
 * its dialog opens. addCar checks the fields and flags in a fixed order and submits them to
 * NetURL.inputUpdateDta for getCarInfo's id.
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

public class GetTruckCarActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {
    /**
     * Values for carType: CARLONG and CARCAMIONNETE choose which list the shared popup shows and
     * which TextView onChecked writes to.
     */
    private static final int CARTYPE = 0x01;
    private static final int CARLONG = 0x02;
    private static final int CARCAMIONNETE = 0x03;
    private ImageView img_back;
    private LinearLayout ll_car_long, ll_car_camionnette, ll_xingshi, ll_yunshu, ll_baoxian;
    /**
     * tv_car_long and tv_car_camionnette keep the checked popup position as an Integer tag. The
     * three *_time views keep the chosen Date as their tag, and their yyyy-MM-dd text is the value
     * addCar sends.
     */
    private TextView tv_car_long, tv_car_camionnette, xingshi_time, yunshu_time, baoxian_time, tv_title;
    private EditText ed_CardNum, ed_car_frame_num, ed_load, ed_bulk, ed_vehiclePurchaseTax;
    private ImageView img_default1, img_default2, img_default3, img_default4, img_default5, img_default6, img_default7, img_default8;
    //是否更新信息
    private boolean isUpdate;
    //更新的内容
    private GetCarInfo getCarInfo;
    /**
     * Photo slot codes kept in imageType. They share numbers with the TIME and CAR codes, but each
     * set is only compared inside its own switch, so the overlap has no effect.
     */
    private static final int IMGXINGSHI = 0x01;
    private static final int IMGYUNSHU = 0x02;
    private static final int IMGBAOXIAN = 0x03;
    private static final int IMGZHENGMIAN = 0x04;
    private static final int IMGZUOCE = 0x05;
    private static final int IMGYOUCE = 0x06;
    private static final int IMGBEIMIAN = 0x07;
    private static final int IMGJIAOJIE = 0x08;
    /**
     * Slot of the photo being chosen. The fragment callback, onActivityResult, imageProcess and
     * the upload response all read this field instead of taking a parameter, so each acts on
     * whichever slot was tapped last.
     */
    private int imageType;
    private Button submit;

    /**
     * Values for timeType. The shared picker's select callback reads timeType to decide which of
     * the three date views gets the date.
     */
    private static final int TIMEXINGSHI = 0x01;
    private static final int TIMEYUNSHU = 0x02;
    private static final int TIMEBAOXIAN = 0x03;
    private int timeType;
    //车辆行驶证
    private boolean xingshiIsUpload = false;
    //车辆运输证
    private boolean yunshuIsUpload = false;
    //车辆保险证
    private boolean baoxianIsUpload = false;
    //车辆正面照片
    private boolean zhengmianIsUpload = false;
    //车辆左侧照片
    private boolean zuoceIsUpload = false;
    //车辆右侧照片
    private boolean youceIsUpload = false;
    //车辆背面照片
    private boolean beimianIsUpload = false;
    //车辆交接单照片
    private boolean jiaojieIsUpload = false;

    /**
     * Set to true once an end date has been picked or loaded from the record. addCar refuses to
     * submit a licence photo that is uploaded while its matching flag is still false.
     */
    private boolean xingshiIsSelect = false;
    private boolean yunshuIsSelect = false;
    private boolean baoxianIsSelect = false;
    //已上传图片的id
    private long xingshiId, yunshuId, baoxianId, zhengmianId, zuoceId, youceId, beimianId, jiaojieId;
    private Uri xingshiUri, yunshuUri, baoxianUri, zhengmianUri, zuoceUri, youceUri, beimianUri, jiaojieUri;
    /**
     * Created once and shown again for every photo slot; the slot it serves is decided by
     * imageType, not by the fragment.
     */
    private ImageChooseFragment mFragment;
    //获取时间选择器
    private TimePickerView pvTime;
    //车辆长度
    private List<String> carLongList;
    /**
     * Entries of R.array.carTypeArray. onChecked sends the chosen entry unchanged as the carriage
     * type.
     */
    private List<String> carCamionnetteList;
    /**
     * Set by onClick before showPopupWindow, because both setData and onChecked switch on it.
     */
    private int carType;
    /**
     * Built on the first popup request and reused; its data is replaced on each showPopupWindow
     * call.
     */
    SelectPopupView pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_car);
        // initView must follow setContentView, because every findViewById inside it needs the
        // inflated layout.
        initView();
    }

    public void initView() {
        // Each length entry must contain the character '米', because onChecked keeps only the text
        // before it.
        carLongList = Arrays.asList(getResources().getStringArray(R.array.carLengthArray));
        carCamionnetteList = Arrays.asList(getResources().getStringArray(R.array.carTypeArray));

        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (ImageView) findViewById(R.id.img_back);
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
        ll_xingshi = (LinearLayout) findViewById(R.id.ll_xingshi);
        ll_yunshu = (LinearLayout) findViewById(R.id.ll_yunshu);
        ll_baoxian = (LinearLayout) findViewById(R.id.ll_baoxian);
        xingshi_time = (TextView) findViewById(R.id.xingshi_time);
        yunshu_time = (TextView) findViewById(R.id.yunshu_time);
        baoxian_time = (TextView) findViewById(R.id.baoxian_time);
        ed_CardNum = (EditText) findViewById(R.id.ed_car_num);//行驶证号牌
        ed_car_frame_num = (EditText) findViewById(R.id.ed_car_frame_num);//车架号
        ed_vehiclePurchaseTax = (EditText) findViewById(R.id.ed_vehiclePurchaseTax);//车辆购置税
        submit = (Button) findViewById(R.id.submit);
        // A tag of -1 means no row is checked yet; showPopupWindow passes the tag to setData as
        // the checked position.
        tv_car_long.setTag(-1);
        tv_car_camionnette.setTag(-1);
        // The date tags start at the current time, so the picker first opens on today. Only a
        // picked or loaded date turns the *IsSelect flags on.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());
        if (getIntent() != null) {
            // Edit mode is read from the boolean extra "isUptate"; callers have to put it under
            // exactly this key or the screen opens in add mode.
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            if (isUpdate) {
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                showData();
            } else {
                // In add mode the GetCarInfo extra is used without a null check, so the caller
                // must always send one. addCar also needs its id for the request URL in both
                // modes.
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                // Add mode only carries over the carriage type, length, volume and load; the
                // plate, VIN, dates and photos start empty.
                if (!TextUtils.isEmpty(getCarInfo.getTruckCarriageType())) {
                    tv_car_camionnette.setText(getCarInfo.getTruckCarriageType());
                }
                if (getCarInfo.getTruckLength() != null) {
                    tv_car_long.setText(String.valueOf(getCarInfo.getTruckLength()));
                }
                if (getCarInfo.getTruckVolume() != null) {
                    ed_bulk.setText(String.valueOf(getCarInfo.getTruckVolume()));
                }
                if (getCarInfo.getTruckLoad() != null) {
                    ed_load.setText(String.valueOf(getCarInfo.getTruckLoad()));
                }
            }
        }
        // Every click on these views goes to onClick, which switches on the view id.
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
                addCar();
                break;
            case R.id.ll_car_long:
                // carType is set before the popup opens so that onChecked writes the chosen row
                // back to the right TextView.
                carType = CARLONG;
                closeKeyboard();
                // The tag is always an Integer: -1 from initView or a position from onChecked.
                showPopupWindow((Integer) tv_car_long.getTag());
                break;
            case R.id.ll_car_camionnette:
                carType = CARCAMIONNETE;
                closeKeyboard();
                showPopupWindow((Integer) tv_car_camionnette.getTag());
                break;
            case R.id.img_default1:
                //获取图片,
                imageType = IMGXINGSHI;
                // The slot is also kept in the imageType field, because the later asynchronous
                // steps read the field and not this argument.
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default2:
                //获取图片,
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default3:
                //获取图片,
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_xingshi:
                closeKeyboard();
                // timeType tells the picker's callback which date view to update; the view's Date
                // tag becomes the picker's starting date.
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
            case R.id.img_default4:
                imageType = IMGZHENGMIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default5:
                imageType = IMGZUOCE;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default6:
                imageType = IMGYOUCE;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default7:
                imageType = IMGBEIMIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default8:
                imageType = IMGJIAOJIE;
                onClickIdentifyPhoto(imageType);
                break;
        }
    }


    /**
     * Edit mode only: copies the stored values into the form and marks each photo already on the
     * server as uploaded, so the user need not pick it again.
     */
    private void showData() {
        //显示已有的信息和图片
        if (getCarInfo == null) {
            // Without a record the form stays empty, and the photo flags stay false until the user
            // uploads new images.
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            // The title is changed only in edit mode; add mode keeps the layout's own title.
            tv_title.setText("修改信息");
            if (!TextUtils.isEmpty(getCarInfo.getTruckLicense())) {
                ed_CardNum.setText(getCarInfo.getTruckLicense());
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckVin())) {
                ed_car_frame_num.setText(getCarInfo.getTruckVin());
            }
            if (getCarInfo.getVehiclePurchaseTax() != null) {
                ed_vehiclePurchaseTax.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            if (getCarInfo.getTruckLength() != null) {
                tv_car_long.setText(String.valueOf(getCarInfo.getTruckLength()));
            }
            if (!TextUtils.isEmpty(getCarInfo.getTruckCarriageType())) {
                tv_car_camionnette.setText(getCarInfo.getTruckCarriageType());
            }
            if (getCarInfo.getTruckLength() != null) {
                // tv_car_long gets the same value as a few lines above, so the result is the same
                // whether one or both of these run.
                tv_car_long.setText(String.valueOf(getCarInfo.getTruckLength()));
            }
            if (getCarInfo.getTruckVolume() != null) {
                ed_bulk.setText(String.valueOf(getCarInfo.getTruckVolume()));
            }
            if (getCarInfo.getTruckLoad() != null) {
                ed_load.setText(String.valueOf(getCarInfo.getTruckLoad()));
            }

            //行驶证
            if (getCarInfo.getTruckLicensePic() > 0) {
                // A licence picture id greater than zero counts as present, and both its upload
                // and date flags are set because the end date comes with it. The end-time string
                // must have at least 10 characters; its leading yyyy-MM-dd part is shown and also
                // parsed into the Date tag.
                xingshiIsUpload = true;
                xingshiIsSelect = true;
                xingshiId = getCarInfo.getTruckLicensePic();
                xingshi_time.setText(getCarInfo.getTruckLicenseEndTime().substring(0, 10));
                xingshi_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckLicenseEndTime(), "yyyy-MM-dd"));
                // The thumbnail is loaded from the server by picture id; local URIs are only used
                // after a new upload.
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLicensePic(), true), img_default1);
            }
            //运输证
            if (getCarInfo.getTruckTransportLicensePic() > 0) {
                yunshuIsUpload = true;
                yunshuIsSelect = true;
                yunshuId = getCarInfo.getTruckTransportLicensePic();
                yunshu_time.setText(getCarInfo.getTruckTransportLicenseEndTime().substring(0, 10));
                yunshu_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckTransportLicenseEndTime(), "yyyy-MM-dd"));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckTransportLicensePic(), true), img_default2);
            }
            //保险证
            if (getCarInfo.getTruckInsurancePic() > 0) {
                baoxianIsUpload = true;
                baoxianIsSelect = true;
                baoxianId = getCarInfo.getTruckInsurancePic();
                baoxian_time.setText(getCarInfo.getTruckInsuranceEndTime().substring(0, 10));
                baoxian_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckInsuranceEndTime(), "yyyy-MM-dd"));
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckInsurancePic(), true), img_default3);
            }
            //车辆正面照片
            if (getCarInfo.getTruckHeadPic() != null && getCarInfo.getTruckHeadPic() > 0) {
                // These five picture getters are null-checked before the comparison. A missing or
                // zero id leaves the flag false, so addCar will ask for that photo.
                zhengmianIsUpload = true;
                zhengmianId = getCarInfo.getTruckHeadPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckHeadPic(), true), img_default4);
            }
            //车辆左侧照片
            if (getCarInfo.getTruckLeftPic() != null && getCarInfo.getTruckLeftPic() > 0) {
                zuoceIsUpload = true;
                zuoceId = getCarInfo.getTruckLeftPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckLeftPic(), true), img_default5);
            }
            //车辆右侧照片
            if (getCarInfo.getTruckRightPic() != null && getCarInfo.getTruckRightPic() > 0) {
                youceIsUpload = true;
                youceId = getCarInfo.getTruckRightPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckRightPic(), true), img_default6);
            }
            //车辆背面照片
            if (getCarInfo.getTruckBackPic() != null && getCarInfo.getTruckBackPic() > 0) {
                beimianIsUpload = true;
                beimianId = getCarInfo.getTruckBackPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getTruckBackPic(), true), img_default7);
            }
            //交接单照片
            if (getCarInfo.getDeliveryReceitpPic() != null && getCarInfo.getDeliveryReceitpPic() > 0) {

                jiaojieIsUpload = true;
                jiaojieId = getCarInfo.getDeliveryReceitpPic();
                ImageLoader.show(context, NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic(), true), img_default8);
            }

        }

    }

    /**
     * Builds the popup on the first call and sets its listener once. Each call then loads the list
     * chosen by carType with checkId highlighted, and shows it at the bottom of the R.id.scoll
     * view.
     */
    public void showPopupWindow(int checkId) {
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        switch (carType) {
            case CARLONG:
                // checkId is the tag of tv_car_long: -1 before any choice, otherwise the row last
                // picked.
                pop.setData(carLongList, getString(R.string.selectCarLength), checkId);
                break;
            case CARCAMIONNETE:
                pop.setData(carCamionnetteList, getString(R.string.selectCarCamionnette), checkId);
                break;
        }
        pop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The picker is built once with a year-month-day mode and no wrap-around, and is reused for
     * all three date fields. The select listener is replaced on every call.
     */
    public void showTimePicker(Date date) {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        // The picker opens on the date stored in the target view's tag.
        pvTime.setTime(date);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                //结束时间要大于当前时间
                if (isOk(date.getTime(),System.currentTimeMillis())){
                    // Only a date strictly later than now is stored. A rejected date leaves the
                    // tag, text and *IsSelect flag as they were.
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
                }else {
                    T.show(context,getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        pvTime.show();
    }

    /**
     * Returns true only when checkTime minus currentTime is positive. For example, 1000 against
     * 999 gives 1, which is true; equal times give 0, which is false, so a date equal to now is
     * rejected.
     */
    public  boolean isOk(long checkTime,long currentTime){
        long time=checkTime-currentTime;
        //结束时间要大于当前时间
        if (time>0){
            return true;
        }else {
            return false;
        }
    }

    //获取照片
    private void onClickIdentifyPhoto(int type) {
        // The chooser fragment is created once and reused for every slot.
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        // Without external storage no temp URI is prepared and the chooser is not shown, so
        // nothing that follows can run for this tap.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            //存储图片
            switch (type) {
                case IMGXINGSHI:
                    if (xingshiUri == null) {
                        // The URI is created only when still null, so every later pick for this
                        // slot writes to the same xingshi.jpeg in the temp directory.
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "xingshi.jpeg"));
                    }
                    break;
                case IMGYUNSHU:
                    //获取图片,上传到服务器
                    if (yunshuUri == null) {
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "yunshu.jpeg"));
                    }
                    break;
                case IMGBAOXIAN:
                    //获取图片,上传到服务器
                    if (baoxianUri == null) {
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "baoxian.jpeg"));
                    }
                    break;
                case IMGZHENGMIAN:
                    //获取图片,上传到服务器
                    if (zhengmianUri == null) {
                        zhengmianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "zhengmian.jpeg"));
                    }
                    break;
                case IMGZUOCE:
                    //获取图片,上传到服务器
                    if (zuoceUri == null) {
                        zuoceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "zuoce.jpeg"));
                    }
                    break;
                case IMGYOUCE:
                    //获取图片,上传到服务器
                    if (youceUri == null) {
                        youceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "youce.jpeg"));
                    }
                    break;
                case IMGBEIMIAN:
                    //获取图片,上传到服务器
                    if (beimianUri == null) {
                        beimianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "beimian.jpeg"));
                    }
                    break;
                case IMGJIAOJIE:
                    //获取图片,上传到服务器
                    if (jiaojieUri == null) {
                        jiaojieUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "jiaojie.jpeg"));
                    }
                    break;
            }


            // The chooser answers through onFragmentInteraction, which this activity implements.
            mFragment.show(getFragmentManager(), "Choose");

        }
    }

    /**
     * Callback from ImageChooseFragment. Type 1 starts a capture with request code 30 into the
     * current slot's temp URI; type 2 opens the gallery with request code 20. Any other type does
     * nothing.
     */
    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        //点击事件的处理
        switch (type) {
            case 1:
                //拍照
                switch (imageType) {
                    case IMGXINGSHI:
                        // capture is given request code 30, which onActivityResult matches to read
                        // the same slot URI back.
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
                    case IMGJIAOJIE:
                        mImageChoose.capture(30, jiaojieUri);
                        break;
                }
                break;
            case 2:
                //本地相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("return-data", false);
                // Request code 20 sends the result to the gallery branch of onActivityResult.
                startActivityForResult(intent, 20);
                break;
        }

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or capture leaves the slot and its
     * flags unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //允许点击外部时关闭
        setFinishOnTouchOutside(true);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (data != null) {
                        // The gallery returns its own URI. Anything that is not a file: URI is
                        // converted through SDCardUtils, because uploadImage later sends
                        // uri.getPath() as a file path.
                        Uri tempUri = data.getData();
                        Logger.d(tempUri);
                        if (tempUri != null && !tempUri.getScheme().startsWith("file")) {
                            tempUri = SDCardUtils.getFileUriFromContentUri(tempUri, getContentResolver());
                        }
                        Logger.d(tempUri);
                        imageProcess(tempUri);
                    } else {
                        // A RESULT_OK with no data intent does not change the slot.
                        T.show(context, getString(R.string.operate_failed_agen));
                    }
                    break;
                case 30:
                    // The camera wrote into the slot's own temp URI, so that same URI is the
                    // source for resizing.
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
                        case IMGJIAOJIE:
                            imageProcess(jiaojieUri);
                            break;
                    }
                    break;


            }
        }


    }

    /**
     * Resizes the source image, saves it into the temp file of the slot named by imageType, and
     * uploads only when saveBitmap returns true. For a gallery pick the source and target files
     * differ; for a capture the file is overwritten with its resized copy.
     */
    private void imageProcess(Uri uri) {

        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            //保存成文件后上传
            Uri imgUri=null;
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
                case IMGJIAOJIE:
                    imgUri = jiaojieUri;
                    break;
            }
            // If saving fails, nothing is uploaded, no message is shown here, and the slot keeps
            // its earlier state.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }

    }

    /**
     * Uploads the local file at uri.getPath() and shows a dialog during the request. Both
     * callbacks close the dialog first, so it is dismissed on failure, server rejection and
     * success alike.
     */
    public void uploadImage(Uri uri) {
        showDialog();
        OkHttpUtils.uploadImg("https://freight-api.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {

            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // When the server rejects the upload, its message is shown and the slot's id and
                // flag keep their old values.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    //记录图片的id号
                    switch (imageType) {
                        case IMGXINGSHI:
                            xingshiId = entity.getData().getId();
                            // The preview is loaded from the local temp file just uploaded, not
                            // from the server.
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
                        case IMGJIAOJIE:
                            jiaojieId = entity.getData().getId();
                            ImageLoader.show(context, jiaojieUri, img_default8);
                            jiaojieIsUpload = true;
                            break;

                    }
                } else {
                    T.show(context, entity.getMessage());
                }

            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with its message: VIN, plate
     * format, purchase tax, length, carriage type, load, volume, the end date of each uploaded
     * licence photo, then the five required photos. The three licence photos themselves are
     * optional.
     */
    public void addCar() {
        //车架号
        String frame_num = ed_car_frame_num.getText().toString().trim();
        if (TextUtils.isEmpty(frame_num)) {
            T.show(context, "车辆识别代码不能为空");
        } else {
            //行驶证号牌
            String car_number = ed_CardNum.getText().toString().trim();
            // An empty plate is accepted and left out of the request; a non-empty plate must match
            // the R.string.regex_car_No pattern.
            if (TextUtils.isEmpty(car_number) || car_number.matches(getString(R.string.regex_car_No))) {
                //车辆购置税
                String vehiclePurchaseTaxStr = ed_vehiclePurchaseTax.getText().toString().trim();
                if (TextUtils.isEmpty(vehiclePurchaseTaxStr)) {
                    T.show(context, "车辆购置税不能为空");
                } else {
                    // The length text is either the number part left by onChecked or the value
                    // loaded from the record.
                    String car_length = tv_car_long.getText().toString().trim();
                    if (TextUtils.isEmpty(car_length)) {
                        T.show(context, getString(R.string.selectCarLength));
                    } else {
                        String car_camionnette = tv_car_camionnette.getText().toString().trim();
                        if (TextUtils.isEmpty(car_camionnette)) {
                            T.show(context, getString(R.string.selectCarCamionnette));
                        } else {
                            String load = ed_load.getText().toString().trim();
                            if (TextUtils.isEmpty(load)) {
                                T.show(context, getString(R.string.loadIsNotNull));
                            } else {
                                String bulk = ed_bulk.getText().toString().trim();
                                if (TextUtils.isEmpty(bulk)) {
                                    T.show(context, getString(R.string.vilumeIsNotNull));
                                } else if (xingshiIsUpload && !xingshiIsSelect) {
                                    T.show(context, getString(R.string.vehicleLicenseEndTimeIsNotSelect));
                                } else if (yunshuIsUpload && !yunshuIsSelect) {
                                    T.show(context, getString(R.string.transportLicenseEndTimeIsNotSelect));
                                } else if (baoxianIsUpload && !baoxianIsSelect) {
                                    T.show(context, getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
                                } else if (!zhengmianIsUpload) {
                                    T.show(context, "请上传车辆正面照片");
                                } else if (!zuoceIsUpload) {
                                    T.show(context, "请上传车辆左侧照片");
                                } else if (!youceIsUpload) {
                                    T.show(context, "请上传车辆右侧照片");
                                } else if (!beimianIsUpload) {
                                    T.show(context, "请上传车辆背面照片");
                                } else if (!jiaojieIsUpload) {
                                    T.show(context, "请上传交接单照片");
                                } else {
                                    //车辆购置税保留两位小数
                                    float vehiclePurchaseTax;
                                    // A tax that is not a number ends here with the same message
                                    // as an empty tax, and no request is sent.
                                    try {
                                        vehiclePurchaseTax = DecimalUtil.FloatDecimal2(Float.parseFloat(vehiclePurchaseTaxStr));
                                    } catch (NumberFormatException e) {
                                        T.show(context, "车辆购置税不能为空");
                                        return;
                                    }
                                    // Optional keys are added only when present: the plate, and
                                    // each licence id with its displayed end date. Picture ids go
                                    // as decimal strings, while load, volume, length and carriage
                                    // type are sent as typed or selected text.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("truckVin", frame_num);
                                    if (!TextUtils.isEmpty(car_number)) {
                                        params.put("truckLicense", car_number);
                                    }
                                    params.put("vehiclePurchaseTax", String.valueOf(vehiclePurchaseTax));
                                    if (xingshiIsUpload) {
                                        params.put("truckLicensePic", String.valueOf(xingshiId));
                                        // The end date is the view's yyyy-MM-dd text, not its Date
                                        // tag.
                                        params.put("truckLicenseEndTime", xingshi_time.getText().toString().trim());
                                    }
                                    if (yunshuIsUpload) {
                                        params.put("truckTransportLicensePic", String.valueOf(yunshuId));
                                        params.put("truckTransportLicenseEndTime", yunshu_time.getText().toString().trim());
                                    }
                                    if (baoxianIsUpload) {
                                        params.put("truckInsurancePic", String.valueOf(baoxianId));
                                        params.put("truckInsuranceEndTime", baoxian_time.getText().toString().trim());
                                    }
                                    params.put("truckHeadPic", String.valueOf(zhengmianId));
                                    params.put("truckLeftPic", String.valueOf(zuoceId));
                                    params.put("truckRightPic", String.valueOf(youceId));
                                    params.put("truckBackPic", String.valueOf(beimianId));
                                    params.put("deliveryReceitpPic", String.valueOf(jiaojieId));
                                    params.put("truckCarriageType", car_camionnette);
                                    params.put("truckLength", car_length);
                                    params.put("truckLoad", load);
                                    params.put("truckVolume", bulk);
                                    showDialog();
                                    // Both add and edit PUT to the URL built from
                                    // getCarInfo.getId(), so the add path also updates the record
                                    // passed in the intent.
                                    OkHttpUtils.put(NetURL.inputUpdateDta(getCarInfo.getId()), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
                                        @Override
                                        public void onFailure(Call call, Exception e) {
                                            cancelDialog();
                                            T.show(context, getString(R.string.request_failed));
                                        }

                                        @Override
                                        public void onResponse(Call call, BaseEntity entity) {
                                            cancelDialog();
                                            if (entity.isResult()) {
                                                // On success, edit mode marks GetCarFragment for
                                                // refresh and add mode marks UnGetCarFragment. Both
                                                // then return RESULT_OK and close the screen.
                                                if (isUpdate) {
                                                    T.show(context, "修改载货车信息成功");
                                                    //修改接单车成功后更新
                                                    GetCarFragment.isRefreshed = true;
                                                    setResult(RESULT_OK);
                                                    finish();
                                                } else {
                                                    T.show(context, "录入载货车信息成功");
                                                    //录入接单车车成功后更新
                                                    UnGetCarFragment.isRefreshed = true;
                                                    setResult(RESULT_OK);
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
            } else {
                // Reached only when a non-empty plate does not match the regex.
                T.show(context, getString(R.string.checkCarNumber));
            }
        }
    }

    /**
     * Handles a row chosen in the shared popup. carType decides which TextView gets the text and
     * the position tag used to re-check the row later.
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int pos) {
            switch (carType) {
                case CARLONG:
                    tv_car_long.setTag(pos);
                    // Keeps the text before '米'. For example, an entry of "4.2米" sends "4.2" as
                    // truckLength. An entry without '米' gives indexOf -1, and substring then
                    // throws.
                    tv_car_long.setText(carLongList.get(pos).substring(0, carLongList.get(pos).indexOf('米')));
                    tv_car_long.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case CARCAMIONNETE:
                    // The carriage entry is shown and sent in full; the position tag lets the
                    // popup re-check this row next time.
                    tv_car_camionnette.setTag(pos);
                    tv_car_camionnette.setText(carCamionnetteList.get(pos));
                    tv_car_camionnette.setTextColor(getResources().getColor(R.color.textColor));
                    break;
            }
        }
    };
}
