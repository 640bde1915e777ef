/*
 * One point of a truck's track: longitude and latitude as doubles, and the locate time as unparsed
 * text.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 车辆轨迹上的一个定位点（与定位上报的 lng、lat、locateTime 相同）
 */
public class TruckTrace {
    private double lng;
    private double lat;
    private String locateTime;

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getLocateTime() {
        return locateTime;
    }
}
