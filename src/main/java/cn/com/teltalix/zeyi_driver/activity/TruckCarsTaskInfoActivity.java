/*
 * Shows one waybill and lets the driver move it through its route sites, reporting each step to
 * the server. The Task comes from the "task" extra. showData paints the timings, route strip and
 * status icon from it, and getTaskNode fetches the TaskNode list that sets the action button's
 * label. The button runs isUpload, which picks the next step from the node flags and stored photo
 * ids. A step either posts straight through updateNoteType or first runs camera, resize, upload
 * and bind. Accepted posts change task and taskNodes in place and repaint through showData.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.app.Activity;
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
 * desc:运单信息处理类
 */
public class TruckCarsTaskInfoActivity extends BActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView img_task_type;
    private ImageView img_end_city;
    private ImageView img_road_city1;
    private ImageView img_road_city2;
    private ImageView img_start_city;
    private ImageView phone;
    private ImageView location;
    private TextView predict_time;
    private TextView yet_time;
    private TextView end_time;
    private TextView tv_end_city;
    private TextView tv_road_city1;
    private TextView tv_road_city2;
    private TextView tv_start_city;
    private View v1;
    private View v2;
    private View v3;
    private LinearLayout ll_check_photo;
    private Button btn_type;
    private Button btn_load_thing;
    private TextView tv_task_num;
    private TextView tv_task_zeyi;
    private TextView tv_line_name;
    private TextView tv_start_address;
    private TextView tv_end_address;
    private TextView tv_task_remak;
    private Button receipt;
    private RelativeLayout rl_btn;

    /**
     * Values 1 and 2 tag which photo is in progress. They are stored in both imgType and
     * permissiosType, and later pick the output Uri, the bind call and the node update at the end
     * of the photo chain.
     */
    private static final int IMGDEPARTUREPHOTO = 1;
    private static final int IMGSIGNPHOTO = 2;

    /**
     * Waybill received through the intent. The step logic changes it in place after accepted posts
     * (current site order, status, photo ids, departure and sign times), so later button taps see
     * the new state without refetching it.
     */
    private Task task;
    /**
     * Per-site progress from the server, used by index in route order: index 0 is the first site
     * and the last index is the final one. It stays empty until getTaskNode succeeds, and that
     * emptiness is how a btn_type tap knows it has to fetch first.
     */
    private List<TaskNode> taskNodes;
    /**
     * Route sites parsed from the task's JSON siteList in showData. Its size (2, 3 or 4) decides
     * which middle views of the route strip are shown.
     */
    private List<SiteList> siteListEntity;
    /**
     * Camera output targets for the arrival and departure photos. Each is created on first use and
     * then reused, so repeated captures of the same kind overwrite the same temp file.
     */
    private Uri signPhotoUri;
    private Uri departurePhotoUri;
    /**
     * Photo kind of the capture in flight. onActivityResult, imageProcess and uploadImage all
     * dispatch on it, so it has to be set before capture is launched.
     */
    private int imgType;
    /**
     * Photo kind remembered while the camera permission is being requested. It is copied into
     * imgType once the permission is granted.
     */
    private int permissiosType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_cars_task_info);

        initView();
    }

    /**
     * description: 获取和绑定组件
     */
    public void initView() {
        // Both lists start empty rather than null. Code that checks their size before the node
        // fetch returns therefore sees zero sites instead of failing.
        taskNodes = new ArrayList<>();
        siteListEntity = new ArrayList<>();

        img_back = (ImageView) findViewById(R.id.img_back);
        img_task_type = (ImageView) findViewById(R.id.img_task_type);
        img_end_city = (ImageView) findViewById(R.id.img_end_city);
        img_road_city1 = (ImageView) findViewById(R.id.img_road_city1);
        img_road_city2 = (ImageView) findViewById(R.id.img_road_city2);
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
        btn_load_thing = (Button) findViewById(R.id.btn_load_thing);

        tv_task_num = (TextView) findViewById(R.id.tv_task_num);
        tv_task_zeyi = (TextView) findViewById(R.id.tv_task_zeyi);
        tv_line_name = (TextView) findViewById(R.id.tv_line_name);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_task_remak = (TextView) findViewById(R.id.tv_task_remak);

        receipt = (Button) findViewById(R.id.receipt);

        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);

        // Without a "task" extra nothing is displayed and no node fetch is made. The listeners
        // below are still attached.
        if (getIntent() != null) {
            task = getIntent().getParcelableExtra("task");
            if (task != null) {
                showData(task);
                // true marks this as the initial fetch. Its response only sets the button label
                // and does not open a step dialog.
                getTaskNode(true);
            }
        }

        // One listener handles every clickable view, and onClick tells them apart by view id.
        img_back.setOnClickListener(this);
        phone.setOnClickListener(this);
        location.setOnClickListener(this);
        ll_check_photo.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_load_thing.setOnClickListener(this);
        receipt.setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     * 返回、一键拨号
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every branch except back reads task, so this relies on the extra having been present
        // when the screen was created.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.phone:
                // ACTION_DIAL opens the dialer with the partner's number filled in; the user still
                // has to place the call.
                Uri uri = Uri.parse("tel:" + task.getPartner().getTel());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
                break;
            case R.id.location:
                // Status 30 sends only a start time with isEnd false, so the map gets an
                // open-ended range. Above 30 it also sends the sign time as the end, with isEnd
                // true. Below 30 no map opens and only the message is shown.
                if (task.getWaybillStatus() == 30) {
                    Intent intent1 = new Intent(context,ShowMapActivity.class);
                    intent1.putExtra("truckId", task.getTruckId());
                    intent1.putExtra("isTask",true);
                    intent1.putExtra("isEnd", false);
                    intent1.putExtra("start", task.getDepartureTime());
                    startActivity(intent1);
                } else if (task.getWaybillStatus() > 30) {
                    Intent intent1 = new Intent(context,ShowMapActivity.class);
                    intent1.putExtra("truckId", task.getTruckId());
                    intent1.putExtra("isTask",true);
                    intent1.putExtra("isEnd", true);
                    intent1.putExtra("start", task.getDepartureTime());
                    intent1.putExtra("end", task.getSignTime());
                    startActivity(intent1);
                } else {
                    T.show(context, "运单还未开始，暂无位置信息");
                }
                break;
            case R.id.btn_type:
                // If the node list has not arrived yet, or the first fetch failed, it is fetched
                // now with isFrist false, so the response goes straight into isUpload. Otherwise
                // the step is decided at once from the list already held.
                if (taskNodes == null || taskNodes.size() == 0) {
                    getTaskNode(false);
                } else {
                    isUpload(taskNodes);
                }
                break;
            case R.id.receipt:
                // Opened for a result with request code 0. onActivityResult closes this screen
                // when the receipt screen returns RESULT_OK.
                Intent intent2 = new Intent(context, ReceiptActivity.class);
                intent2.putExtra("task", task);
                startActivityForResult(intent2, 0);
                break;
            case R.id.btn_load_thing:
                // Event reporting is allowed only while the status is exactly 30. Any other status
                // just shows the message.
                if (task.getWaybillStatus() == 30) {
                    Intent intent3 = new Intent(context, UploadThingActivity.class);
                    intent3.putExtra("taskId", task.getId());
                    startActivity(intent3);
                } else {
                    T.show(context, "运单不是在途状态，不能上报事件");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides the next step from the task status, task.getCurrentSiteOrder(), the node in/out
     * flags and whether a departure or sign photo id is already stored, then shows a confirmation
     * dialog for it. The first dialog button only dismisses. The second either calls
     * updateNoteType (type 1 marks a node in station, type 2 out of station) or starts a photo
     * capture whose upload chain ends in updateNoteType. Example with 3 nodes: once node 0 has
     * been entered and left, the next step enters node 1.
     */
    public void isUpload(final List<TaskNode> taskNodes) {
        final NormalDialog dialog;
            // Beyond the status and order-0 checks below, only node counts of 2, 3 and 4 lead to a
            // dialog. Site orders are compared with the values stored in the nodes, not with list
            // indexes.
            int siteCount = taskNodes.size();
            // Status 40 or higher means the final site has already been entered, so no step is
            // offered.
            if (task.getWaybillStatus() >= 40) {
                T.show(context, "运单已送达");
            } else if (task.getCurrentSiteOrder() == 0) {
                // Current site order 0 means no site has been entered yet, so the only step
                // offered is entering the first node.
                dialog = new NormalDialog(context);
                dialog.content("确认靠站").style(1)
                        .titleTextSize(16)
                        .titleTextColor(getResources().getColor(R.color.orange))
                        .show();
                // Confirming posts type 1 for the first node's siteOrder, which updateNoteType
                // turns into status 20.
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
            } else {
                // Two sites give three steps: enter node 0, leave node 0 (needs the departure
                // photo), then enter the last node (needs the sign photo).
                if (siteCount == 2) {
                    // If the current site order matches neither node's siteOrder, no dialog
                    // appears.
                    if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                        // A node 0 that has not been entered falls to the else branch below, which
                        // offers entering it.
                        if (taskNodes.get(0).isInStation()) {
                            if (taskNodes.get(0).isOutStation()) {
                                // A positive sign photo id means the arrival photo is already
                                // bound, so entering the last site can be posted directly.
                                // Otherwise the photo is taken first and bindSignPhoto posts the
                                // step.
                                if (task.getSignPhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    // Uses the last node rather than a fixed index,
                                                    // matching how bindSignPhoto and updateNoteType find
                                                    // the final site.
                                                    updateNoteType(taskNodes.get(taskNodes.size() - 1)
                                                            .getSiteOrder(), 1);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    // Confirming here posts nothing yet. It starts the sign-photo
                                    // capture, and the node update for the last site runs only
                                    // after the photo has been uploaded and bound.
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1)
                                            .getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    // Without camera permission the photo kind is parked
                                                    // in permissiosType and the permission request takes
                                                    // over. Its grant callback resumes the capture.
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGSIGNPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGSIGNPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // A positive departure photo id means leaving node 0 can be posted
                                // directly with type 2. Otherwise the capture runs first and
                                // bindDeparturePhoto posts the step.
                                if (task.getDeparturePhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style
                                            (1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    // Posting type 2 for the first node also makes
                                                    // updateNoteType record the departure time.
                                                    updateNoteType(taskNodes.get(0).getSiteOrder
                                                            (), 2);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    // Same photo-first path as the arrival case, but for the
                                    // departure photo of the first site.
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName
                                            ()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    // Same permission gate as the arrival photo, but it
                                                    // parks IMGDEPARTUREPHOTO.
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGDEPARTUREPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGDEPARTUREPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                }
                            }
                        } else {
                            // Node 0 exists but has not been entered, so confirming posts type 1
                            // for it.
                            dialog = new NormalDialog(context);
                            dialog.content("确认靠站").style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                        // The current site is the last node, so the waybill is already at its
                        // destination and only a message is shown.
                        T.show(context, "运单已送达");
                    }
                } else if (siteCount == 3) {
                    // Three sites add one middle node. After node 0 has been left, the next step
                    // enters node 1 without any photo.
                    if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                        if (taskNodes.get(0).isInStation()) {
                            if (taskNodes.get(0).isOutStation()) {
                                // Node 0 has been entered and left, so confirming enters the
                                // middle node directly with type 1.
                                dialog = new NormalDialog(context);
                                dialog.content("是否开进" + taskNodes.get(1).getSiteName()).style(1)
                                        .titleTextSize(16)
                                        .titleTextColor(getResources().getColor(R.color.orange))
                                        .show();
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
                                                // Entering a middle node sets status 30 in
                                                // updateNoteType, because it is neither the first
                                                // nor the last siteOrder.
                                                updateNoteType(taskNodes.get(1).getSiteOrder(), 1);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // Leaving the first site uses the same departure-photo rule as in
                                // the two-site branch.
                                if (task.getDeparturePhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style
                                            (1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    updateNoteType(taskNodes.get(0).getSiteOrder
                                                            (), 2);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName
                                            ()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGDEPARTUREPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGDEPARTUREPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                }
                            }
                        } else {
                            dialog = new NormalDialog(context);
                            dialog.content("确认靠站").style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                        // At the middle node the entry flag is not checked, since entering it is
                        // what made it current. Only the out flag decides between leaving it and
                        // going on to the last site.
                        if (taskNodes.get(1).isOutStation()) {
                                // Entering the final site follows the same sign-photo rule as in
                                // the two-site branch.
                                if (task.getSignPhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    updateNoteType(taskNodes.get(taskNodes.size() - 1)
                                                            .getSiteOrder(), 1);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1)
                                            .getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGSIGNPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGSIGNPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                }
                        } else {
                            // Leaving a middle node needs no photo, so confirming posts type 2 for
                            // it.
                            dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(1).getSiteName()).style
                                    (1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                                            // A type 2 post for a non-first node keeps status 30
                                            // and does not touch the departure time.
                                            updateNoteType(taskNodes.get(1).getSiteOrder(), 2);
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } else if (task.getCurrentSiteOrder() == taskNodes.get(2).getSiteOrder()) {
                        T.show(context, "运单已送达");
                    }
                } else if (siteCount == 4) {
                    // Four sites have two middle nodes, each entered and left without a photo.
                    // Only the first departure and the last arrival need photos.
                    if (task.getCurrentSiteOrder() == taskNodes.get(0).getSiteOrder()) {
                        if (taskNodes.get(0).isInStation()) {
                            if (taskNodes.get(0).isOutStation()) {
                                dialog = new NormalDialog(context);
                                dialog.content("是否开进" + taskNodes.get(1).getSiteName()).style(1)
                                        .titleTextSize(16)
                                        .titleTextColor(getResources().getColor(R.color.orange))
                                        .show();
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
                                if (task.getDeparturePhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开出" + taskNodes.get(0).getSiteName()).style
                                            (1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    updateNoteType(taskNodes.get(0).getSiteOrder
                                                            (), 2);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报发车照片并开出" + taskNodes.get(0).getSiteName
                                            ()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGDEPARTUREPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGDEPARTUREPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });

                                }
                            }
                        } else {
                            dialog = new NormalDialog(context);
                            dialog.content("确认靠站").style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                        // Once node 1 has been left, the next step enters node 2.
                        if (taskNodes.get(1).isOutStation()) {
                            dialog = new NormalDialog(context);
                            dialog.content("是否开进" + taskNodes.get(2).getSiteName()).style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                                            // Entering node 2 moves the current site order to its
                                            // siteOrder, which showData uses to fill more of the
                                            // strip.
                                            updateNoteType(taskNodes.get(2).getSiteOrder(), 1);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(1).getSiteName()).style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                        // Once node 2 has been left, the next step is the final site under the
                        // sign-photo rule.
                        if (taskNodes.get(2).isOutStation()) {
                                if (task.getSignPhoto() > 0L) {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否开进" + taskNodes.get(taskNodes.size() - 1).getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    updateNoteType(taskNodes.get(taskNodes.size() - 1)
                                                            .getSiteOrder(), 1);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    dialog = new NormalDialog(context);
                                    dialog.content("是否上报到达照片并开进" + taskNodes.get(taskNodes.size() - 1)
                                            .getSiteName()).style(1)
                                            .titleTextSize(16)
                                            .titleTextColor(getResources().getColor(R.color.orange))
                                            .show();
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
                                                    if (!PermissionUtil.isPermission(context, Manifest.permission.CAMERA)) {
                                                        dialog.dismiss();
                                                        permissiosType = IMGSIGNPHOTO;
                                                        checkPermission();
                                                    } else {
                                                        imgType = IMGSIGNPHOTO;
                                                        onClickIdentifyPhoto(imgType);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                }
                        } else {
                            // Node 2 has been entered but not left, so confirming posts type 2 for
                            // it.
                            dialog = new NormalDialog(context);
                            dialog.content("是否开出" + taskNodes.get(2).getSiteName()).style(1)
                                    .titleTextSize(16)
                                    .titleTextColor(getResources().getColor(R.color.orange))
                                    .show();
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
                        // The current site is node 3, the last one, so nothing is left to do.
                        T.show(context, "运单已送达");
                    }
                }

            }
    }

    /*
    * 权限申请
    * */
    private void checkPermission(final int... commandCode) {
        // A new PermissionUtil is built for each request. If the camera permission is denied, the
        // callback only logs, so the step stays unposted until the button is tapped again.
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions(
                "请授予拍照权限，否则可能无法正常使用",
                new PermissionUtil.PermissionListener() {
                    @Override
                    public void doAfterGrant(String... permission) {
                        Logger.d("授权成功");
                        // Every later stage reads imgType, so the parked kind has to be copied
                        // into it before the capture starts.
                        imgType = permissiosType;
                        onClickIdentifyPhoto(imgType);
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                        Logger.d("授权失败");
                    }
                }, Manifest.permission.CAMERA);
    }


    /**
     * 上报运单状态接口，此方法调用有两种情况
     * 1. 切换运单状态
     * 2. 拍照后调用拍照接口成功，即调用此方法
     *
     * @param siteOrder 站点序号
     * @param type      (1. 靠站/到达 2. 发车)
     */
    public void updateNoteType(int siteOrder, int type) {
        // All values are sent as strings: waybillId, siteOrder and type. Example: entering the
        // second of sites ordered 1, 2, 3 sends siteOrder "2" and type "1".
        Map<String, String> params = new HashMap<>();
        params.put("waybillId", String.valueOf(task.getId()));
        params.put("siteOrder", String.valueOf(siteOrder));
        params.put("type", String.valueOf(type));

        // btn_type is disabled while the post is in flight and is re-enabled in both callbacks.
        btn_type.setEnabled(false);
        // When the first and last nodes share this siteOrder, the dialog is shown only for type 1.
        // In every other case it is shown.
        if (siteOrder == taskNodes.get(0).getSiteOrder() && siteOrder == taskNodes.get(taskNodes
                .size() - 1)
                .getSiteOrder()) {
            if (siteOrder == taskNodes.get(0).getSiteOrder()) {
                if (type == 1) {
                    showDialog();
                }
            } else {
                if (type == 2) {
                    showDialog();
                }
            }
        } else {
            showDialog();
        }

        // Both callbacks cancel the dialog. On failure the local task and nodes are left
        // untouched, so the same step can be tried again from the button.
        OkHttpUtils.post(NetURL.UPLOADTASKNODE, params,
                new OkHttpUtils.JsonCallback<BaseEntity>() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        cancelDialog();
                        btn_type.setEnabled(true);
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, BaseEntity entity) {
                        cancelDialog();
                        // The button is re-enabled first because the final-arrival branch below
                        // disables it again; that order has to be kept.
                        btn_type.setEnabled(true);
                        if (entity.isResult()) {
                            T.show(context, "上报任务节点成功");
                            // Raises the static TaskFragment.isRefreshed flag after any accepted
                            // step.
                            TaskFragment.isRefreshed = true;
                            // Type 1 makes the entered site current and marks its node in station.
                            // The status becomes 20 at the first site, 40 at the last and 30 in
                            // between. Example with orders 1, 2, 3: entering 1 gives 20, entering
                            // 2 gives 30, entering 3 gives 40.
                            if (type == 1) {
                                task.setCurrentSiteOrder(siteOrder);
                                // Every node with this siteOrder is flagged, so nodes with
                                // duplicate orders all change together.
                                for (int i = 0; i < taskNodes.size(); i++) {
                                    if (taskNodes.get(i).getSiteOrder() == siteOrder) {
                                        taskNodes.get(i).setInStation(true);
                                    }
                                }
                                // The first-site check comes before the last-site check, so a
                                // siteOrder that is both gives status 20.
                                if (siteOrder == taskNodes.get(0).getSiteOrder()) {
                                    task.setWaybillStatus(20);
                                    btn_type.setText("发运");
                                } else if (siteOrder == taskNodes.get(taskNodes.size() - 1)
                                        .getSiteOrder()) {
                                    // Arrival at the last site disables and fades the action
                                    // buttons, hides their row and shows the receipt button. These
                                    // are the same controls showData changes for status 40 and
                                    // above.
                                    task.setWaybillStatus(40);

                                    btn_type.setText("已到达");
                                    btn_type.setEnabled(false);
                                    btn_load_thing.setEnabled(false);
                                    btn_type.setAlpha(0.4f);
                                    btn_load_thing.setAlpha(0.4f);
                                    rl_btn.setVisibility(View.GONE);
                                    receipt.setVisibility(View.VISIBLE);
                                    // The sign time is stored in the same pattern that showData
                                    // parses, so the elapsed minutes can be computed from it.
                                    task.setSignTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                                } else {
                                    task.setWaybillStatus(30);
                                    btn_type.setText("发运");
                                }
                            } else {
                                // Type 2 puts the waybill in status 30 for any departure. Only
                                // leaving the first site records the departure time, which
                                // showData and the map use as the trip start.
                                task.setWaybillStatus(30);
                                if (siteOrder == taskNodes.get(0).getSiteOrder()) {
                                    task.setDepartureTime(DateCompute.getNewTime("yyyy-MM-dd HH:mm:ss"));
                                }
                                btn_type.setText("到达");
                                for (int i = 0; i < taskNodes.size(); i++) {
                                    if (taskNodes.get(i).getSiteOrder() == siteOrder) {
                                        taskNodes.get(i).setOutStation(true);
                                    }
                                }
                            }
                            // Repaints from the updated task so the route strip, status icon and
                            // timings reflect the step.
                            showData(task);
                        } else {
                            // The server rejected the step, so its message is passed to T.show and
                            // no local state changes.
                            T.show(context, entity.getMessage());
                        }
                    }
                });
    }

    /**
     * 拍照之前的判断
     *
     * @param type
     */
    private void onClickIdentifyPhoto(int type) {
        // Without external storage there is nowhere to write the photo, so the flow stops here
        // with a message.
        if (!SDCardUtils.isExistSDCard()) {
            T.show(this, getString(R.string.uninstalled_sdcard));
            return;
        }
        // A type value other than the two photo constants starts nothing.
        switch (type) {
            case IMGDEPARTUREPHOTO:
                // Each photo kind has its own fixed file name under SDCardUtils.getTempDir(). The
                // Uri is built once and kept in its field, and imageProcess later reads and
                // rewrites that same file.
                if (departurePhotoUri == null) {
                    departurePhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir() +
                            File.separator + "departurephoto.jpeg"));
                }
                // Request code 10 is the one onActivityResult treats as a finished capture.
                capture(10, departurePhotoUri);
                break;
            case IMGSIGNPHOTO:
                if (signPhotoUri == null) {
                    signPhotoUri = Uri.fromFile(new File(SDCardUtils.getTempDir()
                            + File.separator + "signphoto.jpeg"));
                }
                capture(10, signPhotoUri);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled camera or receipt screen does nothing, and the
        // step stays unposted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The receipt screen finished successfully, so the refresh flag is raised and this
                // screen closes.
                case 0:
                    TaskFragment.isRefreshed = true;
                    finish();
                    break;
                case 10:
                    // The photo is not read from the result Intent but from the file that was
                    // passed as EXTRA_OUTPUT, picked again by imgType.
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

    public void capture(int requestCode, Uri imageUri) {
        // EXTRA_OUTPUT makes the camera app write the full image to imageUri. The request code
        // passed in comes back to onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 照片压缩方法
     * 压缩成功就可以调用上传方法了
     * 压缩之前验证是否Null
     *
     * @param uri
     */
    private void imageProcess(Uri uri) {
        // Resizes the captured photo and writes it back over the same file before uploading it. If
        // saving fails, nothing is uploaded. A NullPointerException here (no readable photo) ends
        // the flow with a message.
        try {
            Bitmap bitmap = BitmapHelper.resizeImage(context, uri);
            Uri imgUri = null;
            // The output Uri is picked by imgType rather than taken from the uri argument. In the
            // chain from onActivityResult both refer to the same field.
            switch (imgType) {
                case IMGDEPARTUREPHOTO:
                    imgUri = departurePhotoUri;
                    break;
                case IMGSIGNPHOTO:
                    imgUri = signPhotoUri;
                    break;
            }
            // Only a successful save leads to the upload. A false return ends the chain without
            // any message.
            if (BitmapHelper.saveBitmap(imgUri, bitmap)) {
                uploadImage(imgUri);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            T.show(context, getString(R.string.operate_failed_agen));
        }
    }

    /**
     * 调用接口上传照片
     *
     * @param uri
     */
    public void uploadImage(Uri uri) {
        // The dialog and the disabled button started here carry through the bind and the node
        // update. The success path here does not cancel them; the failure paths and the
        // updateNoteType callbacks do.
        showDialog();
        btn_type.setEnabled(false);
        // Uploads the file at uri.getPath(). On success the server's image id is handed to the
        // bind call that matches imgType.
        OkHttpUtils.uploadImg("https://freight.example/api/pub/uploadImage", uri.getPath(),
                new OkHttpUtils.JsonCallback<UploadImageEntity>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        cancelDialog();
                        btn_type.setEnabled(true);
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, UploadImageEntity entity) {
                        if (entity.isResult()) {
                            // The upload response does not say which photo it was for, so imgType
                            // decides which bind call gets the id.
                            switch (imgType) {
                                case IMGDEPARTUREPHOTO:
                                    bindDeparturePhoto(entity.getData().getId());
                                    break;
                                case IMGSIGNPHOTO:
                                    bindSignPhoto(entity.getData().getId());
                                    break;
                            }
                        } else {
                            // On rejection the dialog is cancelled and the button re-enabled, so
                            // the driver can retry from the button.
                            cancelDialog();
                            btn_type.setEnabled(true);
                            T.show(context, entity.getMessage());
                        }
                    }
                });
    }


    /**
     * 绑定发车图片
     *
     * @param id
     */
    public void bindDeparturePhoto(final long id) {
        // Sends the uploaded image id as "departurePhoto" in a PUT to the address that
        // NetURL.uploadStartPhoto builds from task.getId().
        Map<String, String> params = new HashMap<>();
        params.put("departurePhoto", String.valueOf(id));

        // The button stays disabled through this request; only the failure paths here re-enable
        // it.
        btn_type.setEnabled(false);
        OkHttpUtils.put(NetURL.uploadStartPhoto(task.getId()), params, new OkHttpUtils
                .JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                btn_type.setEnabled(true);
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, BaseEntity entity) {
                // The id is stored locally first, so a later isUpload sees a positive departure
                // photo and skips the capture. Then leaving the first node is posted with type 2
                // as the second half of the step.
                if (entity.isResult()) {
                    T.show(context, "上传发车图片成功");
                    task.setDeparturePhoto(id);
                    //绑定成功后再改状态
                    updateNoteType(taskNodes.get(0).getSiteOrder(), 2);
                } else {
                    // The image was uploaded but not bound, so the dialog is closed and the step
                    // can be retried from the button, which starts a new capture.
                    cancelDialog();
                    btn_type.setEnabled(true);
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * 绑定签收图片
     *
     * @param id
     */

    public void bindSignPhoto(final long id) {
        // Same as bindDeparturePhoto, but it sends the "signPhoto" field to the address built by
        // NetURL.uploadEndPhoto.
        Map<String, String> params = new HashMap<>();
        params.put("signPhoto", String.valueOf(id));

        btn_type.setEnabled(false);
        OkHttpUtils.put(NetURL.uploadEndPhoto(task.getId()), params, new OkHttpUtils
                .JsonCallback<BaseEntity>() {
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
                    // The id is stored so a repeat attempt skips the capture. Then entering the
                    // last node is posted with type 1, which sets status 40 on success.
                    task.setSignPhoto(id);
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
     * 详细信息数据填充
     *
     * @param task
     */
    public void showData(Task task) {
        // Called once from initView and again after each accepted step in updateNoteType.
        predict_time.setText(String.valueOf(task.getRoute().getTotalTime()));
        // Elapsed minutes: while the status is 30 they run from departure to now, above 30 from
        // departure to the sign time, and otherwise they are 0. Example: a departure 90 minutes
        // ago gives 5,400,000 ms / 1000 / 60 = 90.
        int yetTime = 0;
        if (task.getWaybillStatus() == 30) {
            if (!TextUtils.isEmpty(task.getDepartureTime())) {
                // Parsed with "yyyy-MM-dd HH:mm:ss", the format updateNoteType writes. Integer
                // division drops partial minutes before the cast to int.
                yetTime = (int) ((System.currentTimeMillis() - DateCompute.stringToDate(task.getDepartureTime(),
                        "yyyy-MM-dd HH:mm:ss").getTime()) / 1000 / 60);
                yet_time.setText(String.valueOf(yetTime));
            } else {
                yet_time.setText("0");
            }
        } else if (task.getWaybillStatus() > 30) {
            if (!TextUtils.isEmpty(task.getDepartureTime()) && !TextUtils.isEmpty(task
                    .getSignTime())) {
                // Needs both times; if either is missing, 0 is shown instead.
                yetTime = (int) ((DateCompute.stringToDate(task.getSignTime(),
                        "yyyy-MM-dd HH:mm:ss").getTime() - DateCompute.stringToDate(task.getDepartureTime(),
                        "yyyy-MM-dd HH:mm:ss").getTime()) / 1000 / 60);
                yet_time.setText(String.valueOf(yetTime));
            } else {
                yet_time.setText("0");
            }
        } else {
            yet_time.setText("0");
        }
        // The arrival time is shown as the raw string from the task.
        end_time.setText(task.getArrivalTime());

        // The site list is a JSON string inside the task. An empty string skips the route strip
        // and the addresses entirely.
        if (!TextUtils.isEmpty(task.getSiteList())) {
            // Gson needs a TypeToken here because the target is a generic ArrayList of SiteList.
            siteListEntity = new Gson().fromJson(task.getSiteList(), new TypeToken<ArrayList<SiteList>>
                    () {
            }.getType());
            // Sizes 2, 3 and 4 are laid out. Any other size leaves the strip as it was but still
            // fills the two addresses below.
            if (siteListEntity.size() == 2) {
                img_road_city2.setVisibility(View.GONE);
                tv_road_city2.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);

                img_road_city1.setVisibility(View.GONE);
                tv_road_city1.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);

                tv_start_city.setText(siteListEntity.get(0).getName());
                tv_end_city.setText(siteListEntity.get(1).getName());

                // The current site order is compared here with fixed values 1 to n, which treats
                // site orders as 1-based positions. At order 1 the start icon switches to its
                // check image only once the status reaches 30.
                if (task.getCurrentSiteOrder() == 1) {
                    if (task.getWaybillStatus() >= 30) {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                        img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    } else {
                        img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                        img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    }
                    v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (task.getCurrentSiteOrder() == 2) {
                    // Order 2 of 2 means the end site was entered, so both icons use check images
                    // and v3 turns orange.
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

                // With three sites the order value sets how far the strip is filled. For example,
                // order 2 checks start and road1, colours v1 orange, and leaves v3 and the end
                // icon at their defaults.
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
                // Four sites follow the same pattern. For example, order 3 checks start, road1 and
                // road2, colours v1 and v2 orange, and leaves v3 and the end icon at their
                // defaults. Only order 4 fills the whole strip.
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

            // The first and last entries give the start and end addresses, however many sites lie
            // between them.
            tv_start_address.setText(siteListEntity.get(0).getAddress());
            tv_end_address.setText(siteListEntity.get(siteListEntity.size() - 1).getAddress());
        }

        // Each known status value picks its own badge. A value outside 0, 10, 20, 30, 40, 50, 60
        // and -10 leaves the previous image.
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

        // A missing waybill number or remark shows the same placeholder text instead of an empty
        // view.
        if (!TextUtils.isEmpty(task.getWaybillNumber())) {
            tv_task_num.setText(task.getWaybillNumber());
        } else {
            tv_task_num.setText("无");
        }
        // Org and route are read without a null check, so the task has to carry both.
        tv_task_zeyi.setText(task.getOrg().getName());
        tv_line_name.setText(task.getRoute().getName());

        if (!TextUtils.isEmpty(task.getRemark())) {
            tv_task_remak.setText(task.getRemark());
        } else {
            tv_task_remak.setText("无");
        }

        // From status 40 on, the step controls are finished: their row is hidden and btn_type is
        // disabled and faded. Receipt status 0 shows an active receipt button, 1 shows it
        // disabled, faded and relabelled, and any other value leaves its visibility unchanged.
        if (task.getWaybillStatus() >= 40) {
            switch (task.getDriverReceiptStatus()) {
                case 0:
                    receipt.setVisibility(View.VISIBLE);
                    break;
                case 1:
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
        // Status -10 hides both the step row and the receipt button, overriding the block above.
        if(task.getWaybillStatus() == -10){
            rl_btn.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the site log for this waybill and sets btn_type's label from the node whose siteOrder
     * equals the current site order. With isFrist true (from initView) it stops there. With false
     * (from a btn_type tap made before the nodes arrived) it goes on into isUpload, so that tap
     * still opens its dialog. On failure taskNodes keeps its previous contents.
     */
    public void getTaskNode(final boolean isFrist) {
        // The waybill id is passed as the single "waybillId" parameter.
        OkHttpUtils.get("https://freight.example/api/mobile/driver/waybill/arriveSiteLog", "waybillId", String.valueOf(task.getId()),
                new OkHttpUtils.JsonCallback<TaskNodeEntity>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.show(context, getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call call, TaskNodeEntity entity) {
                        if (entity.isResult()) {
                            // The list is replaced as a whole; isUpload and updateNoteType read
                            // this field afterwards.
                            taskNodes = entity.getData();
                            // Labels come only from a node whose siteOrder matches; if none
                            // matches, the label stays as it was.
                            for (int i = 0; i < taskNodes.size(); i++) {
                                if (task.getCurrentSiteOrder() == taskNodes.get(i).getSiteOrder()) {
                                    // When the current node is the last one, the screen enters its
                                    // finished state, the same one updateNoteType sets after the
                                    // final arrival.
                                    if (i == taskNodes.size() - 1) {
                                        btn_type.setText("已到达");
                                        btn_type.setEnabled(false);
                                        btn_load_thing.setEnabled(false);
                                        btn_type.setAlpha(0.4f);
                                        btn_load_thing.setAlpha(0.4f);
                                        rl_btn.setVisibility(View.GONE);
                                        receipt.setVisibility(View.VISIBLE);
                                    } else if (i == 0) {
                                        // For the first node, "not entered", "entered but not
                                        // left" and "left" each give a different label, mirroring
                                        // the three cases isUpload handles at node 0.
                                        if (taskNodes.get(i).isInStation()) {
                                            if (taskNodes.get(i).isOutStation()) {
                                                btn_type.setText("到达");
                                            } else {
                                                btn_type.setText("发运");
                                            }
                                        } else {
                                            btn_type.setText("靠站");
                                        }
                                    } else {
                                        // A middle node is labelled only by whether it has been
                                        // left, since it became current by being entered.
                                        if (taskNodes.get(i).isOutStation()) {
                                            btn_type.setText("到达");
                                        } else {
                                            btn_type.setText("发运");
                                        }
                                    }
                                }
                            }
                            // Order 0 matches no node, so the loop sets no label. This gives it
                            // the same label as a first site that has not been entered.
                            if (task.getCurrentSiteOrder() == 0) {
                                btn_type.setText("靠站");
                            }

                            // Only a fetch started by a button tap continues into the step dialog.
                            if(!isFrist) {
                                isUpload(taskNodes);
                            }
                            // For a status -10 waybill, both action areas are hidden again after
                            // the label update.
                            if(task.getWaybillStatus() == -10){
                                receipt.setVisibility(View.GONE);
                                rl_btn.setVisibility(View.GONE);
                            }
                        } else {
                            // The server rejected the request, so its message is passed to T.show
                            // and taskNodes is unchanged.
                            T.show(context, entity.getMessage());
                        }
                    }
                });
    }

}
