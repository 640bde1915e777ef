/*
 * Lets a driver report a problem on a waybill: pick one of six event categories, take up to three
 * photos with the camera, upload each photo to get a server id, then post the event with those
 * ids. A tap on a photo slot sets imageType, builds that slot's file Uri and launches the camera
 * with request code 16. onActivityResult, imageProcess and the upload callback all read imageType
 * again to find the slot, so it must stay unchanged until the upload ends. The selected category
 * in type and the three photo ids are shared state that bindEventThing reads when the upload
 * button is pressed.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Screen activity that serves as its own click listener for every view wired in initView.
 */
public class UploadThingActivity extends BActivity implements View.OnClickListener {
    /**
     * Local category codes held in type, numbered 1 to 6 in screen order; bindEventThing maps them
     * to different server eventType values, for example SHIGU (2) is sent as 4 and QITA (6) as 3.
     */
    private static final int DUCHE = 1;
    private static final int SHIGU = 2;
    private static final int GUZHANG = 3;
    private static final int HUOSUN = 4;
    private static final int TIANQI = 5;
    private static final int QITA = 6;

    /**
     * The three arrays use the same order as the category codes, so category code n sits at index
     * n - 1, the index onClick passes to updateStyle.
     */
    private LinearLayout[] linearLayout = new LinearLayout[6];//点击布局
    private ImageView[] img = new ImageView[6];//布局中的图片
    private TextView[] textViews = new TextView[6];//布局中的文字

    private ImageView img_default1; //照片上传点击区域1
    private ImageView img_default2; //照片上传点击区域2
    private ImageView img_default3; //照片上传点击区域3
    private ImageView img_back; //返回按钮
    private Button btn_upload; //上传按钮

    /**
     * 0 means no category has been chosen yet, and the upload button then only shows a prompt.
     */
    private int type = 0;//上报事件类型
    /**
     * -1 means no upload has succeeded for that slot; only a successful uploadImage response sets
     * an id, and bindEventThing leaves out any id still at -1.
     */
    private long oneId = -1, twoId = -1, threeId = -1;//上传事件照片id
    /**
     * Stays -1 when the starting intent has no taskId extra, and is still sent as waybillId in
     * that case.
     */
    private long taskId;//运单id
    /**
     * Holds ONE, TWO or THREE for the photo currently being taken or uploaded, and is read again
     * after the camera returns and after the server responds.
     */
    private int imageType;//上传的照片类型
    private static final int ONE = 1; //第一张照片
    private static final int TWO = 2; //第二张照片
    private static final int THREE = 3; //第三张照片
    /**
     * Each slot's Uri is created on first use and then reused, so taking a photo again overwrites
     * the same temp file.
     */
    private Uri oneUri; //存储的照片地址
    private Uri twoUri; //存储的照片地址
    private Uri threeUri; //存储的照片地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_thing);
        // Asks for the camera permission before views are wired; the result is only logged, so
        // tapping a photo slot is not blocked by a refusal.
        checkPermission();
        initView();
    }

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

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        linearLayout[0] = (LinearLayout) findViewById(R.id.ll_traffic_jam);// 堵车
        linearLayout[1] = (LinearLayout) findViewById(R.id.ll_accident);// 车祸
        linearLayout[2] = (LinearLayout) findViewById(R.id.ll_fault);// 故障
        linearLayout[3] = (LinearLayout) findViewById(R.id.ll_damage_of_cargo);// 货损
        linearLayout[4] = (LinearLayout) findViewById(R.id.ll_weather);// 天气
        linearLayout[5] = (LinearLayout) findViewById(R.id.ll_rests);// 其他

        img[0] = (ImageView) findViewById(R.id.img_traffic_jam);
        img[1] = (ImageView) findViewById(R.id.img_accident);
        img[2] = (ImageView) findViewById(R.id.img_fault);
        img[3] = (ImageView) findViewById(R.id.img_damage_of_cargo);
        img[4] = (ImageView) findViewById(R.id.img_weather);
        img[5] = (ImageView) findViewById(R.id.img_rests);

        textViews[0] = (TextView) findViewById(R.id.tv_traffic_jam);
        textViews[1] = (TextView) findViewById(R.id.tv_accident);
        textViews[2] = (TextView) findViewById(R.id.tv_fault);
        textViews[3] = (TextView) findViewById(R.id.tv_damage_of_cargo);
        textViews[4] = (TextView) findViewById(R.id.tv_weather);
        textViews[5] = (TextView) findViewById(R.id.tv_rests);

        img_default1 = (ImageView) findViewById(R.id.img_default1); //照片上传点击区域1
        img_default2 = (ImageView) findViewById(R.id.img_default2); //照片上传点击区域2
        img_default3 = (ImageView) findViewById(R.id.img_default3); //照片上传点击区域3
        btn_upload = (Button) findViewById(R.id.btn_upload);

        // getLongExtra falls back to -1 when the extra is missing.
        if (getIntent() != null) {
            taskId = getIntent().getLongExtra("taskId", -1l);
        }
        // Each of the six category layouts must exist in the layout, or setting the listener fails
        // on a null element.
        for (LinearLayout linear : linearLayout) {
            linear.setOnClickListener(this);
        }
        img_back.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        img_default1.setOnClickListener(this);
        img_default2.setOnClickListener(this);
        img_default3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:// 返回按钮
                finish();
                break;
            // Each photo slot records its number before launching the camera, because the result
            // callback carries only request code 16 and not the slot.
            case R.id.img_default1://照片上传点击区域1
                imageType = ONE;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default2://照片上传点击区域2
                imageType = TWO;
                onClickIdentifyPhoto(imageType);
                break;
            case R.id.img_default3://照片上传点击区域3
                imageType = THREE;
                onClickIdentifyPhoto(imageType);
                break;
            // Each category tap stores the code and highlights its index, for example the accident
            // layout stores SHIGU (2) and highlights index 1.
            case R.id.ll_traffic_jam:// 堵车
                type = DUCHE;
                updateStyle(0);
                break;
            case R.id.ll_accident:// 车祸
                type = SHIGU;
                updateStyle(1);
                break;
            case R.id.ll_fault:// 故障
                type = GUZHANG;
                updateStyle(2);
                break;
            case R.id.ll_damage_of_cargo:// 货损
                type = HUOSUN;
                updateStyle(3);
                break;
            case R.id.ll_weather:// 天气
                type = TIANQI;
                updateStyle(4);
                break;
            case R.id.ll_rests:// 其他
                type = QITA;
                updateStyle(5);
                break;
            case R.id.btn_upload:// 上传按钮点击事件
                if (type == 0) {
                    T.show(context, "请选择事件类型");
                } else {
                    // Only QITA, the "other" event type, may be submitted without a first
                    // photo. Every other type needs oneId set by a successful upload.
                    if (type != QITA && oneId == -1) {
                        T.show(context, "请上传第一张照片");
                    } else {
                        bindEventThing();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks index check with the checked icon and orange text and resets every other index; a
     * value outside 0 to 5 resets all six.
     */
    public void updateStyle(int check) {
        for (int i = 0; i < linearLayout.length; i++) {
            if (check == i) {
                img[i].setImageDrawable(getResources().getDrawable(R.mipmap.cb_checked));
                textViews[i].setTextColor(getResources().getColor(R.color.orange));
            } else {
                img[i].setImageDrawable(getResources().getDrawable(R.mipmap.cb_default));
                textViews[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * The parameter here is the photo slot number (ONE to THREE), not the event category held in
     * the field of the same name.
     */
    private void onClickIdentifyPhoto(int type) {
        // Without external storage no temp file can be made, so only a message is shown and the
        // camera is not opened.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            switch (type) {
                case ONE:
                    if (oneUri == null) {
                        oneUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "exceptionOne.jpeg"));
                    }
                    // All three slots share request code 16; onActivityResult uses imageType to
                    // tell them apart.
                    capture(16, oneUri);
                    break;
                case TWO:
                    if (twoUri == null) {
                        twoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "exceptionTwo.jpeg"));
                    }
                    capture(16, twoUri);
                    break;
                case THREE:
                    if (threeUri == null) {
                        threeUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "exceptionThree.jpeg"));
                    }
                    capture(16, threeUri);
                    break;
            }
        }
    }

    public void capture(int requestCode, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 接收结果
        intent.putExtra("return-data", false);
        // EXTRA_OUTPUT makes the camera write the full image to the slot's file, which is why
        // onActivityResult ignores the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the slot's earlier photo and id as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    switch (imageType) {
                        case ONE:
                            imageProcess(oneUri);
                            break;
                        case TWO:
                            imageProcess(twoUri);
                            break;
                        case THREE:
                            imageProcess(threeUri);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Resizes the captured image, writes it back over the same slot file, and uploads that file
     * only when the save reports success; only a NullPointerException is caught and shown as a
     * failure message.
     */
    private void imageProcess(Uri uri) {
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            switch (imageType) {
                case ONE:
                    imgUri = oneUri;
                    break;
                case TWO:
                    imgUri = twoUri;
                    break;
                case THREE:
                    imgUri = threeUri;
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
     * Copies the image onto a new ARGB_8888 bitmap of the same size and draws a red 20px text
     * block below it. The block wraps at width minus 40 and starts 20px from the left and 80px
     * above the bottom; a 1080x1920 image gives wrap width 1040 and origin (20, 1840).
     */
    private Bitmap createWatermark(Bitmap bitmap, String mark) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, null);
        TextPaint p = new TextPaint();
        // 水印颜色
        p.setColor(Color.RED);
        // 水印字体大小
        p.setTextSize(20);
        // 抗锯齿
        p.setAntiAlias(true);
        // 绘制文字
        StaticLayout sl = new StaticLayout("昨夜同门云集推杯又换盏\n" + mark,
                p, bmp.getWidth() - 40, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.translate(20, bmp.getHeight() - 80);
        sl.draw(canvas);
        return bmp;
    }

    /**
     * 设置文字至画面中部
     */
    public Bitmap drawTextToCenter(Bitmap bitmap, String text) {
        // Measures the text bounds to centre it: x is (width - boundsWidth) / 2 and the baseline
        // is (height + boundsHeight) / 2. A 1000x800 image with 400x150 bounds gives x 300 and
        // baseline 475, which puts the text block roughly in the middle.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FBF1041B"));
        paint.setTextSize(200);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(bitmap, text, paint, bounds,
                (bitmap.getWidth() - bounds.width()) / 2, (bitmap.getHeight() + bounds.height()) / 2);
    }

    private Bitmap drawTextToBitmap(Bitmap bitmap, String text, Paint paint, Rect
            rect, int paddingLeft, int paddingTop) {
        // Drawing needs a mutable bitmap, so the input is copied with the same config, or with
        // ARGB_8888 when getConfig returns null.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    /**
     * 上传事件图片
     */
    public void uploadImage(Uri uri) {
        // All three slots are disabled while a photo uploads so imageType cannot change before the
        // callback uses it; both callbacks enable them again.
        showDialog();
        img_default1.setEnabled(false);
        img_default2.setEnabled(false);
        img_default3.setEnabled(false);
        // Sends the local file path of the saved, resized image.
        OkHttpUtils.uploadImg("https://api.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                img_default1.setEnabled(true);
                img_default2.setEnabled(true);
                img_default3.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                cancelDialog();
                img_default1.setEnabled(true);
                img_default2.setEnabled(true);
                img_default3.setEnabled(true);
                // On success the returned id is stored for the slot and the local file is shown in
                // that slot's ImageView.
                if (entity.isResult()) {
                    T.show(context, getString(R.string.uploadImageSuccess));
                    switch (imageType) {
                        case ONE:
                            oneId = entity.getData().getId();
                            ImageLoader.show(context, oneUri, img_default1);
                            break;
                        case TWO:
                            twoId = entity.getData().getId();
                            ImageLoader.show(context, twoUri, img_default2);
                            break;
                        case THREE:
                            threeId = entity.getData().getId();
                            ImageLoader.show(context, threeUri, img_default3);
                            break;
                    }
                } else {
                    // On a server-side failure the message is shown and the slot keeps its
                    // previous id, which is -1 if it never uploaded.
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 上传事件信息
     */
    public void bindEventThing() {
        // The body is a flat string map, so numeric ids are converted with String.valueOf.
        Map<String, String> parasm = new HashMap<>();
        parasm.put("waybillId", String.valueOf(taskId));
        // Translates the local category code into the server's eventType value; the two numberings
        // differ for every category except DUCHE.
        switch (type) {
            case DUCHE:
                parasm.put("eventType", String.valueOf(1));
                break;
            case SHIGU:
                parasm.put("eventType", String.valueOf(4));
                break;
            case GUZHANG:
                parasm.put("eventType", String.valueOf(2));
                break;
            case HUOSUN:
                parasm.put("eventType", String.valueOf(5));
                break;
            case TIANQI:
                parasm.put("eventType", String.valueOf(6));
                break;
            case QITA:
                parasm.put("eventType", String.valueOf(3));
                break;
        }
        // Each photo id goes under its own parameter name depending on its slot, and only slots
        // that uploaded successfully are sent.
        if (oneId != -1) {
            parasm.put("eventPic", String.valueOf(oneId));
        }
        if (twoId != -1) {
            parasm.put("reportPic", String.valueOf(twoId));
        }
        if (threeId != -1) {
            parasm.put("gpsTruckPic", String.valueOf(threeId));
        }
        // Disabled to stop a second submission while the request is pending; both callbacks enable
        // it again.
        btn_upload.setEnabled(false);
        OkHttpUtils.post(NetURL.UPLOADEVENTTHING, parasm, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_upload.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                btn_upload.setEnabled(true);
                if (entity.isResult()) {
                    T.show(context, "上传异常事件图片成功");
                    // Closes the screen only after the server accepts the event; on failure the
                    // choices stay so the driver can retry.
                    finish();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

}
