/*
 * Shows the driver's vehicles in two tabs, truck heads and trailers, each a fragment placed in one
 * container, and lets the driver add vehicles. Creation starts the truck-owner request. Its
 * success stores the owner and opens the head tab, and both tab fragments are built lazily from
 * that stored owner. The add button opens a popup of four vehicle kinds only once an owner is
 * stored. Without one, it fetches the driver's profile and opens the owner-upgrade screen
 * prefilled with it. onRestart repeats the owner request while none is stored, such as on coming
 * back from that screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.CarManageFragment;
import cn.com.teltalix.zeyi_driver.fragment.CarTrailerManageFragment;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.AddOwnerMessgaeEntity;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverInfoEntity;
import cn.com.teltalix.zeyi_driver.net.bean.OwnerMessage;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.AddCarTypePopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 文件描述: 车辆管理
 */
public class CarManageActivity extends BActivity {

    private ImageView img_back;
    private ImageView add_car;
    private TextView tv_car;
    private TextView tv_trailer;
    private PullToRefreshListView mListView;
    /**
     * Both tab fragments start null and are created on first use in showSelect, then kept and only
     * shown or hidden.
     */
    private CarManageFragment carFrafment;
    private CarTrailerManageFragment trailerFrafment;
    private FragmentManager fragmentManager;
    /**
     * Stays null until getOwnerMessage succeeds; the add button and onRestart branch on it, and
     * the add listener reads its name and phone.
     */
    private OwnerMessage ownerMessage;
    /**
     * The index of each label here is the position the popup passes to listener, so order must
     * match the switch there.
     */
    List<String>list;
    AddCarTypePopupWindow pop;
    private DriverInfo driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manage);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries only while no owner is stored; once loaded, returning to this screen makes no
        // new request.
        if (ownerMessage == null) {
            getOwnerMessage();
        }
    }

    public void initView() {
        fragmentManager = getFragmentManager();
        // The request's success path calls showSelect, which uses fragmentManager, so that field
        // is set just before.
        getOwnerMessage();
        list = new ArrayList<>();
        list.add(getString(R.string.add_no_trailer));
        list.add(getString(R.string.addCarHeadAndTrailer));
        list.add(getString(R.string.addCarHead));
        list.add(getString(R.string.addCarTrailer));
        img_back = (ImageView) findViewById(R.id.img_back);
        add_car = (ImageView) findViewById(R.id.add_car);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_trailer = (TextView) findViewById(R.id.tv_trailer);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_car.setOnClickListener(new View.OnClickListener() {//添加车辆
            @Override
            public void onClick(View view) {
                // The add screens need the owner's name and phone, so without an owner the
                // driver's profile is fetched and the upgrade screen is opened instead of the
                // popup.
                if (ownerMessage == null) {
                    getDriverInfo();
                } else {
                    showPopupWindow();
                }
            }
        });
        tv_car.setOnClickListener(new View.OnClickListener() {//车头
            @Override
            public void onClick(View view) {
                showSelect(true);
            }
        });
        tv_trailer.setOnClickListener(new View.OnClickListener() {//车挂
            @Override
            public void onClick(View view) {
                showSelect(false);
            }
        });

    }

    /**
     * 我的资料
     */
    public void getDriverInfo() {
        showDialog();
        // The profile's name, phone, ID card number and ID card picture are forwarded as extras
        // under the keys shown; a false result only shows the server message.
        OkHttpUtils.get("https://api.example/api/mobile/driver", null, new OkHttpUtils.JsonCallback<GetDriverInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                cancelDialog();
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetDriverInfoEntity entity) {
                cancelDialog();
                if (entity.isResult()) {
                    driverInfo = entity.getData();
                    Intent intent = new Intent(CarManageActivity.this, AddOwnerUpgradeActivity.class);
                    intent.putExtra("name", driverInfo.getName());
                    intent.putExtra("phone", driverInfo.getPhone());
                    intent.putExtra("IdCard", driverInfo.getIdCard());
                    intent.putExtra("IdCardPic", driverInfo.getIdCardPic());
                    startActivity(intent);
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

    /**
     * Switches tabs in one transaction: creates the wanted fragment if needed, adds it once, hides
     * the other if it is visible, shows the wanted one and marks its label orange and the other
     * black. A fragment keeps the owner it was created with, so a later owner reply does not reach
     * an existing fragment.
     */
    public void showSelect(boolean isCar) {
        FragmentTransaction ft;
        ft = fragmentManager.beginTransaction();
        if (isCar) {
            if (carFrafment== null) {
                carFrafment = CarManageFragment.newInstance(ownerMessage);
            }
            // Adding a fragment that is already in the container fails, so repeated clicks on the
            // same tab only show it again.
            if (!carFrafment.isAdded()) {
                ft.add(R.id.car_list_content, carFrafment);
            }
            if (trailerFrafment!=null&&!trailerFrafment.isHidden()) {
                ft.hide(trailerFrafment);
            }
            ft.show(carFrafment);
            tv_car.setTextColor(getResources().getColor(R.color.orange));
            tv_trailer.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (trailerFrafment == null) {
                trailerFrafment = CarTrailerManageFragment.newInstance(ownerMessage);
            }
            if (!trailerFrafment.isAdded()) {
                ft.add(R.id.car_list_content, trailerFrafment);
            }
            if (carFrafment!=null&&!carFrafment.isHidden()) {
                ft.hide(carFrafment);
            }
            ft.show(trailerFrafment);
            tv_trailer.setTextColor(getResources().getColor(R.color.orange));
            tv_car.setTextColor(getResources().getColor(R.color.black));
        }
        // Allowing state loss, as the owner answer can arrive after the screen has gone to the
        // background.
        ft.commitAllowingStateLoss();
    }
    public void showPopupWindow() {
        // The popup is built once with the four labels and the listener, then reused on each
        // click.
        if (pop== null) {
            pop= new AddCarTypePopupWindow(context,list);
            pop.init();
            pop.setListener(listener);
        }
        pop.showAtLocation((View) findViewById(R.id.add_car), Gravity.BOTTOM, 0,0);
    }

    public AddCarTypePopupWindow.OnCheckedListener listener= new AddCarTypePopupWindow.OnCheckedListener() {
        @Override
        public void onChecked(int position) {
            // Position 0 opens AddCarActivity, 1 AddHeadAndTrailerActivity, 2 AddHeadActivity, 3
            // AddTrailerActivity, each given the owner's name and phone. ownerMessage is non-null
            // here because the popup is only opened after that check.
            switch (position){
                case 0:
                    Intent intent=new Intent(context,AddCarActivity.class);
                    intent.putExtra("ownerName",ownerMessage.getName());
                    intent.putExtra("ownerPhone",ownerMessage.getPhone());
                    startActivity(intent);
                    break;
                case 1://车头+车挂
                    Intent intent2=new Intent(context,AddHeadAndTrailerActivity.class);
                    intent2.putExtra("ownerName", ownerMessage.getName());
                    intent2.putExtra("ownerPhone", ownerMessage.getPhone());
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3=new Intent(context,AddHeadActivity.class);
                    intent3.putExtra("ownerName", ownerMessage.getName());
                    intent3.putExtra("ownerPhone", ownerMessage.getPhone());
                    startActivity(intent3);
                    break;
                case 3:
                    Intent intent4=new Intent(context,AddTrailerActivity.class);
                    intent4.putExtra("ownerName", ownerMessage.getName());
                    intent4.putExtra("ownerPhone",ownerMessage.getPhone());
                    startActivity(intent4);
                    break;
            }
        }
    };


    /**
     * 获取车主信息
     */
    public void getOwnerMessage() {
        // The map is sent empty; the owner is selected by the server without parameters.
        Map<String,String>params=new HashMap<>();
        OkHttpUtils.get("https://api.example/api/mobile/driver/truckOwner", params, new OkHttpUtils.JsonCallback<AddOwnerMessgaeEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context,getString(R.string.request_failed));
            }
            @Override
            public void onResponse(Call call, AddOwnerMessgaeEntity entity) {
                // Each success replaces the stored owner and switches back to the head tab, even
                // if the trailer tab was selected.
                if (entity.isResult()) {
                    ownerMessage=entity.getData();
                    showSelect(true);
                } else {
                    T.show(context,entity.getMessage());
                }
            }
        });
    }
}
