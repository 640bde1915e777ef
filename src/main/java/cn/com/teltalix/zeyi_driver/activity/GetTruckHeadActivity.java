/*
 * Collects a vehicle's details and photos and sends them to the server, either filling an empty
 * record or editing one passed in through the intent. Each of eight photo slots takes the same
 * path: a tap records the slot in imageType, and ImageChooseFragment offers camera or gallery.
 * onActivityResult then hands the picture to imageProcess, which resizes it into that slot's fixed
 * temp file and uploads it, and the upload callback stores the returned id and marks the slot
 * uploaded. Three slots also carry an end date chosen through one shared TimePickerView, routed by
 * timeType. addCar checks the flags and fields this flow has set, then sends them all in one PUT
 * request.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import cn.com.teltalix.zeyi_driver.net.bean.CarMessage;
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.DecimalUtil;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The activity listens for clicks on every tappable view and for ImageChooseFragment, so onClick
 * and onFragmentInteraction switch on shared fields rather than having a handler per view.
 */
public class GetTruckHeadActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {

    /**
     * Slot codes stored in imageType. Every switch that reads imageType (onFragmentInteraction,
     * onActivityResult, imageProcess, the upload callback) lists these eight values, and a code
     * left out of one of them leaves that step doing nothing for the slot, or leaves imgUri null
     * in imageProcess.
     */
    private final static int IMGXINGSHI = 1, IMGYUNSHU = 2, IMGBAOXIAN = 3, IMGZHENGMIAN = 4, IMGZUOCE = 5, IMGYOUCE = 6,
            IMGBEIMIAN = 7,IMGJIAOJIE= 8;
    /**
     * Date slot codes stored in timeType; they reuse the numbers 1 to 3 of the first image codes,
     * but they are only assigned to and compared with timeType, so the two sets never mix.
     */
    private final static int TIMEXINGSHI = 1, TIMEYUNSHU = 2, TIMEBAOXIAN = 3;
    /**
     * Set by the tap on a date row just before showTimePicker; the picker listener reads it only
     * when the user confirms, which is why it must be assigned first.
     */
    private int timeType;
    /**
     * Server ids of the pictures, one per slot. They start at 0, are filled either by showData
     * from the record being edited or by a successful upload, and addCar sends them as strings.
     */
    private long xingshiId, yunshuId, baoxianId, zhengmianId, zuoceId, youceId, beimianId, jiaojieId;
    /**
     * Local file Uris per slot, created on first use in onClickIdentifyPhoto under
     * SDCardUtils.getTempDir() with a fixed name per slot. The same file is the camera target, the
     * destination of the resized bitmap and the file that is uploaded, so a new picture for a slot
     * overwrites the previous one.
     */
    private Uri xingshiUri, yunshuUri, baoxianUri, zhengmianUri, zuoceUri, youceUri, beimianUri, jiaojieUri;
    /**
     * True once a slot has a server id, from an upload or from the edited record; nothing in this
     * class sets them back to false. addCar requires the last five and sends the first three only
     * when they are true.
     */
    private boolean xingshiIsUpload = false,
            yunshuIsUpload = false,
            baoxianIsUpload = false,
            zhengmianIsUpload = false,
            zuoceIsUpload = false,
            youceIsUpload = false,
            beimianIsUpload = false,
            jiaojieIsUpload = false;
    /**
     * True once an end date exists for the matching document slot, from the picker or from the
     * edited record; addCar refuses to submit when a slot is uploaded but its date is still unset.
     */
    private boolean xingshiIsSelect = false,
            yunshuIsSelect = false,
            baoxianIsSelect = false;
    /**
     * Edit mode, read from the intent extra named "isUptate". It decides whether showData prefills
     * the form and which list fragment is flagged for refresh after a successful submit.
     */
    private boolean isUpdate = false;
    private ImageView img_back;
    private ImageView img_default1, img_default2, img_default3, img_default4,
            img_default5, img_default6,img_default7,img_default8;
    private Button submit;
    private EditText ed_car_frame_num, ed_car_hrad_num,ed_load,ed_vehiclePurchaseTax;
    private TextView tv_title;
    private TextView xingshi_time, yunshu_time, baoxian_time;
    private CarMessage carMessage;
    private GetCarInfo getCarInfo;
    private LinearLayout ll_xingshi,ll_yunshu,ll_baoxian;
    /**
     * Created lazily on the first date tap and reused for all three date rows.
     */
    private TimePickerView pvTime;
    /**
     * Slot chosen by the last photo tap. Camera, gallery and upload results all read it when they
     * arrive instead of carrying the slot with them, so the id of a pending upload goes to
     * whichever slot is current when the response comes back.
     */
    private int imageType;
    /**
     * One chooser instance kept for the life of the activity and shown again on each photo tap.
     */
    private ImageChooseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_truck_head);
        initView();
    }


    /**
     * Binds the views, reads the intent and registers the click listeners. It runs once from
     * onCreate after setContentView, because every findViewById here needs that layout.
     */
    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ed_car_frame_num = (EditText) findViewById(R.id.ed_car_frame_num);
        ed_car_hrad_num = (EditText) findViewById(R.id.ed_car_hrad_num);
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
        ed_vehiclePurchaseTax = (EditText) findViewById(R.id.ed_vehiclePurchaseTax);
        ed_load = (EditText) findViewById(R.id.ed_load);
        submit = (Button) findViewById(R.id.submit);
        // Each date TextView keeps its chosen Date as its tag. Seeding the tags with the current
        // time gives showTimePicker a start value before any date is chosen, and onClick casts the
        // tag back to Date.
        xingshi_time.setTag(new Date());
        yunshu_time.setTag(new Date());
        baoxian_time.setTag(new Date());
        if (getIntent() != null) {
            // Both branches read the "getCarInfo" extra, and addCar builds the request URL from
            // getCarInfo.getId() in either mode, so callers are expected to pass the record in
            // both modes.
            isUpdate = getIntent().getBooleanExtra("isUptate", false);
            if (isUpdate) {
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                showData();
            }else{
                // New-record mode only prefills the load field from the record; the other fields
                // start empty.
                getCarInfo = getIntent().getParcelableExtra("getCarInfo");
                if(getCarInfo.getTruckLoad()!=null){
                    ed_load.setText(String.valueOf(getCarInfo.getTruckLoad()));
                }
            }

        }
        img_back.setOnClickListener(this);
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

    /**
     * Photo taps record the slot before opening the chooser. Date-row taps hide the keyboard and
     * record the date slot before opening the picker, seeded from that row's tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                addCar();
                break;
            case R.id.img_default1:
                imageType = IMGXINGSHI;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default2:
                imageType = IMGYUNSHU;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default3:
                imageType = IMGBAOXIAN;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.ll_xingshi:
                closeKeyboard();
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
     * Prefills the form from getCarInfo in edit mode; a null record leaves the form empty. Each
     * picture field with an id above zero marks its slot as already uploaded, so addCar accepts it
     * without a new upload, and the server image is loaded into the slot view.
     */
    private void showData(){
        if(getCarInfo==null){
            T.show(context,getString(R.string.dataGainFailed));
        }else{
            tv_title.setText("修改信息");
            if(!TextUtils.isEmpty(getCarInfo.getTruckLicense())){
                ed_car_hrad_num.setText(getCarInfo.getTruckLicense());
            }
            if(!TextUtils.isEmpty(getCarInfo.getTruckVin())){
                ed_car_frame_num.setText(getCarInfo.getTruckVin());
            }
            if(getCarInfo.getVehiclePurchaseTax()!=null){
                ed_vehiclePurchaseTax.setText(String.valueOf(getCarInfo.getVehiclePurchaseTax()));
            }
            if(getCarInfo.getTruckLoad()!=null){
                ed_load.setText(String.valueOf(getCarInfo.getTruckLoad()));
            }
            // A document picture with an id above zero also counts as having its end date chosen,
            // so its end time string is expected to hold at least ten characters for
            // substring(0,10).
            if(getCarInfo.getTruckLicensePic()>0){
                xingshiIsUpload = true;
                xingshiIsSelect = true;
                xingshiId = getCarInfo.getTruckLicensePic();
                // Keeps only the date part of the server value; a value shaped "yyyy-MM-dd
                // HH:mm:ss" becomes "yyyy-MM-dd", the same form the picker writes and addCar
                // sends.
                xingshi_time.setText(getCarInfo.getTruckLicenseEndTime().substring(0,10));
                // Parsed back to a Date for the tag, so reopening the picker starts on the saved
                // day rather than today.
                xingshi_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckLicenseEndTime(),"yyyy-MM-dd"));
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckLicensePic(),true),img_default1);

            }
            if(getCarInfo.getTruckTransportLicensePic()>0){
                yunshuIsUpload = true;
                yunshuIsSelect = true;
                yunshuId = getCarInfo.getTruckTransportLicensePic();
                yunshu_time.setText(getCarInfo.getTruckTransportLicenseEndTime().substring(0,10));
                yunshu_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckTransportLicenseEndTime(),"yyyy-MM-dd"));
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckTransportLicensePic(),true),img_default2);
            }
            if(getCarInfo.getTruckInsurancePic()>0){
                baoxianIsUpload = true;
                baoxianIsSelect = true;
                baoxianId = getCarInfo.getTruckInsurancePic();
                baoxian_time.setText(getCarInfo.getTruckInsuranceEndTime().substring(0,10));
                baoxian_time.setTag(DateCompute.stringToDate(getCarInfo.getTruckInsuranceEndTime(),"yyyy-MM-dd"));
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckInsurancePic(),true),img_default3);
            }
            // The remaining five photos carry no end date, so only the upload flag and the id are
            // set. Their getters are checked for null before the comparison.
            if(getCarInfo.getTruckHeadPic()!=null&&getCarInfo.getTruckHeadPic()>0){
                zhengmianIsUpload = true;
                zhengmianId = getCarInfo.getTruckHeadPic();
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckHeadPic(),true),img_default4);
            }
            if(getCarInfo.getTruckLeftPic()!=null&&getCarInfo.getTruckLeftPic()>0){
                zuoceIsUpload = true;
                zuoceId = getCarInfo.getTruckLeftPic();
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckLeftPic(),true),img_default5);
            }
            if(getCarInfo.getTruckRightPic()!=null&&getCarInfo.getTruckRightPic()>0){
                youceIsUpload = true;
                youceId = getCarInfo.getTruckRightPic();
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckRightPic(),true),img_default6);
            }
            if(getCarInfo.getTruckBackPic()!=null&&getCarInfo.getTruckBackPic()>0){
                beimianIsUpload = true;
                beimianId = getCarInfo.getTruckBackPic();
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getTruckBackPic(),true),img_default7);
            }
            if(getCarInfo.getDeliveryReceitpPic()!=null&&getCarInfo.getDeliveryReceitpPic()>0){
                jiaojieIsUpload = true;
                jiaojieId = getCarInfo.getDeliveryReceitpPic();
                ImageLoader.show(context,NetURL.getImageUrl(getCarInfo.getDeliveryReceitpPic(),true),img_default8);
            }
        }
    }

    /**
     * One picker serves all three date rows. Each call moves it to the given date and installs a
     * fresh listener that replaces the previous one and reads timeType when the user confirms.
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
                // Only a date strictly after now is accepted; otherwise the slot's tag, text and
                // select flag stay as they were.
                if(isOk(date.getTime(),System.currentTimeMillis())){
                    switch (timeType) {
                        case TIMEXINGSHI:
                            xingshi_time.setTag(date);
                            // The displayed text is what addCar later sends as the end time, so
                            // the format here decides the request value.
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
                }else{
                   T.show(context,getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        pvTime.show();
    }

    /**
     * True only when checkTime is strictly later than currentTime, both in milliseconds; equal
     * values give false. For example, a check time 1000 ms past the current time gives 1000 > 0,
     * which is true.
     */
    public boolean isOk(long checkTime,long currentTime){
        return checkTime-currentTime>0;
    }

    /**
     * Prepares the slot's target file and opens the chooser. Without external storage it returns
     * before any Uri is created or the chooser appears.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
            return;
        } else {
            // The Uri is built only once per slot, so repeated taps on the same slot reuse the
            // same file path.
            switch (type) {
                case IMGXINGSHI:
                    if (xingshiUri == null) {
                        xingshiUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "xingshi.jpeg"));
                    }
                    break;
                case IMGYUNSHU:
                    if (yunshuUri == null) {
                        yunshuUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "yunshu.jpeg"));
                    }
                    break;
                case IMGBAOXIAN:
                    if (baoxianUri == null) {
                        baoxianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "baoxian.jpeg"));
                    }
                    break;
                case IMGZHENGMIAN:
                    if (zhengmianUri == null) {
                        zhengmianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "zhengmian.jpeg"));
                    }
                    break;
                case IMGZUOCE:
                    if (zuoceUri == null) {
                        zuoceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "zuoce.jpeg"));
                    }
                    break;
                case IMGYOUCE:
                    if (youceUri == null) {
                        youceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "youce.jpeg"));
                    }
                    break;
                case IMGBEIMIAN:
                    if (beimianUri == null) {
                        beimianUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "beimian.jpeg"));
                    }
                    break;
                case IMGJIAOJIE:
                    if (jiaojieUri == null) {
                        jiaojieUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator +
                                "jiaojie.jpeg"));
                    }
                    break;
            }
            // The chooser answers through onFragmentInteraction, where imageType, set by onClick
            // just before this call, selects the Uri.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    /**
     * Choice 1 captures into the current slot's file with request code 30; choice 2 opens the
     * system gallery with request code 20. These two codes are the cases onActivityResult handles,
     * so changing one here means changing it there too.
     */
    @Override
    public void onFragmentInteraction(int id, ImageChooseFragment mImageChoose) {
        switch (id) {
            // take a photo
            case 1:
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
            // choose from the gallery
            case 2:
                // ACTION_PICK on the external image collection; onActivityResult reads the chosen
                // image as a Uri from data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored and leave
     * the slot as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (data != null) {
                        Uri tempUri = data.getData();
                        // A Uri whose scheme does not start with "file" is turned into a file Uri
                        // through SDCardUtils before processing; file Uris pass through unchanged.
                        if(tempUri!=null&&!tempUri.getScheme().startsWith("file")){
                            tempUri = SDCardUtils.getFileUriFromContentUri(tempUri,getContentResolver());
                        }
                        Logger.d(tempUri);
                        // The picked image is only the source; imageProcess writes the resized
                        // copy into the slot's own file, not into the picked one.
                        imageProcess(tempUri);
                    } else {
                        T.show(context, getString(R.string.operate_failed_agen));
                        return;
                    }
                    break;
                // The camera already wrote into the slot's file, so that file is both the source
                // and the destination of imageProcess.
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
     * Resizes the picture at uri, saves it over the current slot's file and uploads that file;
     * nothing is uploaded when saveBitmap returns false.
     */
    private void imageProcess(Uri uri) {
        try {
            // The source may be the slot's own file (camera) or a picked image (gallery); either
            // way the result goes to the slot file chosen below.
            Bitmap bitmap = BitmapHelper.resizeImage(context,uri);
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
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    /**
     * Uploads the file at uri.getPath() behind a progress dialog that each callback cancels. On
     * success the returned id and the upload flag go to the slot named by imageType at that
     * moment, and the slot view shows the local file; on failure or a false result the slot keeps
     * its previous id and flag.
     */
    public void uploadImage(Uri uri) {
        showDialog();
        OkHttpUtils.uploadImg("https://upload.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // A false isResult() means the server answered but did not accept the file; its
                // message goes to T.show and nothing is stored.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    switch (imageType) {
                        case IMGXINGSHI:
                            xingshiId = entity.getData().getId();
                            ImageLoader.show(context,xingshiUri,img_default1);
                            xingshiIsUpload = true;
                            break;
                        case IMGYUNSHU:
                            yunshuId = entity.getData().getId();
                            ImageLoader.show(context,yunshuUri,img_default2);
                            yunshuIsUpload = true;
                            break;
                        case IMGBAOXIAN:
                            baoxianId = entity.getData().getId();
                            ImageLoader.show(context,baoxianUri,img_default3);
                            baoxianIsUpload = true;
                            break;
                        case IMGZHENGMIAN:
                            zhengmianId = entity.getData().getId();
                            ImageLoader.show(context,zhengmianUri,img_default4);
                            zhengmianIsUpload = true;
                            break;
                        case IMGZUOCE:
                            zuoceId = entity.getData().getId();
                            ImageLoader.show(context,zuoceUri,img_default5);
                            zuoceIsUpload = true;
                            break;
                        case IMGYOUCE:
                            youceId = entity.getData().getId();
                            ImageLoader.show(context,youceUri,img_default6);
                            youceIsUpload = true;
                            break;
                        case IMGBEIMIAN:
                            beimianId = entity.getData().getId();
                            ImageLoader.show(context,beimianUri,img_default7);
                            beimianIsUpload = true;
                            break;
                        case IMGJIAOJIE:
                            jiaojieId = entity.getData().getId();
                            ImageLoader.show(context,jiaojieUri,img_default8);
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
     * Validates the form in a fixed order and stops at the first problem, so only one message
     * appears at a time: VIN, plate format, purchase tax, load, the three document end dates, the
     * five required photos, and finally whether the tax parses as a number.
     */
    public void addCar() {
        String frame_num = ed_car_frame_num.getText().toString().trim();
        if (TextUtils.isEmpty(frame_num)) {
            T.show(context, "车辆识别代码不能为空");
            return;
        }
        String car_number = ed_car_hrad_num.getText().toString().trim();
        // The plate is optional, but when present it must fully match the regex_car_No string
        // resource, since String.matches tests the whole text.
        if(!TextUtils.isEmpty(car_number)){
            if(!car_number.matches(getString(R.string.regex_car_No))){
                T.show(context,getString(R.string.checkCarNumber));
                return;
            }
        }
        String vehiclePurchaseTaxStr = ed_vehiclePurchaseTax.getText().toString().trim();
        if (TextUtils.isEmpty(vehiclePurchaseTaxStr)) {
            T.show(context, "车辆购置税不能为空");
            return;
        }
        String load = ed_load.getText().toString().trim();
        if (TextUtils.isEmpty(load)){
            T.show(context,getString(R.string.loadIsNotNull));
            return;
        }
        // A document picture is optional, but once uploaded its end date must also have been
        // chosen, because both are sent together.
        if(xingshiIsUpload&&!xingshiIsSelect){
            T.show(context,getString(R.string.vehicleLicenseEndTimeIsNotSelect));
            return;
        }
        if(yunshuIsUpload&&!yunshuIsSelect){
            T.show(context,getString(R.string.transportLicenseEndTimeIsNotSelect));
            return;
        }
        if(baoxianIsUpload&&!baoxianIsSelect){
            T.show(context,getString(R.string.vehicleInsuranceEndTimeIsNotSelect));
            return;
        }
        // Unlike the three document pictures, these five photos are required in both modes; in
        // edit mode showData may already have marked them uploaded.
        if(!zhengmianIsUpload){
            T.show(context,"请上传车辆正面照片");
            return;
        }
        if(!zuoceIsUpload){
            T.show(context,"请上传车辆左侧照片");
            return;
        }
        if(!youceIsUpload){
            T.show(context,"请上传车辆右侧照片");
            return;
        }
        if(!beimianIsUpload ){
            T.show(context,"请上传车辆背面照片");
            return;
        }
        if(!jiaojieIsUpload ){
            T.show(context,"请上传交接单照片");
            return;
        }
        // Tax text that Float.parseFloat does not accept (a lone ".") stops the submit like an
        // empty one; the value is passed through DecimalUtil.FloatDecimal2 before it is sent.
        float vehiclePurchaseTax;
        try {
            vehiclePurchaseTax = DecimalUtil.FloatDecimal2(Float.parseFloat(vehiclePurchaseTaxStr));
        } catch (NumberFormatException e) {
            T.show(context, "车辆购置税不能为空");
            return;
        }
        // Only keys with values are added: the plate and the three document pairs are left out
        // when absent, while the five photo ids are always present because the checks above
        // require them.
        Map<String, String> params = new HashMap<>();
        params.put("truckVin", frame_num);
        if(!TextUtils.isEmpty(car_number)){
            params.put("truckLicense", car_number);
        }
        params.put("vehiclePurchaseTax", String.valueOf(vehiclePurchaseTax));
        // The end time is the displayed text, in the yyyy-MM-dd form written by the picker or by
        // showData.
        if(xingshiIsUpload){
            params.put("truckLicensePic", String.valueOf(xingshiId));
            params.put("truckLicenseEndTime", xingshi_time.getText().toString().trim());
        }
        if(yunshuIsUpload){
            params.put("truckTransportLicensePic", String.valueOf(yunshuId));
            params.put("truckTransportLicenseEndTime", yunshu_time.getText().toString().trim());
        }
        if(baoxianIsUpload){
            params.put("truckInsurancePic", String.valueOf(baoxianId));
            params.put("truckInsuranceEndTime", baoxian_time.getText().toString().trim());
        }
        params.put("truckHeadPic", String.valueOf(zhengmianId));
        params.put("truckLeftPic", String.valueOf(zuoceId));
        params.put("truckRightPic", String.valueOf(youceId));
        params.put("truckBackPic", String.valueOf(beimianId));
        params.put("deliveryReceitpPic", String.valueOf(jiaojieId));
        // Load is sent as the trimmed text as typed, unlike the tax, which is parsed and passed
        // through DecimalUtil first.
        params.put("truckLoad", load);
        // The same PUT endpoint, built from the record id, serves both new and edit mode; only the
        // success message and the refreshed fragment below differ.
        OkHttpUtils.put(NetURL.inputUpdateDta(getCarInfo.getId()), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                // On success the matching list fragment's static isRefreshed flag is set before
                // finish, and RESULT_OK goes back to the caller; a false result passes the server
                // message to T.show and keeps the form open.
                if (entity.isResult()) {
                    if (isUpdate) {
                        T.show(context, "修改牵引车信息成功");
                        //刷新GetCarFragment数据
                        GetCarFragment.isRefreshed = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        T.show(context, "录入牵引车信息成功");
                        //刷新UnGetCarFragment数据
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
