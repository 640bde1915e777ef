/*
 * Shows one waybill to a driver and moves it through its stations. The Task comes in as a
 * Parcelable extra, showData paints route and status, and getTaskNode loads the per-station node
 * list that sets the main button. Pressing that button runs isUpload, which picks the next step
 * (dock, leave, or enter the next station) and confirms it in a dialog. Leaving the origin and
 * entering the destination first need a photo, which is captured, shrunk, uploaded, bound to the
 * waybill and only then reported through updateNoteType. Each successful report updates task and
 * taskNodes locally and repaints.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.TaskFragment;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.net.bean.SiteList;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.net.bean.TaskNode;
import cn.com.teltalix.zeyi_driver.net.bean.TaskNodeEntity;
import cn.com.teltalix.zeyi_driver.net.bean.UploadImageEntity;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.BitmapHelper;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements OnClickListener itself so one switch in onClick routes every tappable view; the state
 * shared across the asynchronous network callbacks is task, taskNodes, imgType, permissiosType and
 * the two photo Uris.
 */
public class TruckCarTaskInfoActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back, img_task_type, img_end_city, img_road_city1, img_road_city2, img_start_city, phone, location;
    private Button btn_type,btn_load_thing, receipt;
    private TextView tv_task_num, tv_task_zeyi, tv_line_name, tv_task_remak, tv_bind_trailer;
    /**
     * The waybill on screen, read from the intent in initView; after each successful report its
     * currentSiteOrder, waybillStatus, times and photo ids are changed in place so showData can
     * repaint without a new fetch.
     */
    private Task task;
    /**
     * Per-station progress from the server, kept in the order returned; index 0 is treated as the
     * origin and the last index as the destination throughout. It starts as an empty list so the
     * btn_type handler can tell the first fetch has not arrived yet.
     */
    private List<TaskNode> taskNodes;
    private TextView predict_time,yet_time,end_time,tv_end_city, tv_road_city1, tv_road_city2, tv_start_city, tv_start_address, tv_end_address;
    private View v1, v2, v3;
    private RelativeLayout rl_btn;
    /**
     * Remembers which photo the user confirmed when the camera permission still had to be
     * requested, so the grant callback in checkPermission resumes that same capture; holds
     * IMGDEPARTUREPHOTO or IMGSIGNPHOTO.
     */
    private int permissiosType;//内部标识，用来判断权限类型
    /**
     * Set just before each capture and read again in onActivityResult, imageProcess and the
     * uploadImage callback to choose which Uri to process and which bind call to make, so it must
     * stay unchanged until the upload chain finishes.
     */
    private int imgType;//回单照片类型
    /**
     * Created on the first departure capture and then reused, so every retake writes over the same
     * file.
     */
    private Uri departurePhotoUri;//发车照片文件
    private Uri signPhotoUri;//到达照片文件
    /**
     * Values for imgType and permissiosType only; the camera itself is always started with request
     * code 10, and these two tell the kinds apart afterwards.
     */
    private final static int IMGDEPARTUREPHOTO=1;//发车回单
    private final static int IMGSIGNPHOTO=2;//到达回单

    /**
     * The layout must be inflated before initView, since initView looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_car_task_info);
        initView();
    }

    /**
     * Binds views, then reads the Task extra; the screen is painted and nodes fetched only when
     * the task is present, while the click listeners are attached either way.
     */
    public void initView() {
        // An empty list rather than null, so the size check in the btn_type case works before
        // getTaskNode has returned.
        taskNodes=new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_task_type = (ImageView) findViewById(R.id.img_task_type);
        img_end_city = (ImageView) findViewById(R.id.img_end_city);
        img_road_city1 = (ImageView) findViewById(R.id.img_road_city1);
        img_road_city2 = (ImageView) findViewById(R.id.img_road_city2);
        img_start_city = (ImageView) findViewById(R.id.img_start_city);
        phone = (ImageView) findViewById(R.id.phone);
        location = (ImageView) findViewById(R.id.location);

        predict_time= (TextView) findViewById(R.id.predict_time);
        yet_time= (TextView) findViewById(R.id.yet_time);
        end_time= (TextView) findViewById(R.id.end_time);
        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        tv_road_city1 = (TextView) findViewById(R.id.tv_road_city1);
        tv_road_city2 = (TextView) findViewById(R.id.tv_road_city2);
        tv_start_city = (TextView) findViewById(R.id.tv_start_city);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        btn_type = (Button) findViewById(R.id.btn_type);
        btn_load_thing = (Button) findViewById(R.id.btn_load_thing);
        receipt = (Button) findViewById(R.id.receipt);
        rl_btn= (RelativeLayout) findViewById(R.id.rl_btn);
        tv_task_num= (TextView) findViewById(R.id.tv_task_num);
        tv_task_zeyi= (TextView) findViewById(R.id.tv_task_zeyi);
        tv_line_name= (TextView) findViewById(R.id.tv_line_name);
        tv_start_address= (TextView) findViewById(R.id.tv_start_address);
        tv_end_address= (TextView) findViewById(R.id.tv_end_address);
        tv_task_remak= (TextView) findViewById(R.id.tv_task_remak);
        tv_bind_trailer= (TextView) findViewById(R.id.tv_bind_trailer);
        if (getIntent() != null) {
            task = getIntent().getParcelableExtra("task");
            // showData needs the task's route and org to be set; getTaskNode(true) fetches nodes
            // only to label the button and does not open the next-step dialog.
            if (task != null) {
                 showData(task);
                 getTaskNode(true);
            }
        }

        // Listeners go on after the fetch has started; because the fetch is asynchronous a tap can
        // arrive before taskNodes is filled, which the btn_type case handles by fetching again.
        img_back.setOnClickListener(this);
        phone.setOnClickListener(this);
        location.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_load_thing.setOnClickListener(this);
        receipt.setOnClickListener(this);
        tv_bind_trailer.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every clickable view; each case except back reads task.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.phone:
                // ACTION_DIAL opens the dialer with the partner's number filled in and places no
                // call by itself, so no call permission is requested here.
                Uri uri= Uri.parse("tel:"+task.getPartner().getTel());
                Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                context.startActivity(intent);
                break;
            case R.id.location:
                // Status 30 is the in-transit state (the toast in the btn_load_thing case says
                // events can only be reported in transit), so the map track runs from departure
                // time with no end; above 30 the trip is over and the track is bounded by sign
                // time; below 30 the truck has not left.
                if(task.getWaybillStatus()==30){
                    Intent intent1=new Intent(context,ShowMapActivity.class);
                    intent1.putExtra("truckId",task.getTruckId());
                    intent1.putExtra("isTask",true);
                    intent1.putExtra("isEnd",false);
                    intent1.putExtra("start",task.getDepartureTime());
                    startActivity(intent1);
                }else if(task.getWaybillStatus()>30){
                    Intent intent1=new Intent(context,ShowMapActivity.class);
                    intent1.putExtra("truckId",task.getTruckId());
                    intent1.putExtra("isTask",true);
                    intent1.putExtra("isEnd",true);
                    intent1.putExtra("start",task.getDepartureTime());
                    intent1.putExtra("end",task.getSignTime());
                    startActivity(intent1);
                }else{
                    T.show(context,"运单还未开始，暂无位置信息");
                }
                break;
            case R.id.btn_type:
                // When the first fetch has not returned or returned nothing, fetch again with
                // isFrist false so the callback opens the next-step dialog itself; otherwise
                // decide at once from the cached nodes.
                if(taskNodes==null||taskNodes.size()==0){
                    getTaskNode(false);
                }else{
                    isUpload(taskNodes);
                }
                break;
            case R.id.btn_load_thing:
                 // Incident reports are accepted only while the waybill is in transit (status 30).
                 if(task.getWaybillStatus()==30){
                     Intent  intent2 = new Intent(context, UploadThingActivity.class);
                     intent2.putExtra("taskId", task.getId());
                     startActivity(intent2);
                 }else{
                     T.show(context,"运单不是在途状态，不能上报事件");
                 }
                break;
            case R.id.receipt:
                // Request code 0; a RESULT_OK return flags the task list for refresh and closes
                // this screen in onActivityResult.
                Intent  intent1 = new Intent(context, ReceiptActivity.class);
                intent1.putExtra("task", task);
                startActivityForResult(intent1,0);
                break;
            case R.id.tv_bind_trailer:
                // Request code 153 is matched in onActivityResult; the route id is read from
                // task.getRoute(). showData hides this view once the trip has started, when the
                // waybill is voided, or when the route does not allow swapping trailers.
                Intent  intent3 = new Intent(context, TaskBindTrailerActiviy.class);
                intent3.putExtra("truckId", task.getTruckId());
                intent3.putExtra("routeId", task.getRoute().getId());
                startActivityForResult(intent3, 153);
                break;
        }
    }

    /**
     * Chooses the next station action from task.getCurrentSiteOrder(), the matching node's
     * inStation and outStation flags, and whether the departure or sign photo id is already set,
     * then shows a confirm dialog whose OK either reports the node (type 1 entering, type 2
     * leaving) or starts the photo flow. Only lists of 2, 3 or 4 nodes have branches; other sizes
     * get no dialog unless the current order is 0. Example: 3 nodes, current equals node 1's
     * order, node 1 left, signPhoto 0, so the prompt asks to upload the arrival photo and enter
     * node 2.
     */
    public void isUpload(final List<TaskNode>  taskNodes){
        // Number of stations on the route; selects one of the size-specific branches below.
        int siteCount=taskNodes.size();
        // Status 40 or above means delivered, as the toast says, so no further step is offered.
        if(task.getWaybillStatus()>=40){
            T.show(context,"运单已送达");
            return;
        }
        // A current order of 0 means no node was ever reported, so the only step is docking at the
        // origin whatever the list size; it is tested before the size branches, so it also covers
        // sizes those branches do not handle.
        if(task.getCurrentSiteOrder()==0){//从未上报过
            final NormalDialog dialog = new NormalDialog(context);
            dialog.content("确认靠站")
                    .style(1)
                    .titleTextSize(16)
                    .titleTextColor(getResources().getColor(R.color.orange))
                    .show();
            // The first listener is the cancel button and the second the confirm button; the
            // report runs only on confirm, and both paths dismiss the dialog.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            //取消
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Type 1 records entry into a station, here the origin at index 0.
                            updateNoteType(taskNodes.get(0).getSiteOrder(),1);
                            dialog.dismiss();
                        }
                    });
        }else if(siteCount==2){
            // At the origin, three sub-states follow from the flags: not yet docked, docked but
            // not left, and left.
            if(task.getCurrentSiteOrder()==taskNodes.get(0).getSiteOrder()){
                if(taskNodes.get(0).isInStation()){
                    // Already left the origin, so the next step is entering the destination, which
                    // first needs the arrival (sign) photo unless one is already bound.
                    if(taskNodes.get(0).isOutStation()){
                        // A positive id means bindSignPhoto already succeeded on an earlier
                        // attempt, so the node is reported without retaking the photo.
                        if(task.getSignPhoto()>0){
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // Type 1 for the last node, the destination, whose
                                            // name the prompt above also shows.
                                            updateNoteType(taskNodes.get(taskNodes.size()-1).getSiteOrder(),1);
                                            dialog.dismiss();
                                        }
                                    });
                        }else{
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报到达照片并开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // With the camera permission granted, capture starts
                                            // at once; otherwise the photo kind is saved in
                                            // permissiosType so checkPermission's grant callback
                                            // can resume the same capture.
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                // imgType has to be set before the camera starts,
                                                // because onActivityResult uses it to pick which Uri
                                                // holds the new picture.
                                                imgType=IMGSIGNPHOTO;
                                                onClickIdentifyPhoto(imgType);
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                                permissiosType = IMGSIGNPHOTO;
                                                checkPermission();
                                            }
                                        }
                                    });
                        }
                    }else{
                        // Docked but not yet left: leaving the origin needs the departure photo
                        // unless its id is already set.
                        if(task.getDeparturePhoto()>0){
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // Type 2 records leaving a station, here the origin.
                                            updateNoteType(taskNodes.get(0).getSiteOrder(),2);
                                            dialog.dismiss();
                                        }
                                    });
                        }else{
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报发车照片并开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType=IMGDEPARTUREPHOTO;
                                                onClickIdentifyPhoto(imgType);
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                                permissiosType = IMGDEPARTUREPHOTO;
                                                checkPermission();
                                            }
                                        }
                                    });
                        }
                    }
                }else{
                    // Not yet docked at the origin even though a current order is set, so docking
                    // is offered again.
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站")
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(),1);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(1).getSiteOrder()){
                T.show(context, "运单已送达");
            }
        }else if(siteCount==3){
            if(task.getCurrentSiteOrder()==taskNodes.get(0).getSiteOrder()){
                if(taskNodes.get(0).isInStation()) {
                    if (taskNodes.get(0).isOutStation()) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进"+taskNodes.get(1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(1).getSiteOrder(),1);
                                        dialog.dismiss();
                                    }
                                });
                    }else{
                        if(task.getDeparturePhoto()>0){
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(0).getSiteOrder(),2);
                                            dialog.dismiss();
                                        }
                                    });
                        }else{
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报发车照片并开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType=IMGDEPARTUREPHOTO;
                                                onClickIdentifyPhoto(imgType);
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                                permissiosType = IMGDEPARTUREPHOTO;
                                                checkPermission();
                                            }
                                        }
                                    });
                        }
                    }
                }else{
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站")
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(),1);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(1).getSiteOrder()){
                if (taskNodes.get(1).isOutStation()) {
                    if(task.getSignPhoto()>0){
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(taskNodes.size()-1).getSiteOrder(),1);
                                        dialog.dismiss();
                                    }
                                });
                    }else{
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否上报到达照片并开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                            imgType=IMGSIGNPHOTO;
                                            onClickIdentifyPhoto(imgType);
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            permissiosType = IMGSIGNPHOTO;
                                            checkPermission();
                                        }
                                    }
                                });
                    }
                }else{
                    // Leaving an intermediate stop needs no photo, so the report is sent straight
                    // away as type 2.
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出"+taskNodes.get(1).getSiteName())
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(1).getSiteOrder(),2);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(2).getSiteOrder()){
                T.show(context,"运单已送达");
            }
        }else if(siteCount==4){
            if(task.getCurrentSiteOrder()==taskNodes.get(0).getSiteOrder()){
                if(taskNodes.get(0).isInStation()) {
                    if (taskNodes.get(0).isOutStation()) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进"+taskNodes.get(1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(1).getSiteOrder(),1);
                                        dialog.dismiss();
                                    }
                                });
                    }else{
                        if(task.getDeparturePhoto()>0){
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(0).getSiteOrder(),2);
                                            dialog.dismiss();
                                        }
                                    });
                        }else{
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报发车照片并开出"+taskNodes.get(0).getSiteName())
                                    .style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            //取消
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType=IMGDEPARTUREPHOTO;
                                                onClickIdentifyPhoto(imgType);
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                                permissiosType = IMGDEPARTUREPHOTO;
                                                checkPermission();
                                            }
                                        }
                                    });
                        }
                    }
                }else{
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站")
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(),1);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(1).getSiteOrder()){
                // Left the first intermediate stop, so the next step is entering the second one at
                // index 2, without a photo.
                if (taskNodes.get(1).isOutStation()) {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开进"+taskNodes.get(2).getSiteName())
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(2).getSiteOrder(),1);
                                    dialog.dismiss();
                                }
                            });
                }else{
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出"+taskNodes.get(1).getSiteName())
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(1).getSiteOrder(),2);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(2).getSiteOrder()){
                // At the second intermediate stop; once left, the next step is entering the
                // destination at the last index.
                if (taskNodes.get(2).isOutStation()) {
                    if(task.getSignPhoto()>0){
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(taskNodes.size()-1).getSiteOrder(),1);
                                        dialog.dismiss();
                                    }
                                });
                    }else{
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否上报到达照片并开进"+taskNodes.get(taskNodes.size()-1).getSiteName())
                                .style(1)
                                .titleTextSize(16)
                                .titleTextColor(getResources().getColor(R.color.orange))
                                .show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        //取消
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                            imgType=IMGSIGNPHOTO;
                                            onClickIdentifyPhoto(imgType);
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            permissiosType = IMGSIGNPHOTO;
                                            checkPermission();
                                        }
                                    }
                                });
                    }
                }else{
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出"+taskNodes.get(2).getSiteName())
                            .style(1)
                            .titleTextSize(16)
                            .titleTextColor(getResources().getColor(R.color.orange))
                            .show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    //取消
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(2).getSiteOrder(),2);
                                    dialog.dismiss();
                                }
                            });
                }
            }else if(task.getCurrentSiteOrder()==taskNodes.get(3).getSiteOrder()){
                T.show(context,"运单已送达");
            }
        }
    }


    /**
     * 权限获取
     */
    private void checkPermission(int... commandCode) {
        // Stores a fresh PermissionUtil in the inherited permissionUtil field on each request;
        // which capture to resume after a grant comes from permissiosType, set by the dialog just
        // before this call.
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
                // Resumes the capture the user confirmed; imgType is set here as well because
                // onActivityResult and the upload callbacks read imgType, not permissiosType.
                switch (permissiosType){
                    case IMGDEPARTUREPHOTO://发车照片上传
                        imgType=IMGDEPARTUREPHOTO;
                        onClickIdentifyPhoto(imgType);
                        break;
                    case IMGSIGNPHOTO://到达照片上传
                        imgType=IMGSIGNPHOTO;
                        onClickIdentifyPhoto(imgType);
                        break;
                }
            }

            @Override
            public void doAfterDenied(String... permission) {
                // On denial only a log line is written; the dialog is already dismissed, so the
                // user has to press the button again to retry.
                Logger.d("授权失败");
            }
        }, Manifest.permission.CAMERA);
    }


    /**
     * 上报状态
     */
    public void updateNoteType(final int siteOrder,final int type){
        // Reports a node event to the server: type 1 for entering the station with order
        // siteOrder, type 2 for leaving it, sent as strings with the waybill id. On success it
        // mirrors the change into task and taskNodes and repaints. It is also the last step of
        // both photo chains, called from bindDeparturePhoto and bindSignPhoto.
        Map<String, String> params = new HashMap<>();
        params.put("waybillId",String.valueOf(task.getId()));
        params.put("siteOrder",String.valueOf(siteOrder));
        params.put("type",String.valueOf(type));
        // Disabled for the length of the request so the same step cannot be sent twice; both
        // callbacks enable it again.
        btn_type.setEnabled(false);
        // When the first and last node share this order the progress dialog is shown only for type
        // 1; for every other order it is shown whatever the type.
        if(siteOrder==taskNodes.get(0).getSiteOrder()&&siteOrder==taskNodes.get(taskNodes.size()-1).getSiteOrder()){
            if(siteOrder==taskNodes.get(0).getSiteOrder()){
                if(type==1){
                    showDialog();
                }
            }else{
                if(type==2){
                    showDialog();
                }
            }
        }else{
            showDialog();
        }
        OkHttpUtils.post(NetURL.UPLOADTASKNODE, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                cancelDialog();
                btn_type.setEnabled(true);
                // A false result means the server refused the step; its message is shown and local
                // state is left unchanged.
                if (entity.isResult()) {
                    T.show(context, "上报任务节点成功");
                    // Sets the static TaskFragment.isRefreshed flag, as the receipt and trailer
                    // results also do in onActivityResult.
                    TaskFragment.isRefreshed=true;
                    if(type==1){
                        // Entering a station makes it current and marks its node inStation, so the
                        // next isUpload call sees the new flags without refetching.
                        task.setCurrentSiteOrder(siteOrder);
                        for (int i=0;i<taskNodes.size();i++){
                            if(taskNodes.get(i).getSiteOrder()==siteOrder){
                                taskNodes.get(i).setInStation(true);
                            }
                        }
                        // The status written depends on which station was entered, per the inline
                        // comments: origin 20, destination 40, intermediate 30. Example with nodes
                        // ordered 1, 2, 3: entering order 2 sets status 30 and labels the button
                        // dispatch.
                        if(siteOrder==taskNodes.get(0).getSiteOrder()){//始发站
                            task.setWaybillStatus(20);
                            btn_type.setText("发运");
                        }else if(siteOrder==taskNodes.get(taskNodes.size()-1).getSiteOrder()){//目的站
                            task.setWaybillStatus(40);
                            btn_type.setText("已到达");
                            btn_type.setEnabled(false);
                            btn_load_thing.setEnabled(false);
                            btn_type.setAlpha(0.4f);
                            btn_load_thing.setAlpha(0.4f);
                            rl_btn.setVisibility(View.GONE);
                            receipt.setVisibility(View.VISIBLE);
                            task.setSignTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                        }else{//中间站
                            task.setWaybillStatus(30);
                            btn_type.setText("发运");
                        }
                    }else{
                        // Leaving any station puts the waybill in transit (30); only leaving the
                        // origin records the departure time, which showData and the map use as the
                        // trip start.
                        task.setWaybillStatus(30);
                        if(siteOrder==taskNodes.get(0).getSiteOrder()){
                             task.setDepartureTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                        }
                        btn_type.setText("到达");
                        for (int i=0;i<taskNodes.size();i++){
                            if(taskNodes.get(i).getSiteOrder()==siteOrder){
                                // Marks the node outStation so isUpload offers entering the next
                                // station.
                                taskNodes.get(i).setOutStation(true);
                            }
                        }
                    }
                     // Repaints route icons, status badge and elapsed time from the updated task.
                     showData(task);
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


    /**
     * 开启相机拍照，用于发车或到达照片
     */
    private void onClickIdentifyPhoto(int type) {
        // Each photo kind has a fixed file name in SDCardUtils.getTempDir(), so a new capture
        // overwrites the previous one; both kinds use camera request code 10 and are told apart
        // later by imgType.
        if (SDCardUtils.isExistSDCard()) {
            switch (type) {
                case IMGDEPARTUREPHOTO:
                    // With EXTRA_OUTPUT set the camera writes to this file and the result intent
                    // need not carry the image, so the Uri is kept in a field that
                    // onActivityResult reads back.
                    if (departurePhotoUri == null) {//内部存储地址为空，创建文件地址
                        departurePhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "departurephoto.jpeg"));
                    }
                    capture(10, departurePhotoUri);
                    break;
                case IMGSIGNPHOTO:
                    if (signPhotoUri == null) {//内部存储地址为空，创建文件地址
                        signPhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "signphoto.jpeg"));
                    }
                    capture(10, signPhotoUri);
                    break;
            }
        } else {
            T.show(this, getString(R.string.uninstalled_sdcard));
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled camera changes nothing. Codes 0 (ReceiptActivity)
     * and 153 (TaskBindTrailerActiviy) both flag the list for refresh and close this screen, since
     * the task shown here is then out of date; code 10 is the camera for either photo kind.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    TaskFragment.isRefreshed=true;
                    finish();
                    break;
                case 10:
                    // imgType still holds the kind chosen before the capture, selecting which file
                    // to process.
                    switch (imgType) {
                        case IMGDEPARTUREPHOTO:
                            imageProcess(departurePhotoUri);
                            break;
                        case IMGSIGNPHOTO:
                            imageProcess(signPhotoUri);
                            break;
                    }
                    break;
                case 153:
                    TaskFragment.isRefreshed=true;
                    finish();
                    break;
            }
        }

    }

    /**
     * 调取系统相机
     *
     * @param requestCode 调取码
     * @param imageUri    图片地址
     */
    public void capture(int requestCode, Uri imageUri) {
        // With EXTRA_OUTPUT set, the camera writes the full-size picture to imageUri, which
        // onActivityResult later finds through the Uri fields rather than through the result
        // intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 如果传递过Uri对象,那么拍照得到的图片就直接保存在了该文件的路径下;
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回的图片格式为JPEG
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shrinks the captured image and writes it back over the same file before uploading it. If
     * saving fails nothing is uploaded. Only NullPointerException (no readable image) is caught,
     * and it is told to the user.
     */
    private void imageProcess(Uri uri) {
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            // The Uri to write back is picked again from imgType instead of using the argument;
            // onActivityResult passes the same field, so both name the same file.
            Uri imgUri = null;
            switch (imgType) {
                case IMGDEPARTUREPHOTO:
                    imgUri = departurePhotoUri;
                    break;
                case IMGSIGNPHOTO:
                    imgUri = signPhotoUri;
                    break;
            }
            boolean isSaveSuccess = BitmapHelper.saveBitmap(imgUri, bitmap);
            if (isSaveSuccess) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    /**
     * 上传图片到服务器
     */
    public void uploadImage(final Uri uri) {
        // Posts the file at uri.getPath(); on success the returned image id is bound to the
        // waybill by bindDeparturePhoto or bindSignPhoto, chosen by imgType. The progress dialog
        // opened here stays up through the bind and the following updateNoteType, and each failure
        // branch closes it and enables btn_type again.
        String url = "https://api.example/api/pub/uploadImage";
        btn_type.setEnabled(false);
        showDialog();
        OkHttpUtils.uploadImg(url, uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                // getData().getId() is the server id of the stored image, passed on as a long to
                // the bind call.
                if (entity.isResult()) {
                    switch (imgType) {
                        case IMGDEPARTUREPHOTO:
                            bindDeparturePhoto(entity.getData().getId());
                            break;
                        case IMGSIGNPHOTO:
                            bindSignPhoto(entity.getData().getId());
                            break;
                    }
                } else {
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });
    }


    /**
     * 上传发车图片信息
     */
    public void bindDeparturePhoto(final long id) {
        // PUTs the image id as departurePhoto to the waybill's URL from NetURL; on success it
        // records the id in task and reports leaving the origin (index 0, type 2), which is how
        // the departure photo flow reaches updateNoteType.
        String url = NetURL.uploadStartPhoto(this.task.getId());
        Map<String, String> params = new HashMap<>();
        params.put("departurePhoto", String.valueOf(id));
        btn_type.setEnabled(false);
        OkHttpUtils.put(url, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, "上传发车图片成功");
                    // Stored before the report, so if the report fails the next press offers the
                    // plain leave dialog without asking for a new photo.
                    task.setDeparturePhoto(id);
                    updateNoteType(taskNodes.get(0).getSiteOrder(),2);
                } else {
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });

    }

    /**
     * 上传到达图片信息
     */
    public void bindSignPhoto(final long id) {
        // PUTs the image id as signPhoto to the waybill's URL from NetURL; on success it records
        // the id in task and reports entering the last node (type 1), which is how the arrival
        // photo flow reaches updateNoteType.
        String url = NetURL.uploadEndPhoto(this.task.getId());
        Map<String, String> params = new HashMap<>();
        params.put("signPhoto", String.valueOf(id));
        btn_type.setEnabled(false);
        OkHttpUtils.put(url, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                if (entity.isResult()) {
                    T.show(context, "上传到达图片成功");
                    // Stored before the report, so if the report fails the next press offers the
                    // plain enter dialog without asking for a new photo.
                    task.setSignPhoto(id);
                    updateNoteType(taskNodes.get(taskNodes.size()-1).getSiteOrder(),1);
                } else {
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });

    }


    /**
     * Paints the screen from task: route time, elapsed time, stop icons and connector colours by
     * route size and current station, addresses, status badge, text fields and button visibility.
     * Called from initView and again after every successful node report. It expects
     * task.getRoute() and task.getOrg() to be non-null.
     */
    public void showData(Task task) {
        // getTotalTime() is shown as a plain number, with no unit conversion here.
        predict_time.setText(String.valueOf(task.getRoute().getTotalTime()));
        // In transit: whole minutes since departure, measured from now. Example: departed 90
        // minutes ago gives 5,400,000 ms / 1000 / 60 = 90.
        if(task.getWaybillStatus()==30){
            if(!TextUtils.isEmpty(task.getDepartureTime())){
                int yetTime=(int)(System.currentTimeMillis()-DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime())/1000/60;
                yet_time.setText(String.valueOf(yetTime));
            }else{
                yet_time.setText("0");
            }
        }else if(task.getWaybillStatus()>30){
            if(!TextUtils.isEmpty(task.getDepartureTime())&&!TextUtils.isEmpty(task.getSignTime())){
                int yetTime=(int) (DateCompute.stringToDate(task.getSignTime(),"yyyy-MM-dd HH:mm:ss").getTime()-DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime())/1000/60/60;
                yet_time.setText(String.valueOf(yetTime));
            }else{
                yet_time.setText("0");
            }
        }else{
            yet_time.setText("0");
        }
        end_time.setText(task.getArrivalTime());
        // siteList is a JSON array string parsed with Gson into SiteList objects; the route
        // diagram has branches for 2, 3 or 4 stops, and other sizes leave the stop views as they
        // are but still fill the two addresses.
        if(!TextUtils.isEmpty(task.getSiteList())){
            Gson gson = new Gson();
            List<SiteList> siteListEntity = gson.fromJson(task.getSiteList(), new TypeToken<ArrayList<SiteList>>() {
            }.getType());
            // Two stops: both intermediate markers and their connectors v1 and v2 are hidden,
            // leaving v3 between start and end.
            if (siteListEntity.size() == 2) {
                img_road_city2.setVisibility(View.GONE);
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.GONE);
                tv_road_city1.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(1).getName());
                // Here currentSiteOrder is matched against the literal positions 1 to n, so the
                // icons follow progress only when station orders are numbered from 1 upward in
                // list order.
                if (task.getCurrentSiteOrder() == 1) {
                    // At the origin, its icon shows checked only once the waybill is in transit
                    // (30 or above), that is after leaving.
                    if (task.getWaybillStatus()>=30) {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                        img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    } else {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                        img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    }
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));

                } else if (task.getCurrentSiteOrder() == 2) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            } else if (siteListEntity.size() == 3) {
                img_road_city2.setVisibility(View.GONE);
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.VISIBLE);
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(2).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                if (task.getCurrentSiteOrder() == 1) {
                    if (task.getWaybillStatus()>=30) {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    } else {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));

                } else if (task.getCurrentSiteOrder() == 2) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 3) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            } else if (siteListEntity.size() == 4) {
                img_road_city2.setVisibility(View.VISIBLE);
                tv_road_city2.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                img_road_city1.setVisibility(View.VISIBLE);
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(3).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                tv_road_city2.setText(siteListEntity.get(2).getName());

                if (task.getCurrentSiteOrder() == 1) {
                    if (task.getWaybillStatus()>=30) {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    } else {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));


                } else if (task.getCurrentSiteOrder() == 2) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));

                } else if (task.getCurrentSiteOrder() == 3) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 4) {
                    img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
            }
            // Addresses come from the first and last parsed entries, whatever the list size.
            tv_start_address.setText(siteListEntity.get(0).getAddress());
            tv_end_address.setText(siteListEntity.get(siteListEntity.size() - 1).getAddress());
        }
        // Status badge: one drawable per known status code; any other code leaves the badge as it
        // was.
        if (task.getWaybillStatus() == 0) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daizhipai));
        } else if (task.getWaybillStatus() == 10) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizhipai));
        } else if (task.getWaybillStatus() == 20) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daifache));
        } else if (task.getWaybillStatus() == 30) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaitu));
        } else if (task.getWaybillStatus() == 40) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yidaoda));
        } else if (task.getWaybillStatus() == 50) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqueren));
        } else if (task.getWaybillStatus() == 60) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqianshou));
        } else if (task.getWaybillStatus() == -10) {
            img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizuofei));
        }
        if(!TextUtils.isEmpty(task.getWaybillNumber())){
            tv_task_num.setText(task.getWaybillNumber());
        }else{
            tv_task_num.setText("无");
        }
        // Org and route names are shown as returned, with no placeholder as the number and remark
        // get.
        tv_task_zeyi.setText(task.getOrg().getName());
        tv_line_name.setText(task.getRoute().getName());
        if(!TextUtils.isEmpty(task.getRemark())){
            tv_task_remak.setText(task.getRemark());
        }else{
            tv_task_remak.setText("无");
        }
        // Delivered or later: the action row is hidden and the receipt button shown; with driver
        // receipt status 1 (commented as uploaded) it is disabled and faded, and other receipt
        // values leave the button as it was.
        if(task.getWaybillStatus()>=40){//已送达
            switch (task.getDriverReceiptStatus()){//回单状态
                case 0://未上传
                    receipt.setVisibility(View.VISIBLE);
                    break;
                case 1://已上传
                    receipt.setVisibility(View.VISIBLE);
                    receipt.setText("已回单");
                    receipt.setEnabled(false);
                    receipt.setAlpha(0.4f);
                    break;
            }
            btn_type.setText("已到达");
            btn_type.setEnabled(false);
            btn_load_thing.setEnabled(false);
            btn_type.setAlpha(0.4f);
            btn_load_thing.setAlpha(0.4f);
            rl_btn.setVisibility(View.GONE);
        }
        // A voided waybill (-10) offers neither actions nor receipt.
        if(task.getWaybillStatus()==-10){
            rl_btn.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);
        }
        // Trailer binding is offered only before the trip starts (status below 30 and not voided)
        // and only on routes that allow swapping trailers.
        if(task.getWaybillStatus()==-10||task.getWaybillStatus()>=30||!task.getRoute().isBeSwapTrailer()){
            tv_bind_trailer.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the waybill's station log, replaces taskNodes with it, then labels btn_type from the
     * node matching currentSiteOrder. With isFrist true (from initView) it only labels the button;
     * with false (from the btn_type click) it also runs isUpload, so the press that triggered the
     * fetch still gets its dialog.
     */
    public void getTaskNode(final boolean isFrist){
        // The waybill id is sent as the single query parameter waybillId.
        OkHttpUtils.get("https://api.example/api/mobile/driver/waybill/arriveSiteLog", "waybillId", String.valueOf(task.getId()), new OkHttpUtils.JsonCallback<TaskNodeEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure taskNodes keeps its previous value, so if it is still empty the next
                // btn_type press tries the fetch again.
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, TaskNodeEntity entity) {
                if (entity.isResult()) {
                    // Replaces the list as a whole; dialogs already open keep the list that was
                    // passed into isUpload, while updateNoteType reads this field.
                    taskNodes=entity.getData();
                    for (int i=0;i<taskNodes.size();i++){
                        if(task.getCurrentSiteOrder()==taskNodes.get(i).getSiteOrder()){
                            // The current station is the last node, so the trip has ended and the
                            // same delivered layout as in showData is applied.
                            if(i==taskNodes.size()-1){//最后一个
                                btn_type.setText("已到达");
                                btn_type.setEnabled(false);
                                btn_load_thing.setEnabled(false);
                                btn_type.setAlpha(0.4f);
                                btn_load_thing.setAlpha(0.4f);
                                 rl_btn.setVisibility(View.GONE);
                                receipt.setVisibility(View.VISIBLE);
                            }else if(i==0){//第一个
                                if(taskNodes.get(i).isInStation()){//已经靠站
                                    if(taskNodes.get(i).isOutStation()){//已经开出
                                        btn_type.setText("到达");
                                    }else{
                                        btn_type.setText("发运");
                                    }
                                }else{
                                    btn_type.setText("靠站");
                                }
                            }else{
                                if(taskNodes.get(i).isOutStation()){
                                    btn_type.setText("到达");
                                }else{
                                    btn_type.setText("发运");
                                }
                            }
                        }
                    }
                    // Order 0 matches no node in the loop, so the dock label is set separately.
                    if(task.getCurrentSiteOrder()==0){
                        btn_type.setText("靠站");
                    }
                    if(!isFrist){
                        isUpload(taskNodes);
                    }
                    // Runs after the label logic so a voided waybill's action row and receipt stay
                    // hidden even when the last-node branch showed the receipt.
                    if(task.getWaybillStatus()==-10){
                        receipt.setVisibility(View.GONE);
                        rl_btn.setVisibility(View.GONE);
                    }
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });

    }


}
