/*
 * A service that cannot be bound: onBind returns null.
 */
package cn.com.teltalix.zeyi_driver.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：PushManager.initialize 启动它，推送连接由 SDK 维持
 */
public class GTService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
