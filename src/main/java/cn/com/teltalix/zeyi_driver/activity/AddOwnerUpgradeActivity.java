/*
 * Collects a truck owner's details (personal with an ID card, or company with a business license)
 * plus one default receipt account and up to four extra ones, then sends them to the server in one
 * PUT request. Each photo belongs to a numbered slot held in imageType: 1 is the ID or license
 * photo, 2 the default bank card, and 3 to 6 the extra account rows. A photo travels from
 * onClickIdentifyPhoto through the chooser fragment, either the camera (request 30) or the gallery
 * (request 20), then onActivityResult, imageProcess and uploadImage. The server id it gets back is
 * stored for that slot. addOwnerMessage checks those ids along with the typed fields before
 * submitting. When opened with isRegister, a successful submit leads into a vehicle-type chooser
 * instead of returning a result.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;
import cn.com.teltalix.zeyi_driver.view.PayeeLinearLayout;
import cn.com.teltalix.zeyi_driver.view.SelectPopupView;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 添加车主
 */
public class AddOwnerUpgradeActivity extends BActivity implements View.OnClickListener,
        ImageChooseFragment.OnFragmentInteractionListener {
    private static final int TIMEIDCARD = 1;
    private static final int TIMEBANK = 2;
    private EditText ed_owner_name;
    private EditText ed_owner_phone;
    private EditText ed_payee1;
    private EditText ed_CardNum;
    private EditText ed_bank1;
    private EditText ed_bankNum1;
    private ImageView img_back;
    /**
     * Server id of the uploaded ID-card or license photo; 0 means nothing uploaded yet, which
     * submit rejects and which switching owner type sets back.
     */
    private long idCardId = 0;
    /**
     * Server id of the default account's bank card photo, set by the slot 2 upload; submit refuses
     * while it is 0.
     */
    private long bankId = 0;
    private long bankId2 = 0;
    private long bankId3 = 0;
    private long bankId4 = 0;
    private long bankId5 = 0;
    private ImageView img_default1;
    private ImageView img_default2;
    private TextView mTruckOwnerType;
    private TextView tv_ownerType;
    private List<String> ownerList;
    private int payeeNumber = 1;
    private Button btn_submit;
    private TextView tv_add_payee;
    private LinearLayout ll_payees;
    /**
     * Extra receipt-account rows in display order; row i uses photo slot i+3, so the four allowed
     * rows map onto slots 3 to 6.
     */
    private List<PayeeLinearLayout> payeeLists;
    private List<String> truckOwnerTypeList;
    private TimePickerView pvTime;
    private ImageChooseFragment mFragment;
    /**
     * Photo slot now being filled, 1 to 6. It is set before the chooser opens and read again by
     * the camera callback, imageProcess and the upload response, so each of them acts on the same
     * slot.
     */
    private int imageType;
    /**
     * Per-slot temp file Uris are created lazily on the slot's first use and then reused, so a new
     * picture overwrites that slot's earlier file.
     */
    private Uri idCardUri;
    private Uri bankUri;
    private Uri bankUri2;
    private Uri bankUri3;
    private Uri bankUri4;
    private Uri bankUri5;
    private int timeType;
    /**
     * Selects which validation messages, regex and request keys addOwnerMessage uses; starts true
     * to match the personal type shown at launch.
     */
    private boolean isPerson;
    /**
     * Set from the launching intent; decides whether a successful submit opens the vehicle-type
     * chooser or just returns RESULT_OK.
     */
    private boolean isRegister = false;
    private String name;
    private String phone;
    private String IdCard;
    /**
     * Photo id passed in by the caller; -1 when the extra is absent, which showData treats as no
     * data.
     */
    private long IdCardPic;
    private TextView tv_img_ownerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_owner_upgrade);
        initView();
    }

    public void initView() {
        payeeLists = new ArrayList<>();
        ownerList = new ArrayList<>();
        ownerList.add(getString(R.string.personal));
        ownerList.add(getString(R.string.company));
        // Order here must match the cases in carTypeListener: indexes 0 to 3 open the four vehicle
        // screens and the last entry, index 4, only closes this screen.
        carTypeList= new ArrayList<>();
        carTypeList.add(getString(R.string.add_no_trailer));
        carTypeList.add(getString(R.string.addCarHeadAndTrailer));
        carTypeList.add(getString(R.string.addCarHead));
        carTypeList.add(getString(R.string.addCarTrailer));
        carTypeList.add("取消");


        ed_owner_name = (EditText) findViewById(R.id.ed_owner_name);
        ed_owner_phone = (EditText) findViewById(R.id.ed_owner_phone);
        ed_payee1 = (EditText) findViewById(R.id.ed_payee1);
        ed_CardNum = (EditText) findViewById(R.id.ed_CardNum);
        ed_bank1 = (EditText) findViewById(R.id.ed_bank1);
        ed_bankNum1 = (EditText) findViewById(R.id.ed_bankNum1);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        mTruckOwnerType = (TextView) findViewById(R.id.truck_owner_type);
        tv_ownerType = (TextView) findViewById(R.id.tv_ownerType);
        tv_img_ownerType= (TextView) findViewById(R.id.tv_img_ownerType);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_add_payee = (TextView) findViewById(R.id.tv_add_payee);
        tv_add_payee.setTextColor(Color.BLUE);
        ll_payees = (LinearLayout) findViewById(R.id.ll_payees);
        // The tag keeps the chosen owner-type index (0 personal, 1 company) so the popup can
        // preselect it when reopened.
        mTruckOwnerType.setTag(0);
        mTruckOwnerType.setText(ownerList.get(0));
        isPerson = true;


        // Reads the prefill extras and tries to show them; see showData for when it gives up.
        if (getIntent() != null) {
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            IdCard = getIntent().getStringExtra("IdCard");
            IdCardPic = getIntent().getLongExtra("IdCardPic", -1);
            showData();

        }
        img_back.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        mTruckOwnerType.setOnClickListener(this);
        tv_add_payee.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    private void showData() {
        // Fields are filled only when both a name and a positive photo id arrived; otherwise the
        // form stays empty and the failure toast appears.
        if(!TextUtils.isEmpty(name)&&IdCardPic>0) {
            ed_owner_name.setText(name);
            ed_owner_phone.setText(phone);
            ed_CardNum.setText(IdCard);
            // Reusing the id passed in counts the ID photo as already uploaded, so submit does not
            // ask for it again.
            idCardId = IdCardPic;
            // The photo is shown from its server URL, since no local temp file exists for it yet.
            ImageLoader.show(context, NetURL.getImageUrl(IdCardPic, true), img_default1);
        } else {
            T.show(context,getString(R.string.dataGainFailed));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_default1:
                onClickIdentifyPhoto(1);
                break;
            case R.id.img_default2:
                onClickIdentifyPhoto(2);
                break;
            case R.id.truck_owner_type:
                closeKeyboard();
                showPopupWindow((int) mTruckOwnerType.getTag());
                break;
            case R.id.tv_add_payee:
                // Four extra rows plus the default account make the five-account limit in the
                // message.
                if (payeeLists.size() == 4) {
                    T.show(context, "最多添加5个收款账户");
                    return;
                }
                addPayee();
                break;
            case R.id.btn_submit:
                addOwnerMessage();
                break;
        }
    }

    private void addPayee() {
        // The index given is size+3, so the first extra row gets photo slot 3 and the fourth gets
        // slot 6, after the two fixed slots.
        PayeeLinearLayout linearLayout = new PayeeLinearLayout(context, payeeLists.size() + 3);
        linearLayout.initView();
        ll_payees.addView(linearLayout);
        payeeLists.add(linearLayout);
        linearLayout.setListener(new PayeeLinearLayout.PayeeOnclick() {
            @Override
            public void photoClick(int tag) {
                onClickIdentifyPhoto(tag);
            }

            @Override
            public void deleteClick(int tag) {                                                                                       
                // A row's tag minus 3 is its list position. After removal the remaining rows are
                // renumbered from 3 so slots stay contiguous; with rows 3, 4 and 5, deleting 4
                // leaves the old row 5 as 4.
                ll_payees.removeView(payeeLists.get(tag - 3));
                payeeLists.remove(payeeLists.get(tag - 3));
                for (int i = 0; i < payeeLists.size(); i++) {
                    payeeLists.get(i).setIndex(i + 3);
                }
            }
        });
    }


    /**
     * 车主类型弹窗选择，type 0 是个人，1是公司
     *
     * @param checkId
     */
    SelectPopupView pop;

    public void showPopupWindow(int checkId) {
        // The popup and its listener are built once and reused on later taps.
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        if (truckOwnerTypeList == null) {
            // Loaded once from resources; its order must match cases 0 (personal) and 1 (company)
            // in the listener below.
            truckOwnerTypeList = Arrays.asList(getResources().getStringArray(R.array.truckOwnerType));
        }
        pop.setData(truckOwnerTypeList, getString(R.string.checkOwnerType), checkId);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int id) {
            switch (id) {
                case 0:
                    // The form is reset only when the type actually changes, so picking the
                    // current type again keeps what was entered.
                    if (!isPerson) {
                        isPerson = true;
                        tv_ownerType.setText(getString(R.string.IdCardNumber));
                        tv_img_ownerType.setText("身份证照片");
                        // The number and photo id are cleared so an ID-card entry cannot be
                        // submitted as a license, or the reverse; the user must enter and upload
                        // again.
                        ed_CardNum.setText("");
                        idCardId = 0;
                        img_default1.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                    }
                    break;
                case 1:
                    if (isPerson) {
                        isPerson = false;
                        tv_ownerType.setText("营业执照");
                        tv_img_ownerType.setText("营业执照照片");
                        ed_CardNum.setText("");
                        idCardId = 0;
                        img_default1.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                    }
                    break;
            }
            // The tag and label are updated for any index, including one that matched neither
            // case.
            mTruckOwnerType.setTag(id);
            mTruckOwnerType.setText(truckOwnerTypeList.get(id));
        }
    };


    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }
        // Without external storage no temp file can be written, so the chooser is not shown at
        // all.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            // The slot is recorded before the chooser shows, because every later callback relies
            // on it.
            imageType = type;
            switch (type) {
                case 1:
                    if (idCardUri == null) {
                        idCardUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "idCard.jpeg"));
                    }
                    break;
                case 2:
                    if (bankUri == null) {
                        bankUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank.jpeg"));
                    }
                    break;
                case 3:
                    if (bankUri2 == null) {
                        bankUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank2.jpeg"));
                    }
                    break;
                case 4:
                    if (bankUri3 == null) {
                        bankUri3 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank3.jpeg"));
                    }
                    break;
                case 5:
                    if (bankUri4 == null) {
                        // The slot 5 file name differs in pattern from the others; files only need
                        // to be distinct per slot.
                        bankUri4 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank54.jpeg"));
                    }
                    break;
                case 6:
                    if (bankUri5 == null) {
                        bankUri5 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank5.jpeg"));
                    }
                    break;
            }
            // The same fragment instance is reused for every slot; only imageType tells the slots
            // apart.
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        // Type 1 is taking a photo into the slot's own temp file; type 2 opens the gallery. The 30
        // passed to capture matches the case in onActivityResult that reads that file back.
        switch (type) {
            case 1:
                switch (imageType) {
                    case 1:
                        // A null slot Uri here would mean onClickIdentifyPhoto never ran for this
                        // slot, since that is where the Uri is created.
                        mImageChoose.capture(30, idCardUri);
                        break;
                    case 2:
                        mImageChoose.capture(30, bankUri);
                        break;
                    case 3:
                        mImageChoose.capture(30, bankUri2);
                        break;
                    case 4:
                        mImageChoose.capture(30, bankUri3);
                        break;
                    case 5:
                        mImageChoose.capture(30, bankUri4);
                        break;
                    case 6:
                        mImageChoose.capture(30, bankUri5);
                        break;

                }
                break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picture comes back as a Uri in the result intent, handled under request 20.
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 20); // 采用ForResult打开
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the slot's earlier photo and id
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (data != null) {
                        Uri tempUri = data.getData();
                        // Gallery results that are not file Uris are turned into file Uris before
                        // resizing, because the later steps work with file paths.
                        if (tempUri != null && !tempUri.getScheme().startsWith("file")) {
                            // 从处理相册取图片时用到
                            tempUri = SDCardUtils.getFileUriFromContentUri(tempUri, getContentResolver());
                        }
                        Logger.d(tempUri);
                        imageProcess(tempUri);
                    } else {
                        T.show(context, getString(R.string.operate_failed_agen));
                    }
                    break;
                // The camera wrote into the slot's temp file, so the slot Uri, not the intent,
                // holds the picture.
                case 30:
                    switch (imageType) {
                        case 1:
                            imageProcess(idCardUri);
                            break;
                        case 2:
                            imageProcess(bankUri);
                            break;
                        case 3:
                            imageProcess(bankUri2);
                            break;
                        case 4:
                            imageProcess(bankUri3);
                            break;
                        case 5:
                            imageProcess(bankUri4);
                            break;
                        case 6:
                            imageProcess(bankUri5);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The gallery image is resized and written into the slot's own temp file, chosen by imageType
     * and not by the incoming uri. So the upload always sends that file. If saving fails, nothing
     * is uploaded. A NullPointerException during resizing or saving is logged and the image is
     * dropped with no upload; a toast asks the user to pick again.
     */
    private void imageProcess(Uri uri) {
        try {
            // The source picture is read and scaled down first; the result is then written over
            // the slot's temp file.
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);

            Uri imgUri = null;
            // For an imageType outside 1 to 6, imgUri stays null and the save and upload do not
            // get a valid target.
            switch (imageType) {
                case 1:
                    imgUri = idCardUri;
                    break;
                case 2:
                    imgUri = bankUri;
                    break;
                case 3:
                    imgUri = bankUri2;
                    break;
                case 4:
                    imgUri = bankUri3;
                    break;
                case 5:
                    imgUri = bankUri4;
                    break;
                case 6:
                    imgUri = bankUri5;
                    break;
            }

            // Only after the resized bitmap is saved does the upload start, and it sends the file
            // at that Uri.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }

    public void uploadImage(final Uri uri) {
        // A progress dialog is shown before the request; both callbacks close it before anything
        // else.
        showDialog();
        // The file is uploaded by its path, so the Uri must be a file Uri.
        OkHttpUtils.uploadImg("https://freight-app.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                // A false result shows the server's message and stores no id, so the slot still
                // counts as not uploaded.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    // imageType is read when the response arrives, so the id goes to the slot
                    // chosen most recently at that moment.
                    switch (imageType) {
                        case 1:
                            idCardId = entity.getData().getId();
                            ImageLoader.show(context, idCardUri, img_default1);
                            break;
                        case 2:
                            bankId = entity.getData().getId();
                            ImageLoader.show(context, bankUri, img_default2);
                            break;
                        case 3:
                            // Slots 3 to 6 go to list positions 0 to 3; the row keeps both the
                            // local picture and its server id, which submit reads back through
                            // getPicId.
                            payeeLists.get(0).setImage(bankUri2, entity.getData().getId());
                            break;
                        case 4:
                            payeeLists.get(1).setImage(bankUri3, entity.getData().getId());
                            break;
                        case 5:
                            payeeLists.get(2).setImage(bankUri4, entity.getData().getId());
                            break;
                        case 6:
                            payeeLists.get(3).setImage(bankUri5, entity.getData().getId());
                            break;
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    public void showTimePicker(Date date) {
        // The picker is built once; its listener is set again on every call.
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
                // Dates not later than now are refused with a toast; isOk does the comparison in
                // milliseconds.
                if (isOk(date.getTime(), System.currentTimeMillis())) {
                    switch (timeType) {

                    }
                } else {
                    T.show(context, getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });

        pvTime.show();
    }

    /**
     * True only when checkTime is strictly later than currentTime. Equal times return false.
     */
    public boolean isOk(long checkTime, long currentTime) {
        // Example: a date one millisecond after now passes, while a date equal to now fails.
        if (checkTime - currentTime > 0)
            return true;
        else
            return false;
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast; only when all
     * pass does it build and send the request. The local name and phone here hide the fields of
     * the same names that came from the intent.
     */
    public void addOwnerMessage() {
        final String name = ed_owner_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.show(context, getString(R.string.ownerNameIsnotNull));
            return;
        }
        final String phone = ed_owner_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            T.show(context, getString(R.string.ownerPhoneIsNotNull));
            return;
        } else if (phone.length() != 11) {
            T.show(context, getString(R.string.phoneLengthIs11));
            return;
        } else if (!phone.matches("[0-9]+")) {
            T.show(context, getString(R.string.phoneIsNumber));
            return;
        }

        String idCard = ed_CardNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            if (isPerson)
                T.show(context, getString(R.string.IdCardIsNotNull));
            else
                T.show(context, getString(R.string.yingyeIsNotNull));
            return;
        } else if (isPerson && !idCard.matches("^(\\d{14}|\\d{17})(\\d|[X])$")) {
            T.show(AddOwnerUpgradeActivity.this, getString(R.string.checkIdCardNum));
            return;
        }

        // The ID or license photo must have been uploaded or passed in; 0 means no server id.
        if (idCardId == 0) {
            if (isPerson)
                T.show(context, getString(R.string.shenfenPhotoIsNotUpload));
            else
                T.show(context, getString(R.string.please_upload_license_pic));
            return;
        }

        String bankName = ed_bank1.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            T.show(context, getString(R.string.defaultDepositBankIsNotNull));
            return;
        }

        String bankCardNo = ed_bankNum1.getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNo)) {
            T.show(context, getString(R.string.defaultBankCardNumberIsNotNull));
            return;
        } else if (bankCardNo.trim().length() < 16 || !checkBankCard(bankCardNo)) {
            T.show(AddOwnerUpgradeActivity.this, getString(R.string.checkDefaultBankNumber));
            return;
        }

        String payee = ed_payee1.getText().toString().trim();
        if (TextUtils.isEmpty(payee)) {
            T.show(context, getString(R.string.defaultPayeeIsNotNull));
            return;
        }

        if (bankId == 0) {
            T.show(context, getString(R.string.defaultBankCardIsNotUpload));
            return;
        }

        // Each extra row is checked in the same order as the default account. Messages number the
        // rows from 1, so list position 0 is reported as account 1.
        for (int i = 0; i < payeeLists.size(); i++) {
            if (TextUtils.isEmpty(payeeLists.get(i).getBank())) {
                T.show(context, "其他收款账户" + (i + 1) + "开户银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(payeeLists.get(i).getBankNumber())) {
                T.show(context, "其他收款账户" + (i + 1) + "银行卡号不能为空");
                return;
            } else if (payeeLists.get(i).getBankNumber().trim().length() < 16 || !checkBankCard(payeeLists.get(i).getBankNumber())) {
                T.show(context, "请检查其他收款账户" + (i + 1) + "银行卡号");
                return;
            }
            if (TextUtils.isEmpty(payeeLists.get(i).getPayee())) {
                T.show(context, "其他收款账户" + (i + 1) + "收款人不能为空");
                return;
            }
            if (payeeLists.get(i).getPicId() == 0) {
                T.show(context, "请上传其他收款账户" + (i + 1) + "银行卡照片");
                return;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        // The owner type decides both the type value and the key names, so the same input box is
        // sent as idCard and idCardPic, or as licenseNo and licensePic.
        if (isPerson) {
            params.put("ownerType", "PERSONAL");
            params.put("idCard", idCard);
            params.put("idCardPic", String.valueOf(idCardId));
        } else {
            params.put("ownerType", "COMPANY");
            params.put("licenseNo", idCard);
            params.put("licensePic", String.valueOf(idCardId));
        }
        // The default account always takes index 0 of receiptAccounts.
        params.put("receiptAccounts[0].payee", payee);
        params.put("receiptAccounts[0].bankName", bankName);
        params.put("receiptAccounts[0].bankCardNo", bankCardNo);
        params.put("receiptAccounts[0].bankCardPic", String.valueOf(bankId));
        // Extra rows follow at indexes 1 to n in list order; for example, two rows give
        // receiptAccounts[1] and receiptAccounts[2].
        for (int i = 0; i < payeeLists.size(); i++) {
            params.put("receiptAccounts[" + (i + 1) + "].payee", payeeLists.get(i).getPayee());
            params.put("receiptAccounts[" + (i + 1) + "].bankName", payeeLists.get(i).getBank());
            params.put("receiptAccounts[" + (i + 1) + "].bankCardNo", payeeLists.get(i).getBankNumber());
            params.put("receiptAccounts[" + (i + 1) + "].bankCardPic", String.valueOf(payeeLists.get(i).getPicId()));
        }
        showDialog();

        // The whole form goes in one PUT request, and the progress dialog opened above is closed
        // in both callbacks.
        OkHttpUtils.put("https://freight-app.example/api/mobile/driver/truckOwner", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, getString(R.string.addOwnerSuccess));
                    // During registration the owner's name and phone are kept, so the vehicle
                    // screen opened next can receive them.
                    if (isRegister) {
                        ownerName = name;
                        ownerPhone = phone;
                        ShowCarTypePopWindow();
                    } else {
                        // Outside registration the caller gets RESULT_OK and this screen closes.
                        AddOwnerUpgradeActivity.this.setResult(RESULT_OK);
                        AddOwnerUpgradeActivity.this.finish();
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });

    }

    private List<String> carTypeList;
    private String ownerName;
    private String ownerPhone;

    /**
     * Built once, on the first successful registration submit.
     */
    SelectPopupView carTypePop;

    public void ShowCarTypePopWindow() {
        if (carTypePop == null) {
            carTypePop = new SelectPopupView(this);
            carTypePop.init();
            carTypePop.setListener(carTypeListener);
            // Being non-focusable and ignoring outside taps stops the chooser from being dismissed
            // by a tap elsewhere; dispatchTouchEvent also blocks the form behind it.
            carTypePop.setFocusable(false);
            carTypePop.setOutsideTouchable(false);

        }
        // Passing -1 as the checked index leaves no entry preselected.
        carTypePop.setData(carTypeList, "请选择要添加的车辆类型", -1);
        carTypePop.showAtLocation((View) findViewById(R.id.scoll), Gravity.BOTTOM, 0, 0);
    }

    public SelectPopupView.OnCheckedListener carTypeListener = new SelectPopupView.OnCheckedListener() {
        @Override
        public void onChecked(int id) {
            // Each vehicle choice starts its screen with isRegister and the owner's name and
            // phone, then finishes this one, so going back does not return to the submitted form.
            switch (id) {
                case 0:
                    Intent car = new Intent(context, AddCarActivity.class);
                    car.putExtra("isRegister", true);
                    car.putExtra("ownerName", ownerName);
                    car.putExtra("ownerPhone", ownerPhone);
                    startActivity(car);
                    finish();
                    break;
                case 1:
                    Intent headAndTrailer = new Intent(context, AddHeadAndTrailerActivity.class);
                    headAndTrailer.putExtra("isRegister",true);
                    headAndTrailer.putExtra("ownerName", ownerName);
                    headAndTrailer.putExtra("ownerPhone", ownerPhone);
                    startActivity(headAndTrailer);
                    finish();
                    break;
                case 2:
                    Intent head = new Intent(context, AddHeadActivity.class);
                    head.putExtra("isRegister", true);
                    head.putExtra("ownerName", ownerName);
                    head.putExtra("ownerPhone", ownerPhone);
                    startActivity(head);
                    finish();
                    break;
                case 3:
                    Intent trailer = new Intent(context, AddTrailerActivity.class);
                    trailer.putExtra("isRegister", true);
                    trailer.putExtra("ownerName", ownerName);
                    trailer.putExtra("ownerPhone", ownerPhone);
                    startActivity(trailer);
                    finish();
                    break;
                // The cancel entry only closes this screen.
                case 4:
                    finish();
            }

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the vehicle-type chooser is showing, touches to this screen are dropped by
        // returning false, so the form underneath cannot be used.
        if (carTypePop != null) {
            if (carTypePop.isShowing())
                return false;
            else
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 检验银行卡卡号
     *
     * @param cardId
     * @return
     */
    public static boolean checkBankCard(String cardId) {
        // The last character is the check digit; the Luhn digit is computed from the rest and
        // compared with it. The input must be non-empty, which the callers' length check ensures.
        // A body that is not all digits gives 'N', and the card fails.
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     *
     * @param nonCheckCodeCardId
     * @return
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // An empty, blank or non-numeric body gives 'N', which checkBankCard reads as an invalid
        // card.
        if (nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Working from the rightmost digit, j counts positions: at even j the digit is doubled and
        // its two digits are added (7 gives 14, which gives 5); at odd j it is added unchanged.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit makes the total a multiple of 10. For body 7992739871 the sum is 67, so
        // 10 - 7 gives '3'; a sum ending in 0 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }
}
