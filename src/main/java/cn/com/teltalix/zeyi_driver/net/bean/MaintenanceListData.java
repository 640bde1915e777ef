/*
 * A maintenance or repair record with its number, car, date, mileage, shop flag, costs, location
 * and attached truck, made Parcelable for passing between Android components. writeToParcel and
 * the Parcel constructor list the same eighteen fields in the same order; because a Parcel carries
 * no field names, any drift between the two corrupts every later value. content is kept as one raw
 * string and is not parsed here.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维修保养记录；content 为项目与价格的 JSON 数组
 */
public class MaintenanceListData implements Parcelable {
    private long id;
    /**
     * type is an int code written with writeInt; its value is not checked.
     */
    private int type;
    private String maintenanceNo;
    private String license;
    private String occurrenceDate;
    private long mileage;
    private boolean belong4s;
    private String truckManager;
    private String remark;
    private long attachmentId;
    /**
     * Stored and parcelled as plain text; no JSON is parsed in this class.
     */
    private String content;
    /**
     * provinceCode and cityCode are longs, and province and city are their names. The order
     * differs: the province code comes before its name, while the city name comes before its code.
     * The parcel follows that same order.
     */
    private long provinceCode;
    private String province;
    private String city;
    private long cityCode;
    private String address;
    private String repairPeople;
    private Truck truck;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMaintenanceNo() {
        return maintenanceNo;
    }

    public String getLicense() {
        return license;
    }

    public String getOccurrenceDate() {
        return occurrenceDate;
    }

    public long getMileage() {
        return mileage;
    }

    public boolean isBelong4s() {
        return belong4s;
    }

    public String getTruckManager() {
        return truckManager;
    }

    public String getRemark() {
        return remark;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public String getContent() {
        return content;
    }

    public long getProvinceCode() {
        return provinceCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public long getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    public String getRepairPeople() {
        return repairPeople;
    }

    public Truck getTruck() {
        return truck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.maintenanceNo);
        dest.writeString(this.license);
        dest.writeString(this.occurrenceDate);
        dest.writeLong(this.mileage);
        // belong4s is sent as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        dest.writeByte(this.belong4s ? (byte) 1 : (byte) 0);
        dest.writeString(this.truckManager);
        dest.writeString(this.remark);
        dest.writeLong(this.attachmentId);
        dest.writeString(this.content);
        dest.writeLong(this.provinceCode);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeLong(this.cityCode);
        dest.writeString(this.address);
        dest.writeString(this.repairPeople);
        // truck is written last and may be null; writeParcelable records its class so
        // readParcelable can rebuild it with Truck's loader.
        dest.writeParcelable(this.truck, flags);
    }

    public MaintenanceListData() {
    }

    /**
     * Reads each field in the writer's order; adding a field means inserting it at the same
     * position in both methods.
     */
    protected MaintenanceListData(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.maintenanceNo = in.readString();
        this.license = in.readString();
        this.occurrenceDate = in.readString();
        this.mileage = in.readLong();
        this.belong4s = in.readByte() != 0;
        this.truckManager = in.readString();
        this.remark = in.readString();
        this.attachmentId = in.readLong();
        this.content = in.readString();
        this.provinceCode = in.readLong();
        this.province = in.readString();
        this.city = in.readString();
        this.cityCode = in.readLong();
        this.address = in.readString();
        this.repairPeople = in.readString();
        this.truck = in.readParcelable(Truck.class.getClassLoader());
    }

    public static final Parcelable.Creator<MaintenanceListData> CREATOR = new Parcelable.Creator<MaintenanceListData>() {
        @Override
        public MaintenanceListData createFromParcel(Parcel source) {
            return new MaintenanceListData(source);
        }

        @Override
        public MaintenanceListData[] newArray(int size) {
            return new MaintenanceListData[size];
        }
    };
}
