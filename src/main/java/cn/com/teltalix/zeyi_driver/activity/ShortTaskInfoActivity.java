/*
 * Shows one waybill's route, timing and status, and lets the driver advance it stop by stop: dock,
 * depart, and finally arrive. initView reads the Parcelable "task" extra, renders it with showData
 * and loads the per-stop node list with getTaskNode. A tap on btn_type goes through isUpload,
 * which picks a confirm dialog from the stop count, the task's current site order and the matched
 * node's in/out flags. Confirming either calls updateNoteType directly or first runs the photo
 * chain onClickIdentifyPhoto → capture → onActivityResult → imageProcess → uploadImage →
 * bind*Photo, which ends in updateNoteType. task, taskNodes and imgType are shared across these
 * asynchronous steps.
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
import android.widget.LinearLayout;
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
 * 运单详情
 *
 */
public class ShortTaskInfoActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    /**
     * The waybill passed in through the intent. After each successful node report it is changed
     * locally (status, current site order, times, photo ids) and re-rendered, so the screen moves
     * on without reloading it; it is also handed to ReceiptActivity.
     */
    private Task task;
    private ImageView phone;
    /**
     * Text fields for elapsed minutes, expected arrival time, waybill number, organisation name,
     * route name and remark; showData fills all of them.
     */
    private TextView yet_time, end_time,tv_task_num,tv_task_zeyi,tv_line_name,tv_task_remak;
    private ImageView location, img_task_type;
    private LinearLayout ll_check_photo;
    /**
     * btn_type is the single action button whose label and click meaning change with progress;
     * receipt opens ReceiptActivity once the waybill has reached status 40 or higher.
     */
    private Button btn_type, receipt;
    /**
     * Container of the action button; it is hidden once the waybill is arrived or has status -10.
     */
    private RelativeLayout rl_btn;

    /**
     * Stops parsed in showData from the JSON string task.getSiteList(); only their names and
     * addresses are displayed. The button logic uses taskNodes, not this list.
     */
    private List<SiteList> siteListEntity;
    //起点，终点
    private TextView tv_start_city, tv_end_city, predict_time;
    private ImageView img_start_city, img_end_city;
    private TextView tv_road_city1, tv_road_city2, tv_start_address, tv_end_address;
    private ImageView img_road_city1, img_road_city2;
    /**
     * showData sets the visibility and background colour of these three views from the stop count
     * and current site order: R.color.orange for reached segments, R.color.view otherwise.
     */
    private View v1, v2, v3;
    /**
     * Per-stop node records from the server, in route order: index 0 is the start and the last
     * index is the destination in every branch below. Empty until getTaskNode succeeds, and
     * replaced wholesale on each successful fetch.
     */
    private List<TaskNode> taskNodes;

    /**
     * Value 1 for imgType and permissiosType, selecting the departure photo and its URI, bind call
     * and node update (leave the first node).
     */
    private static final int IMGDEPARTUREPHOTO = 0x001;

    /**
     * Value 2 for imgType and permissiosType, selecting the arrival photo and its URI, bind call
     * and node update (enter the last node).
     */
    private static final int IMGSIGNPHOTO = 0x002;

    /**
     * Set just before the camera starts and read again by onActivityResult, imageProcess and
     * uploadImage's callback, so it must keep the same value from capture until the bind call
     * picks the endpoint.
     */
    private int imgType;//1：发车图片，2：到达图片

    /**
     * Both URIs are created on first use and then reused, so a second photo of the same kind
     * overwrites the same temporary file.
     */
    private Uri departurePhotoUri;//发车图片Uri
    private Uri signPhotoUri;//到达图片Uri
    /**
     * Remembers which photo the driver asked for when the camera permission was missing, so
     * doAfterGrant can resume that capture after the grant.
     */
    private int permissiosType;//授权后要拍摄的图片类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_short_task_info);
        initView();

    }

    /**
     * Binds every view, then, when a task extra is present, renders it and fetches its nodes with
     * isFrist = true. In that mode the response only sets button labels and opens no dialog. Click
     * listeners are attached last, whether or not a task was found.
     */
    public void initView() {
        // Starting with empty lists lets onClick's size check choose the fetch path when a tap
        // comes before the node response.
        taskNodes = new ArrayList<>();
        siteListEntity = new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_task_type = (ImageView) findViewById(R.id.img_task_type);
        img_end_city = (ImageView) findViewById(R.id.img_end_city);
        img_road_city1 = (ImageView) findViewById(R.id.img_road_city1);//途经城市一的标点
        img_road_city2 = (ImageView) findViewById(R.id.img_road_city2);//途经城市二的标点
        img_start_city = (ImageView) findViewById(R.id.img_start_city);
        phone = (ImageView) findViewById(R.id.phone);
        location = (ImageView) findViewById(R.id.location);
        predict_time = (TextView) findViewById(R.id.predict_time);
        yet_time = (TextView) findViewById(R.id.yet_time);
        end_time = (TextView) findViewById(R.id.end_time);
        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        tv_road_city1 = (TextView) findViewById(R.id.tv_road_city1);
        tv_road_city2 = (TextView) findViewById(R.id.tv_road_city2);
        tv_start_city = (TextView) findViewById(R.id.tv_start_city);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        ll_check_photo = (LinearLayout) findViewById(R.id.ll_check_photo);
        btn_type = (Button) findViewById(R.id.btn_type);
        tv_task_num = (TextView) findViewById(R.id.tv_task_num);
        tv_task_zeyi = (TextView) findViewById(R.id.tv_task_zeyi);
        tv_line_name = (TextView) findViewById(R.id.tv_line_name);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_task_remak = (TextView) findViewById(R.id.tv_task_remak);
        receipt = (Button) findViewById(R.id.receipt);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        // With no "task" extra nothing is rendered or fetched, and task stays null for the click
        // handlers.
        if (getIntent() != null) {
            task = getIntent().getParcelableExtra("task");
            if (task != null) {
                showData(task);
                // true marks the first load: getTaskNode then skips isUpload, so opening the
                // screen never pops a dialog.
                getTaskNode(true);
            }
        }

        img_back.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        phone.setOnClickListener(this);
        location.setOnClickListener(this);
        ll_check_photo.setOnClickListener(this);
        receipt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.phone:
                //跳转到拨号界面，同时传递电话号码
                Uri uri = Uri.parse("tel:" + task.getPartner().getTel());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
                break;
            case R.id.location:
                // At status 30 the map gets only the departure time and isEnd false. Above 30 it
                // also gets the sign time with isEnd true. Below 30 no map opens and only a
                // message is shown.
                if (task.getWaybillStatus() == 30) {
                    Intent intent2 = new Intent(context, ShowMapActivity.class);
                    intent2.putExtra("truckId", task.getTruckId());
                    intent2.putExtra("isTask", true);
                    intent2.putExtra("isEnd", false);
                    intent2.putExtra("start",task.getDepartureTime());
                    startActivity(intent2);
                }else if (task.getWaybillStatus() > 30){
                    Intent intent2 = new Intent(context, ShowMapActivity.class);
                    intent2.putExtra("truckId", task.getTruckId());
                    intent2.putExtra("isTask", true);
                    intent2.putExtra("isEnd", true);
                    intent2.putExtra("start",task.getDepartureTime());
                    intent2.putExtra("end",task.getSignTime());
                    startActivity(intent2);
                } else {
                    T.show(context, "运单还未开始，暂无位置信息");
                }
                break;
            case R.id.btn_type:
                // Nodes are not loaded yet, because the first fetch is pending or failed. Fetching
                // with isFrist = false makes the response call isUpload itself, so this one tap
                // still reaches the dialog.
                if (taskNodes == null || taskNodes.size() == 0) {
                    getTaskNode(false);
                } else {
                    isUpload(taskNodes);
                }
                break;
            case R.id.receipt:
                // Request code 0 marks the receipt screen; onActivityResult finishes this activity
                // when it returns RESULT_OK.
                Intent intent1 = new Intent(context, ReceiptActivity.class);
                intent1.putExtra("task", task);
                startActivityForResult(intent1, 0);
                break;
        }
    }

    /**
     * 根据不同的站点个数 判断 点击按钮需要执行的操作
     *
     * @param taskNodes
     */
    public void isUpload(List<TaskNode> taskNodes) {
        // Decision tree for the action button. Only stop counts 2, 3 and 4 are handled; any other
        // count falls through with no action. The current site order is matched against each
        // node's siteOrder. For the matched node: not inStation leads to "dock" (type 1 at that
        // node), inStation but not outStation leads to "depart" (type 2), outStation leads to
        // "enter the next node" (type 1). Leaving the first node or entering the last needs a
        // photo first, unless its id is already above 0.
        int siteNum = taskNodes.size();
        // Status 40 or more stops everything, whatever the node flags say.
        if (task.getWaybillStatus() >= 40) {
            T.show(context, "运单已送达");
        } else if (task.getCurrentSiteOrder() == 0) {
            final NormalDialog dialog = new NormalDialog(context);
            // Every dialog in this method has the same two buttons: the first only dismisses, and
            // the second performs the step.
            dialog.content("确认靠站").style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            updateNoteType(taskNodes.get(0).getSiteOrder(), 1);
                            dialog.dismiss();
                        }
                    });
        } else if (siteNum == 2) {
            if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                if (taskNodes.get(0).isInStation()) {
                    if (taskNodes.get(0).isOutStation()) {
                        // A sign photo id above 0 means an arrival photo was already bound, for
                        // example by bindSignPhoto, so the destination can be entered without the
                        // camera.
                        if (task.getSignPhoto() > 0) {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(taskNodes.size() - 1).getSiteOrder(), 1);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            final NormalDialog dialog = new NormalDialog(context);
                            // Entering the destination without a bound sign photo: confirming
                            // starts the camera, and bindSignPhoto later reports entry at the last
                            // node.
                            dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // With the camera permission the capture starts at
                                            // once. Without it the kind is saved in permissiosType
                                            // and the permission request resumes the same capture
                                            // on grant. imgType is set before onClickIdentifyPhoto
                                            // because the later callbacks read it.
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType = IMGSIGNPHOTO;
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

                    } else {
                        // A departure photo id above 0 means the departure photo is already bound,
                        // so the first node can be left with a plain type-2 report.
                        if (task.getDeparturePhoto() > 0) {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(0).getSiteOrder(), 2);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            final NormalDialog dialog = new NormalDialog(context);
                            // Leaving the start without a departure photo: confirming starts the
                            // camera, and bindDeparturePhoto later reports type 2 for node 0.
                            dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType = IMGDEPARTUREPHOTO;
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
                } else {
                    // At the first node but not yet docked; same action as the order-0 case above.
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站").style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(), 1);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (task.getCurrentSiteOrder() == taskNodes.get(1).getSiteOrder()) {
                T.show(context, "运单已送达");
            }
        } else if (siteNum == 3) {
            if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                if (taskNodes.get(0).isInStation()) {
                    // Left the start; the next target, index 1, is not the last node, so entering
                    // it needs no photo.
                    if (taskNodes.get(0).isOutStation()) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进" + taskNodes.get(1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(1).getSiteOrder(), 1);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        // Docked at the start but not yet left; same departure-photo rule as with
                        // two stops.
                        if (task.getDeparturePhoto() > 0) {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(0).getSiteOrder(), 2);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType = IMGDEPARTUREPHOTO;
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
                } else {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站").style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(), 1);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (task.getCurrentSiteOrder() == taskNodes.get(1).getSiteOrder()) {
                if (taskNodes.get(1).isOutStation()) {
                    // Leaving node 1 leads to the destination, so the sign photo rule applies.
                    if (task.getSignPhoto() > 0) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(taskNodes.size() - 1).getSiteOrder(), 1);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                            imgType = IMGSIGNPHOTO;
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
                } else {
                    // Still at node 1: confirming reports type 2 (leave) for it, with no photo.
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出" + taskNodes.get(1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(1).getSiteOrder(), 2);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (task.getCurrentSiteOrder() == taskNodes.get(2).getSiteOrder()) {
                T.show(context, "运单已送达");
            }

        } else if (siteNum == 4) {
            if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                if (taskNodes.get(0).isInStation()) {
                    if (taskNodes.get(0).isOutStation()) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进" + taskNodes.get(1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(1).getSiteOrder(), 1);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        if (task.getDeparturePhoto() > 0) {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            updateNoteType(taskNodes.get(0).getSiteOrder(), 2);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            final NormalDialog dialog = new NormalDialog(context);
                            dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                imgType = IMGDEPARTUREPHOTO;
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

                } else {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("确认靠站").style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(0).getSiteOrder(), 1);
                                    dialog.dismiss();
                                }
                            });
                }

            } else if (task.getCurrentSiteOrder() == taskNodes.get(1).getSiteOrder()) {
                // Leaving node 1 leads to node 2, which is not the destination, so no photo is
                // needed.
                if (taskNodes.get(1).isOutStation()) {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开进" + taskNodes.get(2).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(2).getSiteOrder(), 1);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出" + taskNodes.get(1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(1).getSiteOrder(), 2);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (task.getCurrentSiteOrder() == taskNodes.get(2).getSiteOrder()) {
                // Leaving node 2 leads to the destination, so the sign photo rule applies as in
                // the shorter routes.
                if (taskNodes.get(2).isOutStation()) {
                    if (task.getSignPhoto() > 0) {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        updateNoteType(taskNodes.get(taskNodes.size() - 1).getSiteOrder(), 1);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        final NormalDialog dialog = new NormalDialog(context);
                        dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        if (PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                            imgType = IMGSIGNPHOTO;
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
                } else {
                    final NormalDialog dialog = new NormalDialog(context);
                    dialog.content("是否开出" + taskNodes.get(2).getSiteName()).style(1).titleTextSize(16).titleTextColor(getResources().getColor(R.color.orange)).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    updateNoteType(taskNodes.get(2).getSiteOrder(), 2);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (task.getCurrentSiteOrder() == taskNodes.get(3).getSiteOrder()) {
                // Current order equals the destination's; nothing more to report.
                T.show(context, "运单已送达");
            }
        }
    }

    /**
     * Asks for CAMERA through PermissionUtil, with a rationale message, and keeps the helper in
     * permissionUtil. On grant it restarts the capture kind stored in permissiosType. On denial it
     * only logs, so the driver must tap the button again later. The commandCode argument is not
     * read.
     */
    private void checkPermission(int... commandCode) {
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予拍照权限，否则可能无法正常使用", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
                // A case label matches only the two photo constants; any other permissiosType
                // value grants the permission without starting the camera.
                switch (permissiosType){
                    case IMGDEPARTUREPHOTO:
                        imgType = IMGDEPARTUREPHOTO;
                        onClickIdentifyPhoto(imgType);
                        break;
                    case IMGSIGNPHOTO:
                        imgType = IMGSIGNPHOTO;
                        onClickIdentifyPhoto(imgType);
                        break;
                }
            }

            @Override
            public void doAfterDenied(String... permission) {
                Logger.d("授权失败");
            }
        }, Manifest.permission.CAMERA);
    }


    /**
     * 更新运单停靠类型
     *
     * @param siteOrder 停靠站点编号
     * @param type      更新类型
     */

    public void updateNoteType(int siteOrder, int type) {
        // Reports one node event (waybillId, siteOrder, type 1 = enter / 2 = leave) to
        // NetURL.UPLOADTASKNODE. btn_type stays disabled until either callback, which blocks a
        // second report while one is running. On success task and taskNodes are updated to match
        // and showData redraws.
        Map<String, String> params = new HashMap<String, String>();
        params.put("waybillId", String.valueOf(task.getId()));
        params.put("siteOrder", String.valueOf(siteOrder));
        params.put("type", String.valueOf(type));//1：开进，2：开出
        btn_type.setEnabled(false);
        // When siteOrder matches both the first and the last node, the progress dialog is shown
        // only for type 1. In every other case it is shown.
        if(siteOrder == taskNodes.get(0).getSiteOrder() && siteOrder == taskNodes.get(taskNodes.size()-1).getSiteOrder()){
            if(siteOrder == taskNodes.get(0).getSiteOrder()){
                if(type ==1){
                    showDialog();
                }
            }else{
                if(type == 2){
                    showDialog();
                }
            }

        }else{
            showDialog();
        }
        // Both callbacks close the dialog and re-enable the button before anything else, so a
        // failed or refused report leaves the screen usable for a retry.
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
                if (entity.isResult()) {
                    T.show(context, "上报任务节点成功");
                    // Set after every successful report; onActivityResult sets it the same way
                    // when the receipt screen returns OK.
                    TaskFragment.isRefreshed = true;
                    // Entering (type 1): the current order moves to siteOrder and matching nodes
                    // get inStation. The first node gives status 20, the last gives 40 plus a
                    // local sign time and the receipt button, and any other gives 30. Example:
                    // orders 1,2,3, entering 2 gives status 30 and the 发运 label.
                    if (type == 1) {
                        task.setCurrentSiteOrder(siteOrder);
                        for (int i = 0; i < taskNodes.size(); i++) {
                            if( taskNodes.get(i).getSiteOrder() == siteOrder){
                                taskNodes.get(i).setInStation(true);
                            }
                        }
                        // The first-node test comes before the last-node test, so on a one-node
                        // list entering it gives status 20, not 40.
                        if (siteOrder == taskNodes.get(0).getSiteOrder()) {
                            task.setWaybillStatus(20);
                            btn_type.setText("发运");
                        } else if (siteOrder == taskNodes.get(taskNodes.size() - 1).getSiteOrder()) {
                            task.setWaybillStatus(40);
                            btn_type.setText("已到达");
                            btn_type.setEnabled(false);
                            btn_type.setAlpha(0.4f);
                            rl_btn.setVisibility(View.GONE);
                            receipt.setVisibility(View.VISIBLE);
                            // The sign time is stamped on the device in the same pattern showData
                            // parses, so the elapsed minutes can be computed at once.
                            task.setSignTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                        } else {
                            task.setWaybillStatus(30);
                            btn_type.setText("发运");
                        }
                    } else {
                        // Leaving (type 2) always gives status 30. The departure time is stamped
                        // only when leaving the first node, and showData measures elapsed minutes
                        // from it.
                        task.setWaybillStatus(30);
                        if (siteOrder == taskNodes.get(0).getSiteOrder()) {
                            task.setDepartureTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                        }
                        btn_type.setText("到达");
                        for (int i = 0; i < taskNodes.size(); i++) {
                            if( taskNodes.get(i).getSiteOrder() == siteOrder){
                                taskNodes.get(i).setOutStation(true);
                            }
                        }
                    }

                    // Redraws from the changed task so icons, elapsed time and receipt state match
                    // the new status; the button label set above is overwritten there only at
                    // status 40 or more.
                    showData(task);
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * Picks the temporary file for the requested photo kind and opens the camera on it with
     * request code 10. Nothing happens when SDCardUtils reports no external storage, apart from a
     * message, because the files live in SDCardUtils.getTempDir().
     */
    private void onClickIdentifyPhoto(int type) {
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
        } else {
            // Any type other than the two photo constants opens no camera.
            switch (type) {
                case IMGDEPARTUREPHOTO:
                    if (departurePhotoUri == null) {
                        departurePhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "departurephoto.jpeg"));
                    }
                    capture(10, departurePhotoUri);
                    break;
                case IMGSIGNPHOTO:
                    if (signPhotoUri == null) {
                        signPhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() + File.separator + "signphoto.jpeg"));
                    }
                    capture(10, signPhotoUri);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled camera or receipt screen does nothing, so no
        // upload starts and the node is not reported.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The receipt screen returned OK: the flag is raised and this detail screen
                // closes.
                case 0:
                    TaskFragment.isRefreshed = true;
                    finish();
                    break;
                // The camera wrote the picture to the URI given as EXTRA_OUTPUT, so the file is
                // read through the stored URI and the data intent is ignored; imgType picks which
                // one.
                case 10://拍照
                    switch (imgType) {
                        case IMGDEPARTUREPHOTO:
                            imageProcess(departurePhotoUri);
                            break;
                        case IMGSIGNPHOTO:
                            imageProcess(signPhotoUri);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 打开系统相机
     *
     * @param requestCode 请求码
     * @param imageUri    Uri
     */
    public void capture(int requestCode, Uri imageUri) {
        // EXTRA_OUTPUT tells the camera app to write the full image to imageUri instead of
        // returning it in the result. The other extras are passed as they are.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 照片处理
     *
     * @param uri
     */
    private void imageProcess(Uri uri) {
        // Resizes the captured image with BitmapHelper, writes it back over the same file and
        // uploads it only if the save returns true. A false save stops the chain without a
        // message. Only a NullPointerException is caught; it leads to a retry message.
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            // Stays null when imgType is neither photo constant.
            Uri saveUri = null;
            switch (imgType) {
                case IMGDEPARTUREPHOTO:
                    saveUri = departurePhotoUri;
                    break;
                case IMGSIGNPHOTO:
                    saveUri = signPhotoUri;
                    break;
            }
            if (BitmapHelper.saveBitmap(saveUri, bitmap)) {
                uploadImage(saveUri);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    /**
     * 图片上传
     *
     * @param uri
     */
    public void uploadImage(Uri uri) {
        // Sends the file at uri.getPath() to the upload endpoint. On success the dialog is left
        // open on purpose: the bind call and then updateNoteType carry on, and updateNoteType's
        // callbacks close it. Every failure path here closes it at once and re-enables the button.
        btn_type.setEnabled(false);
        showDialog();
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(), new OkHttpUtils.JsonCallback<UploadImageEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, UploadImageEntity entity) {
                if (entity.isResult()) {
                    // imgType decides which bind call receives the returned image id: departure
                    // for 1, sign for 2.
                    switch (imgType){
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
     * 绑定（发车）运单图片
     *
     * @param id
     */
    public void bindDeparturePhoto(long id) {
        // PUTs the uploaded image id as departurePhoto to the waybill's start-photo URL. On
        // success the id is stored on task, so isUpload will not ask for this photo again, and the
        // chain leaves the first node (type 2). On failure the dialog closes and the button comes
        // back.
        Map<String, String> params = new HashMap<String, String>();
        params.put("departurePhoto", String.valueOf(id));
        btn_type.setEnabled(false);
        OkHttpUtils.put(NetURL.uploadStartPhoto(task.getId()), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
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
                    // Stored before the node report, so the photo counts as bound even if the
                    // report fails and the driver has to tap again.
                    task.setDeparturePhoto(id);
                    updateNoteType(taskNodes.get(0).getSiteOrder(), 2);
                } else {
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 绑定（到达）运单图片
     *
     * @param id 图片ID
     */
    public void bindSignPhoto(long id) {
        // Same as bindDeparturePhoto for the arrival photo: binds signPhoto, stores the id on
        // task, then reports entry (type 1) at the last node.
        Map<String, String> params = new HashMap<String, String>();
        params.put("signPhoto", String.valueOf(id));
        btn_type.setEnabled(false);
        OkHttpUtils.put(NetURL.uploadEndPhoto(task.getId()), params, new OkHttpUtils.JsonCallback<BaseEntity>() {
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
                    task.setSignPhoto(id);
                    // The last node is used whatever stop the driver is at, since only entering
                    // the destination asks for this photo.
                    updateNoteType(taskNodes.get(taskNodes.size() - 1).getSiteOrder(), 1);
                } else {
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 更新页面数据
     */
    public void showData(Task task) {
        // Renders task onto the screen. The elapsed time is in whole minutes: at status 30 it runs
        // from departure to now, above 30 from departure to sign time, and otherwise, or when a
        // time is missing, it is 0. Example: departure 10:00:00 and sign 11:30:00 give 5,400,000
        // ms / 1000 / 60 = 90.
        int yetTime;
        // The route's total time is shown as given.
        predict_time.setText(String.valueOf(task.getRoute().getTotalTime()));
        if (task.getWaybillStatus() == 30) {
            if(!TextUtils.isEmpty(task.getDepartureTime())){
                // The cast to int comes after the division, so any part of a minute is dropped.
                yetTime = (int) ((System.currentTimeMillis() - DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime()) / 1000 / 60);
                yet_time.setText(String.valueOf(yetTime));
            }else{
                yet_time.setText("0");
            }

        } else if (task.getWaybillStatus() > 30) {
            if(!TextUtils.isEmpty(task.getDepartureTime())&& !TextUtils.isEmpty(task.getSignTime())){
                yetTime = (int) ((DateCompute.stringToDate(task.getSignTime(),"yyyy-MM-dd HH:mm:ss").getTime() - DateCompute.stringToDate(task.getDepartureTime(),"yyyy-MM-dd HH:mm:ss").getTime()) / 1000 / 60);
                yet_time.setText(String.valueOf(yetTime));
            }else{
                yet_time.setText("0");
            }

        } else {
            yet_time.setText("0");
        }
        // The arrival time string is shown unformatted.
        end_time.setText(task.getArrivalTime());

        // The JSON array is parsed with Gson into SiteList objects. Stop counts 2, 3 and 4 set the
        // middle views and progress icons; any other count leaves those views as they were, but
        // the first and last addresses are still set below.
        if (!TextUtils.isEmpty(task.getSiteList())) {
            siteListEntity = new Gson().fromJson(task.getSiteList(),
                    new TypeToken<ArrayList<SiteList>>() {
                    }.getType());

            if (siteListEntity.size() == 2) {
                img_road_city2.setVisibility(View.GONE);//第二个途径城市隐藏
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.GONE);//第一个途径城市隐藏
                tv_road_city1.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
                tv_start_city.setText(siteListEntity.get(0).getName());//起点
                tv_end_city.setText(siteListEntity.get(1).getName());
                // Unlike isUpload, this compares the current site order with the fixed positions
                // 1..N, not with node siteOrder values. Any order without a branch leaves the
                // icons unchanged.
                if (task.getCurrentSiteOrder() == 1) {
                    // At position 1 the start icon is shown as checked only once status reaches
                    // 30; before that it stays default.
                    if (task.getWaybillStatus() >= 30) {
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
                img_road_city2.setVisibility(View.GONE);//第二个途径城市隐藏
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                img_road_city1.setVisibility(View.VISIBLE);//第一个途径城市显示
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(2).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                if (task.getCurrentSiteOrder() == 1) {
                    if (task.getWaybillStatus() >= 30) {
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
                img_road_city2.setVisibility(View.VISIBLE);//两个途径城市显示
                tv_road_city2.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                img_road_city1.setVisibility(View.VISIBLE);//两个途径城市显示
                tv_road_city1.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(3).getName());
                tv_road_city1.setText(siteListEntity.get(1).getName());
                tv_road_city2.setText(siteListEntity.get(2).getName());
                if (task.getCurrentSiteOrder() == 1) {
                    if (task.getWaybillStatus() >= 30) {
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
            // Addresses always come from the first and last parsed entries; an empty JSON array
            // would make get(0) throw IndexOutOfBoundsException.
            tv_start_address.setText(siteListEntity.get(0).getAddress());
            tv_end_address.setText(siteListEntity.get(siteListEntity.size() - 1).getAddress());
        }

        // The status icon is picked by exact value; a status outside these eight leaves the
        // previous image in place.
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

        // Empty number and remark fields show the placeholder 无.
        if(!TextUtils.isEmpty(task.getWaybillNumber())){
            tv_task_num.setText(task.getWaybillNumber());
        }else{
            tv_task_num.setText("无");
        }
        tv_task_zeyi.setText(task.getOrg().getName());//公司名称
        tv_line_name.setText(task.getRoute().getName());//线路名称
        if(!TextUtils.isEmpty(task.getRemark())){
            tv_task_remak.setText(task.getRemark());   //备注信息
        }else{
            tv_task_remak.setText("无");
        }

        // From status 40 on, the action row is hidden and the receipt button appears. A
        // driverReceiptStatus of 1 turns it into a disabled "已回单" label; values other than 0 and 1
        // leave its visibility unchanged.
        if (task.getWaybillStatus() >= 40) {
            switch (task.getDriverReceiptStatus()){
                case 0://未上报
                    receipt.setVisibility(View.VISIBLE);
                    break;
                case 1://已上报
                    receipt.setVisibility(View.VISIBLE);
                    receipt.setText("已回单");
                    receipt.setEnabled(false);
                    receipt.setAlpha(0.4f);
                    break;
            }
            btn_type.setText("已到达");
            btn_type.setEnabled(false);
            btn_type.setAlpha(0.4f);
            rl_btn.setVisibility(View.GONE);
        }
        // Status -10 hides both the action row and the receipt button, after the checks above.
        if (task.getWaybillStatus() == -10) {
            rl_btn.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);
        }

    }

    /**
     * 查询运单下配送站点节点
     */
    public void getTaskNode(final boolean isFrist) {
        // GETs the node list for this waybill. On success it replaces taskNodes and labels
        // btn_type from the node whose siteOrder equals the current order. On failure it shows a
        // message and keeps the old list, so the next tap tries again. isFrist false also runs
        // isUpload for the tap that started the fetch.
        OkHttpUtils.get("https://freight.example/api/mobile/driver/waybill/arriveSiteLog", "waybillId",
                String.valueOf(task.getId()), new OkHttpUtils.JsonCallback<TaskNodeEntity>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, TaskNodeEntity entity) {
                        if (entity.isResult()) {
                            taskNodes = entity.getData();

                            for (int i = 0; i < taskNodes.size(); i++) {
                                if(task.getCurrentSiteOrder() == taskNodes.get(i).getSiteOrder()){
                                    // The last-index test comes first, so on a one-node list the
                                    // match counts as arrived and shows the receipt button.
                                    if( i == taskNodes.size() -1){
                                        btn_type.setText("已到达");
                                        btn_type.setEnabled(false);
                                        btn_type.setAlpha(0.4f);
                                        rl_btn.setVisibility(View.GONE);
                                        receipt.setVisibility(View.VISIBLE);
                                    }else if(i == 0){
                                        // At the first node the label runs 靠站 → 发运 → 到达 as
                                        // inStation and then outStation become true.
                                        if (taskNodes.get(i).isInStation()) {
                                            if (taskNodes.get(i).isOutStation()) {
                                                btn_type.setText("到达");
                                            } else {
                                                btn_type.setText("发运");
                                            }
                                        } else {
                                            btn_type.setText("靠站");
                                        }
                                    }else{
                                        // At a middle node only outStation picks the label: 发运
                                        // until it is left, 到达 after.
                                        if (taskNodes.get(i).isOutStation()) {
                                            btn_type.setText("到达");
                                        } else {
                                            btn_type.setText("发运");
                                        }

                                    }
                                }
                            }
                            // No stop docked yet: no node is expected to match order 0, so the
                            // label is forced to the docking text.
                            if (task.getCurrentSiteOrder() == 0) {
                                btn_type.setText("靠站");
                            }

                            // Runs the click decision only for fetches started by a tap, after the
                            // labels are updated from the fresh nodes.
                            if(!isFrist){
                                isUpload(taskNodes);
                            }
                            if (task.getWaybillStatus() == -10) {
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
