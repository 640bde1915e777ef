/*
 * The car's latest maintenance record: its id, mileage, date and intervalMileage, all read-only
 * and, unlike MaintenanceListData, not Parcelable.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 车辆最近一次保养记录
 */
public class IntervalMaintenanceData {
    private long id;
    private long mileage;
    private String occurrenceDate;
    private long intervalMileage;

    public long getId() {
        return id;
    }

    public long getMileage() {
        return mileage;
    }

    public String getOccurrenceDate() {
        return occurrenceDate;
    }

    public long getIntervalMileage() {
        return intervalMileage;
    }
}
