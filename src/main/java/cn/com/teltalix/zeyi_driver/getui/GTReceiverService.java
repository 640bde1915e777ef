/*
 * Receives the push SDK's client id callback and only logs the id.
 */
package cn.com.teltalix.zeyi_driver.getui;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.orhanobut.logger.Logger;

/**
 * 个推消息接收服务：收到 clientid 后由 MainActivity 通过 PushManager.getClientid 上传
 */
public class GTReceiverService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d("onReceiveClientId -> clientid = " + clientid);
    }
}
