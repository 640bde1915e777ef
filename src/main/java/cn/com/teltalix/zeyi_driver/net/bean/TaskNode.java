/*
 * Arrival and departure state of one waybill stop, identified by name and position in the route.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 运单站点的到站、离站状态
 */
public class TaskNode {
    private String siteName;
    private int siteOrder;
    private boolean inStation;
    private boolean outStation;

    public String getSiteName() {
        return siteName;
    }

    public int getSiteOrder() {
        return siteOrder;
    }

    public boolean isInStation() {
        return inStation;
    }

    /**
     * Arrival and departure have separate setters, so a stop can be marked arrived but not yet
     * left.
     */
    public void setInStation(boolean inStation) {
        this.inStation = inStation;
    }

    public boolean isOutStation() {
        return outStation;
    }

    public void setOutStation(boolean outStation) {
        this.outStation = outStation;
    }
}
