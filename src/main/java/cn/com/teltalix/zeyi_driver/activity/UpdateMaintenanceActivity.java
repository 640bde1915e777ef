/*
 * Edits one existing maintenance or repair record for a truck, passed in as the parcelable "data"
 * extra. initView binds the form and calls showData, which fills each field from the record and
 * rebuilds one project row per entry of its JSON content. Popups, a date picker, a city screen and
 * a photo chooser then change fields and their tags. A chosen photo is resized, saved to a temp
 * file and uploaded, and the returned id is kept for the form. submit checks the fields in a fixed
 * order, stops at the first bad one with a toast, and otherwise sends a PUT keyed by the record
 * id; on success it flags the list screen and closes.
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
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MaintenanceListData;
import cn.com.teltalix.zeyi_driver.net.bean.MaintenanceProjectPriceData;
import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.ImageChooseFragment;
import cn.com.teltalix.zeyi_driver.view.MaintenanceProjectLinearLayoutView;
import cn.com.teltalix.zeyi_driver.view.SelectPopupView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles its own view clicks and the image chooser's callbacks; the chooser reports camera or
 * gallery through onFragmentInteraction, and any result returns through onActivityResult.
 */
public class UpdateMaintenanceActivity extends BActivity implements View.OnClickListener,ImageChooseFragment.OnFragmentInteractionListener {

    private ImageView img_back;
    private TextView tv_title;
    private TextView maintenance_type;
    private TextView maintenance_time;
    private EditText mileage;
    private TextView be4S;
    private EditText remark;
    private Button submit;
    private TimePickerView pvTime;
    /**
     * Which popup is showing: 1 for the type list, 2 for the 4S list; listener reads it to decide
     * which field gets the checked index.
     */
    private int selectType;
    private ImageView img_maintenance;
    private ImageView img_add_project;
    private LinearLayout ll_project;
    private LinearLayout ll_mileage;
    private EditText cost;
    private EditText vehicle_name;

    /**
     * Project rows in the order added; each row is built with its index in this list, so the third
     * row gets index 2.
     */
    private List<MaintenanceProjectLinearLayoutView> projectViewList;
    /**
     * Rebuilt on every submit from the rows whose project and price are both non-empty; it is
     * serialized into the "content" parameter.
     */
    private List<MaintenanceProjectPriceData> projectPriceDatasList;
    /**
     * The record being edited; submit reads its id for the PUT target and its truck id for
     * truckId.
     */
    private MaintenanceListData data;

    private TextView number_title;
    private TextView number;
    private TextView license;
    private TextView license_title;
    private TextView maintenance_type_title;
    private TextView maintenance_time_title;

    private List<String> maintenanceTypeList;
    private List<String> be4SList;
    /**
     * Created on first use and reused for both lists; only its data, title and checked index
     * change per showing.
     */
    SelectPopupView pop;

    /**
     * File Uri in the temp dir that the camera writes to and that each processed image is saved to
     * before upload; it is set once, so every new photo overwrites the same file.
     */
    private Uri maintenanceUri;
    /**
     * Which image slot the chooser is serving; slot 1 is the only one handled, and it routes
     * capture, processing and the upload result to maintenanceId and img_maintenance.
     */
    private int imgType;
    /**
     * Server id of the attachment photo; 0 until the record or a successful upload supplies a
     * positive id, and submit refuses to send while it is not positive.
     */
    private long maintenanceId=0;

    private TextView city;
    private TextView city_title;
    /**
     * Parcelables from the city screen; both are cleared together when either is missing from the
     * result.
     */
    private ProvinceCity cityData;
    /**
     * Codes and names start from the record in showData and are replaced only by a complete city
     * result; submit sends all four.
     */
    private long cityCode;
    private ProvinceCity provinceData;
    private long provinceCode;
    private String provinceName;
    private String cityName;
    private TextView address_title;
    private EditText address;
    private EditText name;


    /**
     * Chooser dialog created on the first photo tap and reused after that.
     */
    private ImageChooseFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_maintenance);
        initView();
    }

    private void initView(){
        // A position in this list is used as the type tag: tag 0 shows the mileage row and is sent
        // as type 1, tag 1 hides it and is sent as type 2.
        maintenanceTypeList = Arrays.asList(getResources().getStringArray(R.array.maintenanceType));
        // Position 0 is sent as belong4s true and position 1 as false; showData sets the tag the
        // same way.
        be4SList=Arrays.asList(getResources().getStringArray(R.array.booleanType));

        projectViewList=new ArrayList<>();
        projectPriceDatasList=new ArrayList<>();

        img_back=findViewById(R.id.img_back);
        tv_title=findViewById(R.id.tv_title);
        number_title=findViewById(R.id.number_title);
        number=findViewById(R.id.number);
        license_title=findViewById(R.id.license_title);
        license=findViewById(R.id.license);
        maintenance_type_title=findViewById(R.id.maintenance_type_title);
        maintenance_type=findViewById(R.id.maintenance_type);
        maintenance_time_title=findViewById(R.id.maintenance_time_title);
        maintenance_time=findViewById(R.id.maintenance_time);
        img_add_project=findViewById(R.id.img_add_project);
        ll_project=findViewById(R.id.ll_project);
        cost=findViewById(R.id.cost);
        mileage=findViewById(R.id.mileage);
        vehicle_name=findViewById(R.id.vehicle_name);
        be4S=findViewById(R.id.be4S);
        remark=findViewById(R.id.remark);
        img_maintenance=findViewById(R.id.img_maintenance);
        submit=findViewById(R.id.submit);
        ll_mileage=findViewById(R.id.ll_mileage);
        city=findViewById(R.id.city);
        city_title=findViewById(R.id.city_title);
        address_title=findViewById(R.id.address_title);
        address=findViewById(R.id.address);
        name=findViewById(R.id.name);

        // -1 marks no choice yet; submit rejects it, and onClick casts this tag to Integer, so it
        // has to be set before any tap.
        be4S.setTag(-1);

        if(getIntent()!=null){
            data=getIntent().getParcelableExtra("data");
            showData();
        }

        img_back.setOnClickListener(this);
        maintenance_type.setOnClickListener(this);
        maintenance_time.setOnClickListener(this);
        img_add_project.setOnClickListener(this);
        be4S.setOnClickListener(this);
        img_maintenance.setOnClickListener(this);
        submit.setOnClickListener(this);
        city.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tags carry the selection state: maintenance_time holds a Date, maintenance_type and be4S
        // hold an Integer index, and these cases cast them accordingly.
        switch (v.getId()){

            case R.id.img_back:
                finish();
                break;

            case R.id.submit:
                submit();
                break;

            case R.id.maintenance_time:
                closeKeyboard();
                showTimePicker((Date)maintenance_time.getTag());
                break;

            case R.id.maintenance_type:
                closeKeyboard();
                showPopupWindow(1,(Integer)maintenance_type.getTag());
                break;

            case R.id.img_add_project:
                addProject();
                break;

            case R.id.be4S:
                closeKeyboard();
                showPopupWindow(2,(Integer)be4S.getTag());
                break;

            case R.id.city:
                Intent intent = new Intent(context, SelectCityActivity.class);
                // Request code 16 is matched in onActivityResult, which reads the "provinceData"
                // and "provinceCity" extras.
                startActivityForResult(intent, 16);
                break;

            case R.id.img_maintenance:
                closeKeyboard();
                // Slot 1 is the only image slot; it picks the maintenanceUri file.
                onClickIdentifyPhoto(1);
                break;
        }
    }

    private void showData(){

        // A missing record or an id of 0 fills nothing and shows the data-failed toast instead.
        if(data!=null&&data.getId()!=0){
            String typeStr="";
            // Server type 1 becomes tag 0 with the mileage row shown, type 2 becomes tag 1 with it
            // hidden; any other value leaves the type tag unset.
            switch (data.getType()){
                case 1:
                    typeStr="保养";
                    maintenance_type.setText("保养");
                    maintenance_type.setTag(0);
                    ll_mileage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    typeStr="维修";
                    maintenance_type.setText("维修");
                    maintenance_type.setTag(1);
                    ll_mileage.setVisibility(View.GONE);
                    break;
            }

            tv_title.setText("编辑自营车"+typeStr+"记录");
            number_title.setText(typeStr+"单号");
            license_title.setText(typeStr+"车辆");
            maintenance_time_title.setText(typeStr+"日期");
            city_title.setText(typeStr+"城市");
            address_title.setText(typeStr+"地址");

            if(!TextUtils.isEmpty(data.getMaintenanceNo()))
                number.setText(data.getMaintenanceNo());

            if(!TextUtils.isEmpty(data.getLicense()))
                license.setText(data.getLicense());

            if(!TextUtils.isEmpty(data.getOccurrenceDate()))
                maintenance_time.setText(data.getOccurrenceDate().substring(0,10));

            // Filled for both types, even though the row is hidden for repairs; a mileage of 0
            // shows as "0".
            mileage.setText(String.valueOf(data.getMileage()));

            // Yes maps to tag 0 and no to tag 1, the same indices be4SList and submit use.
            if(data.isBelong4s()){
                be4S.setText("是");
                be4S.setTag(0);
            }else {
                be4S.setText("否");
                be4S.setTag(1);
            }

            if(!TextUtils.isEmpty(data.getTruckManager()))
                vehicle_name.setText(data.getTruckManager());


            if(!TextUtils.isEmpty(data.getRemark()))
                remark.setText(data.getRemark());

            // Only a positive attachment id is kept, so a record with no photo leaves
            // maintenanceId at 0 and submit will ask for an upload.
            if(data.getAttachmentId()>0){
                maintenanceId=data.getAttachmentId();
                ImageLoader.show(context, NetURL.getImageUrl(data.getAttachmentId(),true),img_maintenance);
            }

            if(!TextUtils.isEmpty(data.getContent())){
                // content is a JSON array of project and price objects; each element becomes one
                // prefilled row through setProject, in array order.
                List<MaintenanceProjectPriceData> lists= new Gson().fromJson(data.getContent(), new TypeToken<ArrayList<MaintenanceProjectPriceData>>() {
                }.getType());
                if(lists!=null&&lists.size()>0){

                    for (int i=0;i<lists.size();i++){
                        setProject(lists.get(i).getProject(),lists.get(i).getPrice());
                    }
                }
            }

            // The combined "province city" text and the names are set only when both names are
            // present.
            if(!TextUtils.isEmpty(data.getProvince())&&!TextUtils.isEmpty(data.getCity())){
                city.setText(data.getProvince()+" "+data.getCity());
                provinceName=data.getProvince();
                cityName=data.getCity();
            }

            // Codes are copied even when the names were empty, and are sent as they are unless the
            // city screen replaces them.
            provinceCode=data.getProvinceCode();
            cityCode=data.getCityCode();

            if(!TextUtils.isEmpty(data.getAddress()))
                address.setText(data.getAddress());


            if(!TextUtils.isEmpty(data.getRepairPeople()))
                name.setText(data.getRepairPeople());

        }else {
            T.show(context,getString(R.string.dataGainFailed));
        }

    }


    private void addProject(){
        // The new row gets the current row count as its index, is attached to the container, then
        // initialised and tracked.
        MaintenanceProjectLinearLayoutView linearLayout = new MaintenanceProjectLinearLayoutView(context,projectViewList.size());
        ll_project.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.initView();
        projectViewList.add(linearLayout);
    }

    /**
     * Same steps as addProject, then fills the row's project and price text; used when rebuilding
     * rows from the record's content.
     */
    private void setProject(String projectStr,String priceStr){
        MaintenanceProjectLinearLayoutView linearLayout = new MaintenanceProjectLinearLayoutView(context,projectViewList.size());
        ll_project.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.initView();
        linearLayout.setProject(projectStr);
        linearLayout.setPrice(priceStr);
        projectViewList.add(linearLayout);
    }



    /**
     * checkId is the index to show as checked, -1 when nothing has been chosen; selectType is set
     * before showing so the listener knows which field to update.
     */
    public void showPopupWindow(int type,int checkId) {
        if (pop == null){
            pop = new SelectPopupView(this);
            pop.init();
            pop.setListener(listener);
        }
        selectType=type;
        switch (type){
            case 1:
                pop.setData(maintenanceTypeList,"请选择保养类型",checkId);
                break;

            case 2:
                pop.setData(be4SList,"请选择是否4S",checkId);
                break;
        }
        // Shown at the bottom, anchored on the root view ll_all.
        pop.showAtLocation((View) findViewById(R.id.ll_all), Gravity.BOTTOM, 0, 0);
    }



    /**
     * The picker is built once; each call sets the start date from the field's Date tag and
     * installs a fresh select listener.
     */
    public void showTimePicker(Date date){
        if(pvTime==null){
            pvTime=new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTitle("请选择保养日期");
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
        }
        pvTime.setTime(date);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Storing the Date as the tag lets the next opening start from it, and the text
                // uses yyyy-MM-dd, the form submit sends as occurrenceDate.
                maintenance_time.setTag(date);
                maintenance_time.setText(DateCompute.getDate(date,"yyyy-MM-dd"));
            }
        });
        pvTime.show();
    }


    /**
     * 监听 点击 事件
     */
    public SelectPopupView.OnCheckedListener listener = new SelectPopupView.OnCheckedListener() {
        // checkedId is a list index; for the type list, index 0 shows the mileage row and any
        // other index hides it.
        @Override
        public void onChecked(int checkedId) {

            switch (selectType){
                case 1:
                    maintenance_type.setTag(checkedId);
                    maintenance_type.setText(maintenanceTypeList.get(checkedId));
                    ll_mileage.setVisibility(checkedId==0?View.VISIBLE:View.GONE);
                    break;

                case 2:
                    be4S.setTag(checkedId);
                    be4S.setText(be4SList.get(checkedId));
                    break;
            }
        }
    };

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled pick leaves every field
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    if (data != null) {
                        provinceData = data.getParcelableExtra("provinceData");
                        cityData = data.getParcelableExtra("provinceCity");
                    }
                    // Both parcelables have to be present; otherwise both are cleared, and the
                    // stored codes, names and city text stay as they were.
                    if (provinceData == null || cityData == null) {
                        T.show(context, "数据获取失败，请重新选择");
                        provinceData=null;
                        cityData=null;
                    } else {

                        provinceCode=provinceData.getCode();
                        provinceName=provinceData.getName();
                        cityCode=cityData.getCode();
                        cityName=cityData.getName();
                        city.setText(provinceData.getName() + " " + cityData.getName());
                    }
                    break;

                case 20:
                    // Code 20 is the gallery pick; the chosen image's Uri comes in the result
                    // Intent.
                    imageProcess(data.getData());
                    break;

                case 30:
                    // Code 30 is the capture; the image is expected in the slot's file Uri, so
                    // processing reads maintenanceUri instead of the Intent.
                    switch (imgType) {
                        case 1:
                            imageProcess(maintenanceUri);
                            break;
                    }
                    break;


            }
        }
    }




    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so at most
     * one message shows per tap and nothing is sent until all pass.
     */
    private void submit(){

        String maintenceTypeStr=maintenance_type.getText().toString().trim();
        // Empty text or tag -1 both mean no type chosen.
        if(TextUtils.isEmpty(maintenceTypeStr)||(Integer)maintenance_type.getTag()==-1){
            T.show(context,"请选择保养类型");
            return;
        }

        String maintenanceTimeStr=maintenance_time.getText().toString().trim();
        if(TextUtils.isEmpty(maintenanceTimeStr)){
            T.show(context,"保养日期不能为空");
            return;
        }

        // Cleared first so that repeated taps do not stack duplicate entries.
        if(projectPriceDatasList!=null&&projectPriceDatasList.size()>0){
            projectPriceDatasList.clear();
        }

        for (int i=0;i<projectViewList.size();i++){

            // Rows with either field empty are skipped without a message; three rows with one
            // price missing give two entries.
            if(!TextUtils.isEmpty(projectViewList.get(i).getProject())&&!TextUtils.isEmpty(projectViewList.get(i).getPrice())){
                projectPriceDatasList.add(new MaintenanceProjectPriceData(projectViewList.get(i).getProject(),projectViewList.get(i).getPrice()));
            }

        }


        if(projectPriceDatasList==null||projectPriceDatasList.size()==0){
            T.show(context,"请填写至少一项项目和费用");
            return;
        }

        // Produces the same JSON array shape that showData parses back into rows.
        String contentStr= new Gson().toJson(projectPriceDatasList);

        // The total cost is summed from the kept rows. For example, prices "120" and "35.5" give
        // 155.5, sent as "155.5". A price that is not a number, such as ".", shows the projects
        // message and sends nothing.
        float cost=0;
        try {
            for (int i=0;i<projectPriceDatasList.size();i++){
                cost+=Float.parseFloat(projectPriceDatasList.get(i).getPrice());
            }
        } catch (NumberFormatException e) {
            T.show(context,"请填写至少一项项目和费用");
            return;
        }


        String mileageStr=mileage.getText().toString().trim();
        // Mileage is required only for tag 0, the type whose mileage row is shown.
        if((Integer)maintenance_type.getTag()==0&&TextUtils.isEmpty(mileageStr)){
            T.show(context,"里程不能为空");
            return;
        }

        String vehicleNameStr=vehicle_name.getText().toString().trim();
        if(TextUtils.isEmpty(vehicleNameStr)){
            T.show(context,"车管名称不能为空");
            return;
        }

        if(TextUtils.isEmpty(be4S.getText().toString().trim())||(Integer)be4S.getTag()==-1){
            T.show(context,"请选择是否4S");
            return;
        }

        if(TextUtils.isEmpty(city.getText().toString().trim())){
            T.show(context,"请选择维修城市");
            return;
        }

        String addressStr=address.getText().toString().trim();
        if(TextUtils.isEmpty(addressStr)){
            T.show(context,"请输入维修地址");
            return;
        }

        String nameStr=name.getText().toString().trim();
        if(TextUtils.isEmpty(nameStr)){
            T.show(context,"请输入送修人");
            return;
        }

        String remarkStr=remark.getText().toString().trim();
        if(TextUtils.isEmpty(remarkStr)){
            T.show(context,"备注不能为空");
            return;
        }

        // A positive attachment id is required, whether from the record or from a successful
        // upload.
        if(maintenanceId<=0){
            T.show(context,"请上传附件照片");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("truckId",String.valueOf(data.getTruck().getId()));
        // Tag 0 becomes "1" and tag 1 becomes "2", the reverse of the mapping in showData.
        param.put("type",String.valueOf((Integer)maintenance_type.getTag()+1));
        param.put("content",contentStr);
        param.put("occurrenceDate",maintenanceTimeStr);
        param.put("cost",String.valueOf(cost));

        if((Integer)maintenance_type.getTag()==0){
            param.put("mileage",mileageStr);
        }else {
            // Tag 1 always sends "0", ignoring any text left in the hidden mileage field.
            param.put("mileage",String.valueOf(0));
        }

        param.put("truckManager",vehicleNameStr);

        // Tag -1 was rejected above, so one of the two cases always applies here.
        switch ((Integer)be4S.getTag()){
            case 0:
                param.put("belong4s",String.valueOf(true));
                break;
            case 1:
                param.put("belong4s",String.valueOf(false));
                break;
        }

        param.put("remark",remarkStr);
        param.put("attachmentId",String.valueOf(maintenanceId));

        param.put("province",provinceName);
        param.put("provinceCode",String.valueOf(provinceCode));
        param.put("city",cityName);
        param.put("cityCode",String.valueOf(cityCode));
        param.put("address",addressStr);
        param.put("repairPeople",nameStr);
        // The progress dialog is cancelled in both callbacks before anything else happens.
        showDialog();
        OkHttpUtils.put("https://api.example/api/mobile/driver/truck/maintenance/"+data.getId(), param,new OkHttpUtils.JsonCallback<BaseEntity>(){
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context,getString(R.string.request_failed));

            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {

                cancelDialog();
                if(entity.isResult()){
                    // The success toast wording follows the type tag that was sent.
                    switch ((Integer)maintenance_type.getTag()){
                        case 0:
                            T.show(context,"编辑保养记录成功");
                            break;
                        case 1:
                            T.show(context,"编辑维修记录成功");
                            break;
                    }

                    // Sets a static flag on MaintenanceListActivity, returns RESULT_OK to the
                    // caller and closes this screen.
                    MaintenanceListActivity.isRefreshed =true;
                    setResult(RESULT_OK);
                    finish();

                }else {
                    T.show(context,entity.getMessage());
                }
            }
        });

    }

    /**
     * imgType is set only after the SD card check passes, so with no card the dialog is not shown
     * and the previous slot is kept.
     */
    private void onClickIdentifyPhoto(int type) {
        if (mFragment == null) {
            mFragment = new ImageChooseFragment();
        }

        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
            return;
        }

        imgType = type;
        switch (type) {
            case 1:
                if (maintenanceUri == null) {
                    // The camera target is maintenance.jpeg in the temp dir; the Uri is built once
                    // and reused for later photos.
                    maintenanceUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "maintenance.jpeg"));
                }
                break;
        }

        mFragment.show(getFragmentManager(), "Choose");
    }

    @Override
    public void onFragmentInteraction(int type, ImageChooseFragment mImageChoose) {
        switch (type) {
            case 1:
                switch (imgType) {
                    case 1:
                        mImageChoose.capture(30, maintenanceUri);
                        break;
                }
                break;


            case 2:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 20);
                break;

        }

    }


    /**
     * Resizes the image, writes it to the slot's file, and uploads that file only if the save
     * succeeded. A NullPointerException on the way (an unreadable image) uploads nothing and asks
     * for another choice.
     */
    private void imageProcess(Uri uri) {
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            // Whatever the source, the resized bitmap is written to the slot's file, so both a
            // gallery pick and a capture upload that same file.
            switch (imgType) {
                case 1:
                    imgUri = maintenanceUri;
                    break;
            }
            // A failed save uploads nothing and shows no message.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.selectFailedAlainSelect));
        }
    }

    /**
     * The upload sends the file at the Uri's path; on success the returned id becomes the slot's
     * attachment id.
     */
    public void uploadImage(final Uri uri) {

        showDialog();
        // getPath works here because the Uri was built from a File.
        OkHttpUtils.uploadImg("https://api.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {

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
                    switch (imgType) {
                        case 1:
                            // Replaces any earlier id, so only the latest upload is sent as
                            // attachmentId.
                            maintenanceId = entity.getData().getId();
                            // Shows the local saved file from maintenanceUri, not a copy loaded
                            // back from the server.
                            ImageLoader.show(context, maintenanceUri, img_maintenance);
                            break;
                    }

                } else {
                    T.show(context, entity.getMessage());
                }

            }
        });

    }

}
