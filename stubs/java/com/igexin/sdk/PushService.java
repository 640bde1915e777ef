// Stand-in for the Getui push SDK's PushService: base of the app's push service that
// PushManager.initialize starts. The stand-in keeps no connection, so the service does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
