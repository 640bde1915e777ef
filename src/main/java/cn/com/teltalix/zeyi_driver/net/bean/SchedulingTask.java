/*
 * Parcelable data holder for one scheduling task. It carries the route (start and end province and
 * city codes and names, plus addresses), mileage, truck and driver details, four schedule
 * timestamps as strings, status, scheduler and verification fields, and nested Org and Waybill
 * objects. The getters and setters only store and return values. writeToParcel and the Parcel
 * constructor pair up by position: fields are written and read back in one fixed order with
 * matching types. CREATOR is the entry point Android uses to turn a parcel back into a task.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SchedulingTask implements Parcelable {
    /**
     * Server-side identifier of the task. It is the first value written to and read from the
     * parcel.
     */
    private long id;
    private String schedulingTaskNo;
    /**
     * Start and end points each use a numeric province and city code plus a display name. Codes
     * and names are stored separately, and nothing here keeps them consistent.
     */
    private int startProvinceCode;
    private String startProvinceName;
    private int startCityCode;
    private String startCityName;
    private int endProvinceCode;
    private String endProvinceName;
    private int endCityCode;
    private String endCityName;
    /**
     * Free-text departure and arrival addresses, held apart from the province and city fields.
     */
    private String departureAddr;
    private String arrivedAddr;
    /**
     * Planned and GPS-recorded mileage sit side by side as longs. This class does not fix or
     * convert their unit.
     */
    private long scheduleMileage;
    private long gpsMileage;
    private int driveTime;
    /**
     * Truck identity is an id, an integer type code and license text, each set on its own.
     */
    private long truckId;
    private int truckType;
    private String license;
    /**
     * Driver id, name and phone are three separate fields, and nothing here ties the name or phone
     * to the id.
     */
    private long driverId;
    private String driverName;
    private String driverPhone;
    /**
     * The four schedule timestamps are plain strings with no parsing or format check, so a null or
     * malformed value passes through the parcel unchanged.
     */
    private String plannedStartTime;
    private String departureTime;
    private String plannedEndTime;
    private String actualCompletionTime;
    /**
     * Raw integer code whose meaning is defined outside this class, as is verifyStatus.
     */
    private int status;
    private long schedulingPersonnel;
    private String schedulingPhone;
    private String schedulingName;
    /**
     * Not stored as a boolean in the parcel: writeToParcel sends it as one byte and the
     * constructor turns it back.
     */
    private boolean deleted;
    /**
     * Verification state, verifier name and id, and verification time form one group filled by the
     * data source.
     */
    private int verifyStatus;
    private String verifyName;

    private long verifyId;

    private String verifyTime;

    /**
     * Both nested objects travel inside this parcel through their own Parcelable code, and either
     * may be null.
     */
    private Org org;
    private Waybill waybill;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSchedulingTaskNo() {
        return schedulingTaskNo;
    }

    public void setSchedulingTaskNo(String schedulingTaskNo) {
        this.schedulingTaskNo = schedulingTaskNo;
    }

    public int getStartProvinceCode() {
        return startProvinceCode;
    }

    public void setStartProvinceCode(int startProvinceCode) {
        this.startProvinceCode = startProvinceCode;
    }

    public String getStartProvinceName() {
        return startProvinceName;
    }

    public void setStartProvinceName(String startProvinceName) {
        this.startProvinceName = startProvinceName;
    }

    public int getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(int startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public int getEndProvinceCode() {
        return endProvinceCode;
    }

    public void setEndProvinceCode(int endProvinceCode) {
        this.endProvinceCode = endProvinceCode;
    }

    public String getEndProvinceName() {
        return endProvinceName;
    }

    public void setEndProvinceName(String endProvinceName) {
        this.endProvinceName = endProvinceName;
    }

    public int getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(int endCityCode) {
        this.endCityCode = endCityCode;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }

    public String getDepartureAddr() {
        return departureAddr;
    }

    public void setDepartureAddr(String departureAddr) {
        this.departureAddr = departureAddr;
    }

    public String getArrivedAddr() {
        return arrivedAddr;
    }

    public void setArrivedAddr(String arrivedAddr) {
        this.arrivedAddr = arrivedAddr;
    }

    public long getScheduleMileage() {
        return scheduleMileage;
    }

    public void setScheduleMileage(long scheduleMileage) {
        this.scheduleMileage = scheduleMileage;
    }

    public long getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(long gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    public int getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public long getTruckId() {
        return truckId;
    }

    public void setTruckId(long truckId) {
        this.truckId = truckId;
    }

    public int getTruckType() {
        return truckType;
    }

    public void setTruckType(int truckType) {
        this.truckType = truckType;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getPlannedStartTime() {
        return plannedStartTime;
    }

    public void setPlannedStartTime(String plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getPlannedEndTime() {
        return plannedEndTime;
    }

    public void setPlannedEndTime(String plannedEndTime) {
        this.plannedEndTime = plannedEndTime;
    }

    public String getActualCompletionTime() {
        return actualCompletionTime;
    }

    public void setActualCompletionTime(String actualCompletionTime) {
        this.actualCompletionTime = actualCompletionTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSchedulingPersonnel() {
        return schedulingPersonnel;
    }

    public void setSchedulingPersonnel(long schedulingPersonnel) {
        this.schedulingPersonnel = schedulingPersonnel;
    }

    public String getSchedulingPhone() {
        return schedulingPhone;
    }

    public void setSchedulingPhone(String schedulingPhone) {
        this.schedulingPhone = schedulingPhone;
    }

    public String getSchedulingName() {
        return schedulingName;
    }

    public void setSchedulingName(String schedulingName) {
        this.schedulingName = schedulingName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyName() {
        return verifyName;
    }

    public void setVerifyName(String verifyName) {
        this.verifyName = verifyName;
    }

    public long getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(long verifyId) {
        this.verifyId = verifyId;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public Waybill getWaybill() {
        return waybill;
    }

    public void setWaybill(Waybill waybill) {
        this.waybill = waybill;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, and the Parcel constructor reads them back purely
     * by position, so both lists must keep the same order and types. For example, adding a
     * writeInt here without the matching readInt at the same spot shifts every later read and
     * corrupts the rest of the object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.schedulingTaskNo);
        dest.writeInt(this.startProvinceCode);
        dest.writeString(this.startProvinceName);
        dest.writeInt(this.startCityCode);
        dest.writeString(this.startCityName);
        dest.writeInt(this.endProvinceCode);
        dest.writeString(this.endProvinceName);
        dest.writeInt(this.endCityCode);
        dest.writeString(this.endCityName);
        dest.writeString(this.departureAddr);
        dest.writeString(this.arrivedAddr);
        dest.writeLong(this.scheduleMileage);
        dest.writeLong(this.gpsMileage);
        dest.writeInt(this.driveTime);
        dest.writeLong(this.truckId);
        dest.writeInt(this.truckType);
        dest.writeString(this.license);
        dest.writeLong(this.driverId);
        dest.writeString(this.driverName);
        dest.writeString(this.driverPhone);
        dest.writeString(this.plannedStartTime);
        dest.writeString(this.departureTime);
        dest.writeString(this.plannedEndTime);
        dest.writeString(this.actualCompletionTime);
        dest.writeInt(this.status);
        dest.writeLong(this.schedulingPersonnel);
        dest.writeString(this.schedulingPhone);
        dest.writeString(this.schedulingName);
        // true becomes 1 and false becomes 0; the read side treats any non-zero byte as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.verifyStatus);
        dest.writeString(this.verifyName);
        dest.writeLong(this.verifyId);
        dest.writeString(this.verifyTime);
        // The same flags are passed on to the nested objects. A null org or waybill is written as
        // a null marker that reads back as null.
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.waybill, flags);
    }

    /**
     * Empty constructor for filling a task through setters. Until then every number is 0, deleted
     * is false and every reference is null.
     */
    public SchedulingTask() {
    }

    /**
     * Rebuilds a task from a parcel produced by writeToParcel, reading in exactly the written
     * order. It is protected, so outside code goes through CREATOR.
     */
    protected SchedulingTask(Parcel in) {
        this.id = in.readLong();
        this.schedulingTaskNo = in.readString();
        this.startProvinceCode = in.readInt();
        this.startProvinceName = in.readString();
        this.startCityCode = in.readInt();
        this.startCityName = in.readString();
        this.endProvinceCode = in.readInt();
        this.endProvinceName = in.readString();
        this.endCityCode = in.readInt();
        this.endCityName = in.readString();
        this.departureAddr = in.readString();
        this.arrivedAddr = in.readString();
        this.scheduleMileage = in.readLong();
        this.gpsMileage = in.readLong();
        this.driveTime = in.readInt();
        this.truckId = in.readLong();
        this.truckType = in.readInt();
        this.license = in.readString();
        this.driverId = in.readLong();
        this.driverName = in.readString();
        this.driverPhone = in.readString();
        this.plannedStartTime = in.readString();
        this.departureTime = in.readString();
        this.plannedEndTime = in.readString();
        this.actualCompletionTime = in.readString();
        this.status = in.readInt();
        this.schedulingPersonnel = in.readLong();
        this.schedulingPhone = in.readString();
        this.schedulingName = in.readString();
        this.deleted = in.readByte() != 0;
        this.verifyStatus = in.readInt();
        this.verifyName = in.readString();
        this.verifyId = in.readLong();
        this.verifyTime = in.readString();
        // Each nested read uses the class loader of its own type so the parcel can instantiate Org
        // and Waybill. These two reads must stay last to match the write order.
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.waybill = in.readParcelable(Waybill.class.getClassLoader());
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling a SchedulingTask, for
     * example from an Intent or Bundle.
     */
    public static final Parcelable.Creator<SchedulingTask> CREATOR = new Parcelable.Creator<SchedulingTask>() {
        @Override
        public SchedulingTask createFromParcel(Parcel source) {
            return new SchedulingTask(source);
        }

        @Override
        public SchedulingTask[] newArray(int size) {
            return new SchedulingTask[size];
        }
    };
}
