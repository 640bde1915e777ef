/*
 * Foreground service that receives AMap location fixes about every 30 seconds and uploads
 * qualifying ones to the location endpoint. onCreate holds a wake lock, configures the client and
 * registers a receiver. onStartCommand then either stops the service (canStop extra) or goes
 * foreground, starts location and restores the auth headers from the extras. Each fix goes through
 * onLocationChanged, which drops error fixes, fixes taken while no driver id or token is stored,
 * and fixes under 5 km/h, before sendLocation posts it. Memory trimming, and any destroy not
 * preceded by a stop command, sends a restart broadcast that the receiver answers with
 * startService and the current auth headers.
 */
package cn.com.teltalix.zeyi_driver.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import okhttp3.Call;

public class StrongService extends Service implements AMapLocationListener {
    /**
     * Custom action used both to send restart requests and to filter the receiver, so sender and
     * receiver must share this constant.
     */
    private static final String RESTART_BROADCAST = "cn.com.teltalix.zeyi_deriver.RESUME_STRONGSERVICE";
    /**
     * Location interval in milliseconds: 1000*30 = 30000, so one fix is requested about every 30
     * seconds.
     */
    private static final int SCAN_INTERVAL = 1000*30;
    private static final int MINIMUN_DISTANCE = 30;
    /**
     * Last fix that passed every filter and was uploaded. It is static and volatile, so it is
     * shared across instances and visible across threads.
     */
    private static volatile LatLng lastLatLng;
    private Context context;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Gets both the restart action and the per-minute time tick. Every broadcast is logged, but
     * only the restart action starts the service again, passing the auth ID and token headers as
     * the userId and token extras.
     */
    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("我收到广播了");
            if (RESTART_BROADCAST.equals(intent.getAction())) {
                Intent startIntent = new Intent(context, StrongService.class);
                startIntent.putExtra("userId", OkHttpUtils.getHeaders().get("ZEYI-AUTH-ID"));
                startIntent.putExtra("token", OkHttpUtils.getHeaders().get("ZEYI-AUTH-TOKEN"));
                StrongService.this.startService(startIntent);
                Logger.d("restart location in the broadcast");
            }
        }
    };
    private volatile boolean isBlocked = false;
    /**
     * Request body reused for every upload; each fix overwrites its four keys.
     */
    private Map<String,String> param = new HashMap<>(2);
    /**
     * Set only by a start command that carries canStop. onDestroy reads it to choose between
     * unregistering the receiver and broadcasting a restart.
     */
    private boolean canStop = false;
    private Queue<LatLng> priviousDotQueue = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken first so the CPU stays awake while fixes arrive. It is released in onDestroy.
        acquireWakeLock();
        // Used for the SharedPre lookups in the location callback.
        context = this;
        initAMap();
        IntentFilter mIF = new IntentFilter();
        mIF.addAction(RESTART_BROADCAST);
        mIF.addAction(Intent.ACTION_TIME_TICK);
        // Registered once per instance and unregistered only on a canStop destroy.
        registerReceiver(restartReceiver, mIF);

        OkHttpUtils.getInstance();
        Logger.d("StrongService--onCreate()");
    }

    /**
     * Creates the client in high-accuracy mode with sensors on and a 30000 ms interval, with this
     * service as the listener. It does not start the client; onStartCommand does.
     */
    private void initAMap() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //开启传感器
        mLocationOption.setSensorEnable(true);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(SCAN_INTERVAL);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("StrongService--onStartCommand()");

        // A start with canStop=true marks the stop as intended and stops the service;
        // START_NOT_STICKY keeps the system from recreating it. onDestroy then unregisters the
        // receiver instead of broadcasting a restart.
        if (intent != null && intent.getBooleanExtra("canStop", false)) {
            canStop = true;
            stopSelf(startId);
            return START_NOT_STICKY;
        } else {
            super.onStartCommand(intent, flags, startId);
            // Every other start makes the service foreground with notification id 291, and
            // FLAG_NO_CLEAR keeps a clear-all from removing it.
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("正在提供位置服务")
                    .setSmallIcon(R.mipmap.zeyi_log)
                    .build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            this.startForeground(291, notification);
            // The isStarted check stops a repeated start command from restarting a client that is
            // already running.
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.startLocation();
            }

            if (intent == null) {
                Logger.d("service的intent＝＝null");
            } else {
                // Headers are replaced from the extras when the intent is marked isRestart or no
                // token header is set. A start from the receiver carries no isRestart, so it only
                // changes the headers while the token header is empty.
                if (intent.getBooleanExtra("isRestart",false) || TextUtils.isEmpty(OkHttpUtils.getHeaders().get("ZEYI-AUTH-TOKEN"))) {
                    intent.putExtra("isRestart", false);
                    OkHttpUtils.setHeaders(String.valueOf(intent.getStringExtra("userId")), intent.getStringExtra("token"));
                }
            }
            // Asks the system to recreate the service after it is killed and deliver the last
            // intent again, so the userId and token extras come back.
            return START_REDELIVER_INTENT;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.d("StrongService--onTrimMemory()->level = %d", level);
        // Only the four listed trim levels send a restart broadcast, limited to this package and
        // carrying the current auth ID and token; other levels only log.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_COMPLETE:
                Intent intent = new Intent();
                intent.setAction(RESTART_BROADCAST);
                intent.setPackage(getPackageName());
                intent.putExtra("userId", OkHttpUtils.getHeaders().get("ZEYI-AUTH-ID"));
                intent.putExtra("token", OkHttpUtils.getHeaders().get("ZEYI-AUTH-TOKEN"));
                this.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("StrongService--onDestroy()");
        // Every destroy releases the wake lock and stops this client. A stop with canStop also
        // unregisters the receiver; any other destroy leaves it registered and asks for a restart.
        releaseWakeLock();
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
        if (canStop) {
            unregisterReceiver(restartReceiver);
            Logger.d("广播已经注销了");
        } else {
            // Limited to this package and carrying the current auth headers, like the broadcast in
            // onTrimMemory.
            Intent intent1 = new Intent();
            intent1.setAction(RESTART_BROADCAST);
            intent1.setPackage(getPackageName());
            intent1.putExtra("userId", OkHttpUtils.getHeaders().get("ZEYI-AUTH-ID"));
            intent1.putExtra("token", OkHttpUtils.getHeaders().get("ZEYI-AUTH-TOKEN"));
            this.sendBroadcast(intent1);
        }
    }

    /**
     * Creates and acquires a partial wake lock only when none is held, so the CPU keeps running
     * with the screen off. acquire has no timeout, so the lock stays held until releaseWakeLock.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Releases and clears the lock, so a second call does nothing and a later acquireWakeLock can
     * create a new one.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Formats the fix's own timestamp, not the current time, in the device's default
                // time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // An upload needs a non-zero stored driverId and a non-empty driverToken;
                // otherwise the fix is dropped.
                if (SharedPre.getLong(context, "driverId", 0L) != 0 && !TextUtils.isEmpty(SharedPre.getString(context, "driverToken"))) {

                    // Converts speed from m/s to km/h: 1.2 m/s gives 4.32 and is dropped, while 2
                    // m/s gives 7.2 and is sent.
                    double speed = aMapLocation.getSpeed() * 3.6;
                    if (speed < 5) {
                        Logger.d("速度小于5km/h，该定位点舍弃");
                    } else {
                        lastLatLng = latLng;
                        sendLocation(latLng, df.format(date), aMapLocation.getSpeed() * 3.6);
                        Logger.d(aMapLocation.getAddress());
                    }
                } else {
                    Logger.d("没有token，该定位点舍弃");
                }
            } else {
                Logger.e("AmapError＝＝location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Fills the shared param map with lng, lat, integer speed and time, then posts it. Both
     * callbacks only log, so a failed upload is not retried.
     */
    private void sendLocation(LatLng latLng, String locateTime, double speed) {
        isBlocked = true;
        param.put("lng", String.valueOf(latLng.longitude));
        param.put("lat", String.valueOf(latLng.latitude));
        // Negative speeds are sent as 0 and others are truncated, so 23.9 km/h is sent as "23".
        param.put("speed", String.valueOf(speed < 0 ? 0 : (int) speed));
        param.put("locateTime", locateTime);
        OkHttpUtils.post(NetURL.LOCATION, param, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                // A message containing code=403 is logged as an expired token. The service keeps
                // running and later fixes are still posted.
                if (e != null && e.getMessage() != null) {
                    if (e.getMessage().contains("code=403")) {
                        Logger.d("token失效");
                    }
                }
                Logger.d("定位上传失败");
            }

            @Override
            public void onResponse(final Call call, final BaseEntity entity) {
                // Success is read from the entity's result flag; when it is false, the entity's
                // message is logged.
                if (entity.isResult()) {
                    Logger.d("定位上传成功");
                } else {
                    Logger.d("定位上传失败");
                    Logger.d(entity.getMessage());
                }
            }
        });
    }
}
