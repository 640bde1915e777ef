package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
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
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;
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

public class AddOwnerActivity extends BActivity implements View.OnClickListener,ImageChooseFragment.OnFragmentInteractionListener {

    private static final int TIMEIDCARD = 1;
    private static final int TIMEBANK = 2;
    private ImageView img_back;
    private EditText ed_owner_name;
    private EditText ed_owner_phone;
    private EditText ed_payee1;
    private EditText ed_CardNum;
    private ImageView img_default1;
    private ImageView img_default2;
    private ImageView img_default3;
    private ImageView img_default4;
    private ImageView img_default5;
    private ImageView img_default6;
    private TextView mTruckOwnerType;
    private TextView tv_ownerType;
    private TextView tv_img_ownerType;
    private TimePickerView pvTime;
    private SelectPopupView pop;
    private List<String> truckOwnerTypeList;
    private List<String> ownerList;
    private ImageChooseFragment mFragment;
    private TextView tv_submit;
    /**
     * Current photo slot, 1 to 6, set in onClickIdentifyPhoto and read later by
     * onFragmentInteraction, onActivityResult, imageProcess and the upload callback; each of them
     * maps it to the matching Uri, id field and ImageView.
     */
    private int imageType;
    private int timeType;
    private EditText ed_bank1;
    private EditText ed_bankNum1;
    /**
     * Temp-file targets for the six photo slots, created on the first use of a slot and reused
     * afterwards, so a retake overwrites the same file; idCardUri serves both the ID card photo
     * and the business-license photo.
     */
    private Uri idCardUri;
    private Uri bankUri;
    private Uri bankUri2;
    private Uri bankUri3;
    private Uri bankUri4;
    private Uri bankUri5;
    /**
     * Server ids of the uploaded photos per slot; 0 means nothing has been uploaded, which
     * addOwnerMessage treats as missing, and the delete buttons and the owner-type switch put them
     * back to 0.
     */
    private long idCardId;
    private long bankId;
    private long bankId2;
    private long bankId3;
    private long bankId4;
    private long bankId5;
    /**
     * True for a personal owner (ID number and ID card photo), false for a company (license number
     * and license photo); it selects both the validation and the request keys in addOwnerMessage.
     */
    private boolean isPerson;
    private Button add_payee;
    /**
     * Extra receiving-account rows: index i holds the row, its delete button and its bank,
     * card-number and payee inputs for account i+2, and its photo is slot i+3 (img_default(i+3),
     * bankId(i+2)).
     */
    private LinearLayout[] ll_payees = new LinearLayout[4];
    private Button[] btn_detele_payee = new Button[4];
    /**
     * Whether extra row i is in use; only rows flagged true are validated and sent.
     */
    private boolean[] payee_is_shows = new boolean[4];
    private EditText[] banks = new EditText[4];
    private EditText[] bankNumbers = new EditText[4];
    private EditText[] payees = new EditText[4];
    /**
     * Number of receiving accounts in use, counting the default one, so it starts at 1; the add
     * button stops at 5, which is the default plus all four extra rows.
     */
    private int payeeNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_owner);

        // The permission request starts before the views are bound; its callbacks only log the
        // outcome and do not hold back the screen.
        checkPermission();

        initView();
    }

    private void checkPermission(int... commandCode) {
        // Creates the inherited permissionUtil and asks for the CAMERA permission together with a
        // rationale message.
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
                },
                Manifest.permission.CAMERA);
    }

    /**
     * Binds every view and registers this activity as the single click handler for them. The owner
     * type starts as personal (tag 0, isPerson true), which matches index 0 of the popup list that
     * onChecked reads later.
     */
    public void initView(){
        ownerList=new ArrayList<>();
        ownerList.add(getString(R.string.personal));
        ownerList.add(getString(R.string.company));

        ed_owner_name = (EditText) findViewById(R.id.ed_owner_name);
        ed_owner_phone = (EditText) findViewById(R.id.ed_owner_phone);
        ed_payee1 = (EditText) findViewById(R.id.ed_payee1);
        ed_CardNum = (EditText) findViewById(R.id.ed_CardNum);
        ed_bank1 = (EditText) findViewById(R.id.ed_bank1);
        ed_bankNum1 = (EditText) findViewById(R.id.ed_bankNum1);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_default1 = (ImageView) findViewById(R.id.img_default1);
        img_default2 = (ImageView) findViewById(R.id.img_default2);
        img_default3 = (ImageView) findViewById(R.id.img_default3);
        img_default4 = (ImageView) findViewById(R.id.img_default4);
        img_default5 = (ImageView) findViewById(R.id.img_default5);
        img_default6 = (ImageView) findViewById(R.id.img_default6);
        mTruckOwnerType = (TextView) findViewById(R.id.truck_owner_type);
        tv_ownerType = (TextView) findViewById(R.id.tv_ownerType);
        tv_img_ownerType = (TextView) findViewById(R.id.tv_img_ownerType);
        add_payee = (Button)findViewById(R.id.add_payee);
        ll_payees[0] = (LinearLayout)findViewById(R.id.ll_payee2);
        ll_payees[1] = (LinearLayout)findViewById(R.id.ll_payee3);
        ll_payees[2] = (LinearLayout)findViewById(R.id.ll_payee4);
        ll_payees[3] = (LinearLayout)findViewById(R.id.ll_payee5);
        btn_detele_payee[0] = (Button) findViewById(R.id.btn_delete_two_payee);
        btn_detele_payee[1] = (Button) findViewById(R.id.btn_delete_three_payee);
        btn_detele_payee[2] = (Button) findViewById(R.id.btn_delete_four_payee);
        btn_detele_payee[3] = (Button) findViewById(R.id.btn_delete_five_payee);
        payee_is_shows[0] = false;
        payee_is_shows[1] = false;
        payee_is_shows[2] = false;
        payee_is_shows[3] = false;
        banks[0] = (EditText) findViewById(R.id.ed_bank2);
        banks[1] = (EditText) findViewById(R.id.ed_bank3);
        banks[2] = (EditText) findViewById(R.id.ed_bank4);
        banks[3] = (EditText) findViewById(R.id.ed_bank5);
        bankNumbers[0] = (EditText) findViewById(R.id.ed_bankNum2);
        bankNumbers[1] = (EditText) findViewById(R.id.ed_bankNum3);
        bankNumbers[2] = (EditText) findViewById(R.id.ed_bankNum4);
        bankNumbers[3] = (EditText) findViewById(R.id.ed_bankNum5);
        payees[0] = (EditText) findViewById(R.id.ed_payee2);
        payees[1] = (EditText) findViewById(R.id.ed_payee3);
        payees[2] = (EditText) findViewById(R.id.ed_payee4);
        payees[3] = (EditText) findViewById(R.id.ed_payee5);
        tv_submit = (TextView)findViewById(R.id.tv_submit);

        // The tag holds the selected index of the owner-type list and is passed back to the popup
        // as the preselected item.
        mTruckOwnerType.setTag(0);
        mTruckOwnerType.setText(ownerList.get(0));

        isPerson=true;

        img_back.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
        img_default4.setOnClickListener(this);
        img_default5.setOnClickListener(this);
        img_default6.setOnClickListener(this);
        mTruckOwnerType.setOnClickListener(this);
        add_payee.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // The four delete buttons share onClick, which tells them apart by view id.
        for (Button btn_del : btn_detele_payee) {
            btn_del.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The six photo views go to onClickIdentifyPhoto with their slot
        // number, the owner-type label opens the popup after closing the keyboard, and the add and
        // delete buttons manage the extra account rows.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_default1:
                onClickIdentifyPhoto(1);
                break;
            case R.id.img_default2:
                onClickIdentifyPhoto(2);
                break;
            case R.id.img_default3:
                onClickIdentifyPhoto(3);
                break;
            case R.id.tv_submit:
                addOwnerMessage();
                break;
            case R.id.truck_owner_type:
                closeKeyboard();
                showPopupWindow((int) mTruckOwnerType.getTag());
                break;
            // Deleting a row clears its three inputs, hides it, zeroes its photo id and resets its
            // thumbnail, so a later add starts empty. payeeNumber drops by one and the flag goes
            // false, so the row is neither validated nor sent.
            case R.id.btn_delete_two_payee://其他收款账户，删除第一个
                banks[0].setText("");
                bankNumbers[0].setText("");
                payees[0].setText("");
                ll_payees[0].setVisibility(View.GONE);
                bankId2 = 0;
                img_default3.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                payeeNumber--;
                payee_is_shows[0] = false;
                break;
            // Same clearing for row 1: account 3, photo slot 4, bankId3.
            case R.id.btn_delete_three_payee://其他收款账户，删除第二个
                banks[1].setText("");
                bankNumbers[1].setText("");
                payees[1].setText("");
                ll_payees[1].setVisibility(View.GONE);
                bankId3 = 0;
                img_default4.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                payeeNumber--;
                payee_is_shows[1] = false;
                break;
            case R.id.img_default4:
                onClickIdentifyPhoto(4);
                break;
            // Same clearing for row 2: account 4, photo slot 5, bankId4.
            case R.id.btn_delete_four_payee://其他收款账户，删除第三个
                banks[2].setText("");
                bankNumbers[2].setText("");
                payees[2].setText("");
                ll_payees[2].setVisibility(View.GONE);
                bankId4 = 0;
                img_default5.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                payeeNumber--;
                payee_is_shows[2] = false;
                break;
            case R.id.img_default5:
                onClickIdentifyPhoto(5);
                break;
            // Same clearing for row 3: account 5, photo slot 6, bankId5.
            case R.id.btn_delete_five_payee://其他收款账户，删除第四个
                banks[3].setText("");
                bankNumbers[3].setText("");
                payees[3].setText("");
                ll_payees[3].setVisibility(View.GONE);
                bankId5 = 0;
                img_default6.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                payeeNumber--;
                payee_is_shows[3] = false;
                break;
            case R.id.img_default6:
                onClickIdentifyPhoto(6);
                break;
            case R.id.add_payee://其他收款账户，添加
                // A payeeNumber of 5 means the default account and all four extra rows are in use.
                // For example, starting at 1, four adds bring it to 5, and a fifth press calls
                // T.show instead of addPayee.
                if (payeeNumber == 5) {
                    T.show(context, "最多添加5个收款账户");
                    break;
                }
                addPayee();
                break;
        }
    }

    /**
     * 添加其他收款账户
     */
    public void addPayee() {
        // Reveals the first hidden row, scanning from index 0, so a row freed by a delete is
        // reused before later ones. For example, with rows 0 and 1 shown and row 0 deleted, the
        // next add shows row 0 again. Only rows whose visibility is GONE count as free.
        for (int i = 0; i < ll_payees.length; i++) {
            if (ll_payees[i].getVisibility() == View.GONE) {
                ll_payees[i].setVisibility(View.VISIBLE);
                payeeNumber++;
                payee_is_shows[i] = true;
                break;
            }
        }
    }

    public void showPopupWindow(int checkId){
        // The popup is built once and reused. The owner-type list is loaded before the first show,
        // and onChecked relies on that when it reads truckOwnerTypeList.
        if (pop == null) {
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        if (truckOwnerTypeList == null) {
            truckOwnerTypeList = Arrays.asList(getResources().getStringArray(R.array.truckOwnerType));
        }
        pop.setData(truckOwnerTypeList,getString(R.string.checkOwnerType),checkId);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Needs external storage, because every slot's photo goes to a file under
     * SDCardUtils.getTempDir(); without it only the message is passed to T.show. Otherwise it
     * records the slot in imageType, creates that slot's file Uri if needed, and opens the chooser
     * fragment, which calls back onFragmentInteraction. One fragment instance is kept and shown
     * again for every slot.
     */
    private void onClickIdentifyPhoto(int type ) {
        if (mFragment == null) mFragment = new ImageChooseFragment();
        if (!SDCardUtils.isExistSDCard())
            T.show(this, getString(R.string.uninstalled_sdcard));
        else {
            imageType=type;

            switch (type){
                case 1:
                    if(idCardUri==null){
                        idCardUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "idCard.jpeg"));
                    }
                    break;
                case 2:
                    if(bankUri==null){
                        bankUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank.jpeg"));
                    }
                    break;
                case 3:
                    if(bankUri2==null){
                        bankUri2 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank2.jpeg"));
                    }
                    break;
                case 4:
                    if(bankUri3==null){
                        bankUri3 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank3.jpeg"));
                    }
                    break;
                case 5:
                    if(bankUri4==null){
                        bankUri4 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank54.jpeg"));
                    }
                    break;
                case 6:
                    if(bankUri5==null){
                        bankUri5 = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "bank5.jpeg"));
                    }
            }
            mFragment.show(getFragmentManager(), "Choose");
        }
    }

    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        // Type 1 captures a photo straight into the current slot's file with request code 30. Type
        // 2 opens the system gallery with request code 20, and imageProcess later copies the
        // picked image into the slot's file. Both codes must match the cases in onActivityResult.
        switch (type) {
            case 1://拍照
                switch (imageType){
                    case 1:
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
            case 2://从相册选择
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, leaving the slot as it was.
        if(resultCode == RESULT_OK)
            switch (requestCode) {
                case 20:
                    if(data == null){
                        T.show(context,getString(R.string.operate_failed_agen));
                    } else {
                        // A gallery pick normally returns a content Uri, so any Uri whose scheme
                        // does not start with file is converted to a file Uri that imageProcess
                        // can read. A null Uri skips the conversion and reaches imageProcess as
                        // null.
                        Uri tempUri = data.getData();
                        if (tempUri != null && !tempUri.getScheme().startsWith("file"))
                            tempUri = SDCardUtils.getFileUriFromContentUri(tempUri,getContentResolver());
                        Logger.d(tempUri);
                        imageProcess(tempUri);
                    }
                    break;
                case 30:
                    // A capture result carries no data, because the image is already in the slot
                    // file whose Uri was passed to capture; that Uri is looked up again through
                    // imageType.
                    switch (imageType){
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

    private void imageProcess(Uri uri){
        try {
            // Resizes the source image, writes it into the current slot's temp file, and uploads
            // that file only when saveBitmap reports success; for a camera capture, source and
            // target are the same file. Only NullPointerException is caught here, and it leads to
            // the reselect message passed to T.show.
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);

            Uri imgUri=null;
            switch (imageType){
                case 1:
                    imgUri=idCardUri;
                    break;
                case 2:
                    imgUri=bankUri;
                    break;
                case 3:
                    imgUri=bankUri2;
                    break;
                case 4:
                    imgUri=bankUri3;
                    break;
                case 5:
                    imgUri=bankUri4;
                    break;
                case 6:
                    imgUri=bankUri5;
                    break;
            }

            if(BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context,getString(R.string.selectFailedAlainSelect));
        }
    }

    public void uploadImage(Uri uri){
        showDialog();
        // Uploads the file at uri.getPath(), so the Uri must be a file Uri such as the slot Uris
        // built in onClickIdentifyPhoto. The dialog opened by showDialog is cancelled in both
        // callbacks.
        OkHttpUtils.uploadImg("https://server.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity responseInfo) {
                cancelDialog();
                if (responseInfo.isResult()){
                    T.show(context,getString(R.string.uploadImageSuccess));
                    // imageType is read when the response arrives, not when the upload started, so
                    // the returned id and thumbnail go to whichever slot is current at that
                    // moment. A failed result keeps the old id and passes the server message to
                    // T.show.
                    switch (imageType){
                        case 1:
                            idCardId = responseInfo.getData().getId();
                            ImageLoader.show(context, idCardUri, img_default1);
                            break;
                        case 2:
                            bankId = responseInfo.getData().getId();
                            ImageLoader.show(context, bankUri, img_default2);
                            break;
                        case 3:
                            bankId2 = responseInfo.getData().getId();
                            ImageLoader.show(context, bankUri2, img_default3);
                            break;
                        case 4:
                            bankId3 = responseInfo.getData().getId();
                            ImageLoader.show(context, bankUri3, img_default4);
                            break;
                        case 5:
                            bankId4 = responseInfo.getData().getId();
                            ImageLoader.show(context, bankUri4, img_default5);
                            break;
                        case 6:
                            bankId5 = responseInfo.getData().getId();
                            ImageLoader.show(context, bankUri5, img_default6);
                            break;
                    }
                }else {
                    T.show(context,responseInfo.getMessage());
                }
            }
        });
    }

    public void showTimePicker(Date date){
        // Builds a year-month-day picker once and reuses it; each call sets the shown date and
        // replaces the select listener.
        if(pvTime==null){
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle(getString(R.string.endTime));
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }

        pvTime.setTime(date);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A picked date is accepted only if isOk finds it later than now; otherwise the
                // error message is passed to T.show.
                if(isOk(date.getTime(), System.currentTimeMillis())){
                    switch (timeType){

                    }
                }else{
                    T.show(context,getString(R.string.checkTimedayuCurrentTime));
                }
            }
        });
        pvTime.show();
    }

    public boolean isOk(long checkTime, long currentTime){
        // True only when checkTime is strictly later than currentTime, both in epoch milliseconds.
        // An equal time fails: isOk(1000, 1000) is false, while isOk(1001, 1000) is true.
        return (checkTime-currentTime)>0;
    }

    public void addOwnerMessage(){
        // Validation runs in a fixed order and stops at the first failure with a single message.
        // The order is name, phone, owner number, owner photo, default bank name, card number,
        // payee and bank photo, then each extra row in use. The request is built and sent only
        // after every check passes.
        String owner_name = ed_owner_name.getText().toString().trim();
        if(TextUtils.isEmpty(owner_name)){
            T.show(context,getString(R.string.ownerNameIsnotNull));
            return;
        }

        String owner_phone = ed_owner_phone.getText().toString().trim();
        if(TextUtils.isEmpty(owner_phone)){
            T.show(context, getString(R.string.ownerPhoneIsNotNull));
            return;
        }else if(owner_phone.length()!=11){
            T.show(context,getString(R.string.phoneLengthIs11));
            return;
        }else if(!owner_phone.matches("[0-9]+")){
            T.show(context,getString(R.string.phoneIsNumber));
            return;
        }

        String payee = ed_payee1.getText().toString().trim();
        String ownerNum = ed_CardNum.getText().toString().trim();
        if(TextUtils.isEmpty(ownerNum)){
            // The same input holds the ID number for a person and the license number for a
            // company, so the empty-field message depends on isPerson.
            if(isPerson){
                T.show(context,getString(R.string.IdCardIsNotNull));
                return;
            }else{
                T.show(context, getString(R.string.yingyeIsNotNull));
                return;
            }
        }
        if (isPerson) {
            // Personal IDs must be 15 or 18 characters: 14 or 17 digits followed by one digit or
            // an uppercase X. So 17 digits plus X passes, while a lowercase x or 16 digits fails.
            // Company license numbers get no format check.
            if (!ownerNum.matches("^(\\d{14}|\\d{17})(\\d|[X])$")) {
                T.show(this, getString(R.string.checkIdCardNum));
                return;
            }
        }
        // idCardId is the shared slot 1 id: it covers the ID card photo for a person and the
        // license photo for a company.
        if(idCardId == 0){
            if(isPerson){
                T.show(context,getString(R.string.shenfenPhotoIsNotUpload));
                return;
            } else {
                T.show(context, getString(R.string.please_upload_license_pic));
                return;
            }
        }

        String bankName = ed_bank1.getText().toString().trim();
        if(TextUtils.isEmpty(bankName)){
            T.show(context,getString(R.string.defaultDepositBankIsNotNull));
            return;
        }

        String bankCardNo = ed_bankNum1.getText().toString().trim();
        if(TextUtils.isEmpty(bankCardNo)){
            T.show(context,getString(R.string.defaultBankCardNumberIsNotNull));
            return;
        } else if (bankCardNo.trim().length() < 16 || !checkBankCard(bankCardNo)) {
            T.show(this, getString(R.string.checkDefaultBankNumber));
            return;
        }



        // The default payee is read earlier but checked only here, after the bank fields.
        if(TextUtils.isEmpty(payee)){
            T.show(context,getString(R.string.defaultPayeeIsNotNull));
            return;
        }

        if(bankId==0){
            T.show(context,getString(R.string.defaultBankCardIsNotUpload));
            return;
        }


        // All four extra rows are read here; values of rows not in use are neither validated nor
        // sent.
        String bankName2 = banks[0].getText().toString().trim();
        String bankName3 = banks[1].getText().toString().trim();
        String bankName4 = banks[2].getText().toString().trim();
        String bankName5 = banks[3].getText().toString().trim();

        String bankCardNo2 = bankNumbers[0].getText().toString().trim();
        String bankCardNo3 = bankNumbers[1].getText().toString().trim();
        String bankCardNo4 = bankNumbers[2].getText().toString().trim();
        String bankCardNo5 = bankNumbers[3].getText().toString().trim();

        String payee2 = payees[0].getText().toString().trim();
        String payee3 = payees[1].getText().toString().trim();
        String payee4 = payees[2].getText().toString().trim();
        String payee5 = payees[3].getText().toString().trim();

        // A row is validated only when its flag is set and it is visible. Each check mirrors the
        // default account's checks, and the fixed messages do not say which row failed.
        if (payee_is_shows[0] && ll_payees[0].getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bankName2)) {
                T.show(context, "其他收款账户开户银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(bankCardNo2)) {
                T.show(context, "其他收款账户银行卡号不能为空");
                return;
            } else if (bankCardNo2.trim().length() < 16 || !checkBankCard(bankCardNo2)) {
                T.show(this, "请检查其他收款账户银行卡号");
                return;
            }
            if (TextUtils.isEmpty(payee2)) {
                T.show(context, "其他收款账户收款人不能为空");
                return;
            }
            if (bankId2 == 0) {
                T.show(context, "请上传其他收款账户银行卡照片");
                return;
            }

        }

        // Same checks for row 1: account 3, bankId3.
        if (payee_is_shows[1] && ll_payees[1].getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bankName3)) {
                T.show(context, "其他收款账户开户银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(bankCardNo3)) {
                T.show(context, "其他收款账户银行卡号不能为空");
                return;
            } else if (bankCardNo3.trim().length() < 16 || !checkBankCard(bankCardNo3)) {
                T.show(this, "请检查其他收款账户银行卡号");
                return;
            }
            if (TextUtils.isEmpty(payee3)) {
                T.show(context, "其他收款账户收款人不能为空");
                return;
            }
            if (bankId3 == 0) {
                T.show(context, "请上传其他收款账户银行卡照片");
                return;
            }

        }

        // Same checks for row 2: account 4, bankId4.
        if (payee_is_shows[2] && ll_payees[2].getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bankName4)) {
                T.show(context, "其他收款账户开户银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(bankCardNo4)) {
                T.show(context, "其他收款账户银行卡号不能为空");
                return;
            } else if (bankCardNo4.trim().length() < 16 || !checkBankCard(bankCardNo4)) {
                T.show(this, "请检查其他收款账户银行卡号");
                return;
            }
            if (TextUtils.isEmpty(payee4)) {
                T.show(context, "其他收款账户收款人不能为空");
                return;
            }
            if (bankId4 == 0) {
                T.show(context, "请上传其他收款账户银行卡照片");
                return;
            }

        }

        // Same checks for row 3: account 5, bankId5.
        if (payee_is_shows[3] && ll_payees[3].getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bankName5)) {
                T.show(context, "其他收款账户开户银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(bankCardNo5)) {
                T.show(context, "其他收款账户银行卡号不能为空");
                return;
            } else if (bankCardNo5.trim().length() < 16 || !checkBankCard(bankCardNo5)) {
                T.show(this, "请检查其他收款账户银行卡号");
                return;
            }
            if (TextUtils.isEmpty(payee5)) {
                T.show(context, "其他收款账户收款人不能为空");
                return;
            }
            if (bankId5 == 0) {
                T.show(context, "请上传其他收款账户银行卡照片");
                return;
            }

        }

        // Keys use an indexed form: receiptAccounts[0] is the default account, and
        // receiptAccounts[n] is extra row n-1, added only when that row's flag is set. The index
        // follows the row rather than a running count, so with only row 1 in use the keys are [0]
        // and [2].
        Map<String,String> params=new HashMap<>();
        params.put("name",owner_name);
        params.put("phone",owner_phone);
        // The owner type sets the type value and also decides which key names carry the number and
        // the photo id; photo ids are sent as decimal strings.
        if(isPerson){
            params.put("ownerType","PERSONAL");
            params.put("idCard",ownerNum);
            params.put("idCardPic",String.valueOf(idCardId));
        }else{
            params.put("ownerType","COMPANY");
            params.put("licenseNo",ownerNum);
            params.put("licensePic",String.valueOf(idCardId));
        }
        params.put("receiptAccounts[0].payee",payee);
        params.put("receiptAccounts[0].bankName",bankName);
        params.put("receiptAccounts[0].bankCardNo",bankCardNo);
        params.put("receiptAccounts[0].bankCardPic",String.valueOf(bankId));

        if (payee_is_shows[0]) {
            params.put("receiptAccounts[1].payee",payee2);
            params.put("receiptAccounts[1].bankName",bankName2);
            params.put("receiptAccounts[1].bankCardNo",bankCardNo2);
            params.put("receiptAccounts[1].bankCardPic",String.valueOf(bankId2));
        }
        if (payee_is_shows[1]) {
            params.put("receiptAccounts[2].payee",payee3);
            params.put("receiptAccounts[2].bankName",bankName3);
            params.put("receiptAccounts[2].bankCardNo",bankCardNo3);
            params.put("receiptAccounts[2].bankCardPic",String.valueOf(bankId3));
        }
        if (payee_is_shows[2]) {
            params.put("receiptAccounts[3].payee",payee4);
            params.put("receiptAccounts[3].bankName",bankName4);
            params.put("receiptAccounts[3].bankCardNo",bankCardNo4);
            params.put("receiptAccounts[3].bankCardPic",String.valueOf(bankId4));
        }
        if (payee_is_shows[3]) {
            params.put("receiptAccounts[4].payee",payee5);
            params.put("receiptAccounts[4].bankName",bankName5);
            params.put("receiptAccounts[4].bankCardNo",bankCardNo5);
            params.put("receiptAccounts[4].bankCardPic",String.valueOf(bankId5));
        }

        showDialog();

        // On success, the launching activity receives RESULT_OK and this screen finishes.
        // Otherwise the server message is passed to T.show and the form stays filled for another
        // try.
        OkHttpUtils.put("https://server.example/api/mobile/driver/truckOwner", params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context,getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity responseInfo) {
                cancelDialog();
                if(responseInfo.isResult()){
                    T.show(context,getString(R.string.addOwnerSuccess));
                    setResult(RESULT_OK);
                    finish();
                }else{
                    T.show(context,responseInfo.getMessage());
                }
            }
        });
    }

    /**
     * 校验银行卡卡号
     */
    public static boolean checkBankCard(String bankCard) {

        // Computes the expected check digit from every character except the last, then compares it
        // with the last character. For example, for 79927398713 the body 7992739871 gives '3',
        // which matches, so the result is true. A non-digit body yields 'N' and false. An empty
        // argument would make substring(0, -1) throw, which is why callers test for emptiness
        // first.
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCard.length() - 1));

        if (bit == 'N') {

            return false;

        }

        return bankCard.charAt(bankCard.length() - 1) == bit;

    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */

    public static char getBankCardCheckCode(String nonCheckCodeBankCard) {

        // Null, blank or non-digit input returns 'N', which checkBankCard treats as a failed
        // check.
        if (nonCheckCodeBankCard == null || nonCheckCodeBankCard.trim().length() == 0

                || !nonCheckCodeBankCard.matches("\\d+")) {

            //如果传的不是数字返回N

            return 'N';

        }

        char[] chs = nonCheckCodeBankCard.trim().toCharArray();

        int luhmSum = 0;

        // j counts positions from the right end of the body. Positions 0, 2, 4 and so on are
        // doubled, because the check digit appended after them puts them at the even places
        // counted from the right. A doubled value over 9 has its two digits added, so 8 becomes 16
        // and then 1 + 6 = 7.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {

            int k = chs[i] - '0';

            if (j % 2 == 0) {

                k *= 2;

                k = k / 10 + k % 10;

            }

            luhmSum += k;

        }

        // The check digit brings the total up to a multiple of ten: for 7992739871 the sum is 67,
        // and 10 - 7 = 3 gives '3'. A sum already divisible by ten returns '0' directly, because
        // 10 + '0' would be the character after '9'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');

    }

    /**
     * Called by the popup with the picked index: 0 switches to personal and 1 to company. Moving
     * to a different type clears the number input, the slot 1 id and its thumbnail, because that
     * single input and slot hold either the ID card or the license. Picking the current type
     * changes only the tag and the label.
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {

        @Override
        public void onChecked(int id) {
            switch (id) {
                case 0:
                    if (!isPerson) {
                        isPerson = true;
                        tv_ownerType.setText(getString(R.string.IdCardNumber));
                        tv_img_ownerType.setText("身份证照片");
                        ed_CardNum.setText("");
                        idCardId = 0;
                        img_default1.setImageDrawable(getResources().getDrawable(R.mipmap.default_img));
                        idCardId = 0;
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
                        idCardId = 0;
                    }
                    break;
            }

            // The label comes from truckOwnerTypeList, which showPopupWindow loads before the
            // popup can report a choice.
            mTruckOwnerType.setTag(id);
            mTruckOwnerType.setText(truckOwnerTypeList.get(id));
        }
    };

}
