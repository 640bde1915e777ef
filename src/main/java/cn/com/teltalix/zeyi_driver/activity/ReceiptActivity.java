/*
 * Lets a driver submit the return receipt for the waybill passed in the launching intent under
 * "task", either by express courier with an uploaded photo or by self-delivery. On start it
 * requests camera permission, binds the views, defaults to express mode and fetches the receipt
 * receiver's name and phone for the task's org. A photo goes from the image tap through
 * ImageChooseFragment to the camera or gallery, back through onActivityResult to imageProcess,
 * which writes it into the receiptUri file and uploads it. A successful upload stores the server
 * id in receiptId, which submit must have in express mode before it posts the receipt and closes
 * with RESULT_OK.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.GetOrgInfoEntity;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 回单界面
 */

public class ReceiptActivity extends BActivity implements View.OnClickListener, ImageChooseFragment.OnFragmentInteractionListener {
    private ImageView img_back, img_receipt, img_kuaidi, img_zisong;
    private TextView kuaidi, zisong, hint;
    private Button submit;
    private ImageChooseFragment mFragment;
    private EditText ed_receipt_num1, ed_receipt_num2, ed_name, ed_number;
    private LinearLayout ll_kuaidi, ll_zisong, ll_name, ll_num;
    private RelativeLayout rl_photo;
    private TextView tv_receive_name, tv_receive_phone, tv_receive_address;

    /**
     * Fixed temp-file target for both camera output and the resized image to upload, created on
     * the first image tap and reused afterwards, so each new photo overwrites the previous file.
     */
    private Uri receiptUri;
    /**
     * Server id of the uploaded receipt image; -1 means nothing has been uploaded yet, and submit
     * refuses express mode while it is -1.
     */
    private long receiptId = -1;

    /**
     * Waybill read from the intent; submit reads its id, which is safe only because the click
     * listeners are attached after the task has been checked.
     */
    private Task task;
    /**
     * True for express mode (receiptType 0), false for self-delivery (receiptType 1); only
     * updateShow changes it.
     */
    private boolean isKuai = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // The request is not awaited, so the view setup below runs while the permission prompt may
        // still be showing.
        checkPermission();
        initView();
    }

    /**
     * Builds a PermissionUtil into the inherited permissionUtil field and asks for CAMERA; both
     * callbacks only log, so a denial does not stop the screen and only later camera use is
     * affected.
     */
    private void checkPermission(int... commandCode) {
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... strings) {
                Logger.d("授权成功");
            }

            @Override
            public void doAfterDenied(String... strings) {
                Logger.d("授权失败");
            }
        }, Manifest.permission.CAMERA);
    }

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_kuaidi = (ImageView) findViewById(R.id.img_kuaidi);
        img_zisong = (ImageView) findViewById(R.id.img_zisong);

        kuaidi = (TextView) findViewById(R.id.kuaidi);
        zisong = (TextView) findViewById(R.id.zisong);

        ed_receipt_num1 = (EditText) findViewById(R.id.ed_receipt_num1);
        ed_receipt_num2 = (EditText) findViewById(R.id.ed_receipt_num2);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_number = (EditText) findViewById(R.id.ed_number);
        img_receipt = (ImageView) findViewById(R.id.img_receipt);
        hint = (TextView) findViewById(R.id.hint);

        submit = (Button) findViewById(R.id.submit);

        ll_kuaidi = (LinearLayout) findViewById(R.id.ll_kuaidi);
        ll_zisong = (LinearLayout) findViewById(R.id.ll_zisong);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_num = (LinearLayout) findViewById(R.id.ll_num);

        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        tv_receive_name = (TextView) findViewById(R.id.tv_receive_name);
        tv_receive_phone = (TextView) findViewById(R.id.tv_receive_phone);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);


        // Selects express mode before the task is checked, so the express rows and photo area are
        // shown even if loading the task fails.
        updateShow(0);

        if (getIntent() != null) {
            task = getIntent().getParcelableExtra("task");
            // A missing task or a non-positive id shows an error and returns early, which also
            // skips attaching every click listener below, so no button responds, not even back.
            if (task == null || task.getId() <= 0) {
                T.show(context, getString(R.string.dataGainFailed));
                return;
            }
            tv_receive_address.setText(task.getOrg().getAddress());
            // The address comes from the parceled task, while receiver name and phone need a
            // network lookup by the org id.
            getOrgInfo(task.getOrg().getId());
        }

        img_back.setOnClickListener(this);
        ll_kuaidi.setOnClickListener(this);
        ll_zisong.setOnClickListener(this);
        img_receipt.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    /**
     * Fetches org info and fills the receiver name and phone, writing the "no" string when a value
     * is empty; a null data object leaves both views as they were, and a false result shows the
     * server message.
     */
    private void getOrgInfo(long id) {
        OkHttpUtils.get(NetURL.getOrgInfo(id), null, new OkHttpUtils.JsonCallback<GetOrgInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetOrgInfoEntity entity) {
                if (entity.isResult()) {
                    if (entity.getData() != null) {
                        if (!TextUtils.isEmpty(entity.getData().getReceiptReceiver())) {
                            tv_receive_name.setText(entity.getData().getReceiptReceiver());
                        } else {
                            tv_receive_name.setText(getString(R.string.no));
                        }
                        if (!TextUtils.isEmpty(entity.getData().getReceiptReceiverPhone())) {
                            tv_receive_phone.setText(entity.getData().getReceiptReceiverPhone());
                        } else {
                            tv_receive_phone.setText(getString(R.string.no));
                        }
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.ll_kuaidi:
                updateShow(0);
                break;
            case R.id.ll_zisong:
                updateShow(1);
                break;
            case R.id.img_receipt:
                onClickIdentifyPhoto();
                break;
            default:
                break;
        }
    }


    /**
     * 0 快递 1 自送
     */
    public void updateShow(int type) {
        switch (type) {
            case 0:
                isKuai = true;
                img_kuaidi.setImageDrawable(getResources().getDrawable(R.mipmap.cb_checked));
                img_zisong.setImageDrawable(getResources().getDrawable(R.mipmap.cb_default));
                kuaidi.setTextColor(getResources().getColor(R.color.orange));
                zisong.setTextColor(getResources().getColor(R.color.black));

                ll_name.setVisibility(View.VISIBLE);
                ll_num.setVisibility(View.VISIBLE);
                findViewById(R.id.v1).setVisibility(View.VISIBLE);
                findViewById(R.id.v2).setVisibility(View.VISIBLE);
                rl_photo.setVisibility(View.VISIBLE);
                break;
            case 1:
                isKuai = false;
                img_zisong.setImageDrawable(getResources().getDrawable(R.mipmap.cb_checked));
                img_kuaidi.setImageDrawable(getResources().getDrawable(R.mipmap.cb_default));
                kuaidi.setTextColor(getResources().getColor(R.color.black));
                zisong.setTextColor(getResources().getColor(R.color.orange));

                ll_name.setVisibility(View.GONE);
                ll_num.setVisibility(View.GONE);
                findViewById(R.id.v1).setVisibility(View.GONE);
                findViewById(R.id.v2).setVisibility(View.GONE);
                rl_photo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 选择回单图片
     */
    private void onClickIdentifyPhoto() {
        // The chooser fragment is built once and reused for every tap.
        if (null == mFragment) {
            mFragment = new ImageChooseFragment();
        }
        // Photos are stored as a file in the temp dir on the SD card, so without one the chooser
        // is not opened at all.
        if (SDCardUtils.isExistSDCard()) {
            if (null == receiptUri) {
                receiptUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "receipt" + ".jpeg"));
            }
            mFragment.show(getFragmentManager(), "Choose");
        } else {
            T.show(this, getString(R.string.uninstalled_sdcard));
        }
    }

    @Override
    public void onFragmentInteraction(final int type, final ImageChooseFragment mImageChoose) {
        switch (type) {
            case 1:// 拍照
                mImageChoose.capture(30, receiptUri);
                break;
            case 2:// 相册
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
        // Cancelled or failed results are ignored, so the previous image and receiptId stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30: // 相机
                    imageProcess(receiptUri);
                    break;
                case 20:    //相册
                    // A gallery result needs the returned intent's data; a camera result does not,
                    // because its output was already written to receiptUri.
                    imageProcess(data.getData());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 对拍照或相册回调的数据进行操作 Uri 不能为空
     *
     * @param uri uri
     */
    private void imageProcess(Uri uri) {
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            // The saved target is always the shared receiptUri, not the source uri, so a gallery
            // pick is copied into the temp file before it is uploaded.
            Uri mUri = receiptUri;
            if (BitmapHelper.saveBitmap(mUri, bitmap)) {
                uploadImage(mUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    //回单图片上传
    public void uploadImage(Uri uri) {
        showDialog();
        OkHttpUtils.uploadImg("https://driver-app.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {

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
                    // A later successful upload replaces this id, so submit always sends the most
                    // recent photo.
                    receiptId = entity.getData().getId();
                    ImageLoader.show(context, receiptUri, img_receipt);
                    hint.setVisibility(View.GONE);
                } else {
                    T.show(context, entity.getMessage());
                }

            }
        });
    }

    /**
     * Builds the form: waybillId, expressNum and receiptNum are always sent, even when empty; in
     * express mode a missing upload stops submission, receiptType becomes "0", express and
     * expressNo are added only when typed, and expressPic carries receiptId; self-delivery sends
     * receiptType "1" only.
     */
    public void submit() {
        String expressNum = ed_receipt_num1.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("waybillId", String.valueOf(task.getId()));
        String receipNum = ed_receipt_num2.getText().toString().trim();
        params.put("expressNum", expressNum);
        params.put("receiptNum", receipNum);
        if (isKuai) {
            String kuaidi = ed_name.getText().toString().trim();
            String number = ed_number.getText().toString().trim();
            if (receiptId == -1) {
                T.show(context, "请上传快递图片");
                return;
            }
            params.put("receiptType", String.valueOf(0));
            if (!TextUtils.isEmpty(kuaidi)) {
                params.put("express", kuaidi);
            }
            if (!TextUtils.isEmpty(number)) {
                params.put("expressNo", number);
            }
            params.put("expressPic", String.valueOf(receiptId));
        } else {
            params.put("receiptType", String.valueOf(1));
        }

        showDialog();
        OkHttpUtils.post(NetURL.RECEIRT, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    T.show(context, "回单成功");
                    // RESULT_OK tells the launching screen the receipt went through before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


}
