/*
 * Extends BaseEntity with one IntervalMaintenanceData payload in data. The getter and setter pass
 * it through unchanged, null included.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 需要保养的车信息封装
 */

public class GetIntervalMaintenanceDataEntity extends BaseEntity {
    private IntervalMaintenanceData data;

    public IntervalMaintenanceData getData() {
        return data;
    }

    public void setData(IntervalMaintenanceData data) {
        this.data = data;
    }
}
