/*
 * The driver's own profile: identity, ID-card and certificate records, fleet, organisation,
 * assigned truck and frequent routes, made Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order and types;
 * the nested fleet, org and truck go through writeParcelable, while the route list is written as a
 * typed list.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 司机本人的资料
 */
public class DriverInfo implements Parcelable {
    private long id;
    private String name;
    private String phone;
    private String idCard;
    private long idCardPic;
    private long drivingLicensePic;
    private String drivingLicenseEndTime;
    private long jobCertificatePic;
    private String jobCertificateEndTime;
    private Fleet fleet;
    private Org org;
    /**
     * The truck is a full CarMessage, so parcelling a DriverInfo also parcels the truck's owner,
     * trailer and drivers.
     */
    private CarMessage truck;
    private List<OftenLines> oftenLines;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public long getIdCardPic() {
        return idCardPic;
    }

    public long getDrivingLicensePic() {
        return drivingLicensePic;
    }

    public String getDrivingLicenseEndTime() {
        return drivingLicenseEndTime;
    }

    public long getJobCertificatePic() {
        return jobCertificatePic;
    }

    public String getJobCertificateEndTime() {
        return jobCertificateEndTime;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public Org getOrg() {
        return org;
    }

    public CarMessage getTruck() {
        return truck;
    }

    public List<OftenLines> getOftenLines() {
        return oftenLines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.idCard);
        dest.writeLong(this.idCardPic);
        dest.writeLong(this.drivingLicensePic);
        dest.writeString(this.drivingLicenseEndTime);
        dest.writeLong(this.jobCertificatePic);
        dest.writeString(this.jobCertificateEndTime);
        dest.writeParcelable(this.fleet, flags);
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.truck, flags);
        // writeTypedList stores the count and then each item without class names, so the reader
        // must supply OftenLines.CREATOR; a null list is written as -1 and read back as null,
        // while an empty list stays empty.
        dest.writeTypedList(this.oftenLines);
    }

    public DriverInfo() {
    }

    /**
     * Mirrors writeToParcel field by field; adding a field means inserting it at the same position
     * in both methods.
     */
    protected DriverInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.idCard = in.readString();
        this.idCardPic = in.readLong();
        this.drivingLicensePic = in.readLong();
        this.drivingLicenseEndTime = in.readString();
        this.jobCertificatePic = in.readLong();
        this.jobCertificateEndTime = in.readString();
        this.fleet = in.readParcelable(Fleet.class.getClassLoader());
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.truck = in.readParcelable(CarMessage.class.getClassLoader());
        this.oftenLines = in.createTypedArrayList(OftenLines.CREATOR);
    }

    public static final Parcelable.Creator<DriverInfo> CREATOR = new Parcelable.Creator<DriverInfo>() {
        @Override
        public DriverInfo createFromParcel(Parcel source) {
            return new DriverInfo(source);
        }

        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }
    };
}
