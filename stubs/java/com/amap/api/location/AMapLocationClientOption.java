// Stand-in for the AMap location SDK's AMapLocationClientOption. The stand-in client has no
// timer or sensors of its own, so these settings are accepted and have no effect.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setSensorEnable(boolean enable) {
    }

    public void setInterval(long millis) {
    }
}
