/*
 * Carries one trailer record: audit fields, an id, the trailerLicense string, carriage type and
 * size figures, three documents that each have two picture fields and an end time, a deleted flag,
 * and nested org, fleet, truck and owner objects. Plain getters and setters expose each field with
 * no checks. writeToParcel and the Parcel constructor, reached through CREATOR, copy all
 * twenty-nine fields through an Android Parcel. The parcel holds no field names, so the two
 * methods stay paired only by keeping the same order and types.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarTrailerInfo implements Parcelable {

    private String createTime;
    private String updateTime;
    /**
     * createUserId and updateUserId are long primitives with no null state, so an unset id reads
     * as 0 and is parcelled as 0.
     */
    private long createUserId;
    private String createUsername;
    private long updateUserId;
    private String updateUsername;
    private long id;
    private String trailerLicense;
    private String carriageType;
    /**
     * length, volume and load carry no unit in this class. Each is parcelled as a 4-byte float, so
     * a value like 13.5 comes back exactly, while one like 0.1 keeps only float precision.
     */
    private float length;
    private float volume;
    private float load;
    /**
     * Each of the three documents has a pair of long picture fields and one end-time string. In
     * the parcel the pair travels as two consecutive longs, ahead of that string.
     */
    private long vehicleLicensePic;
    private long vehicleLicensePic2;
    /**
     * End times are plain strings, and nothing in this class parses or checks their format.
     */
    private String vehicleLicenseEndTime;
    private long transportLicensePic;
    private long transportLicensePic2;
    private String transportLicenseEndTime;
    private long vehicleInsurancePic;
    private long vehicleInsurancePic2;
    private String vehicleInsuranceEndTime;
    private boolean deleted;
    /**
     * The four nested objects, org, fleet, truck and owner, may each be null.
     */
    private DepartmentOrg org;
    private Fleet fleet;
    private Truck truck;
    private OwnerMessage owner;
    /**
     * certifyStatusEnum, truckOwnerType and truckType are raw strings rather than Java enums, so
     * any value, including null, is stored and parcelled unchanged.
     */
    private String certifyStatusEnum;
    private String truckOwnerType;
    private String truckType;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrailerLicense() {
        return trailerLicense;
    }

    public void setTrailerLicense(String trailerLicense) {
        this.trailerLicense = trailerLicense;
    }

    public String getCarriageType() {
        return carriageType;
    }

    public void setCarriageType(String carriageType) {
        this.carriageType = carriageType;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getLoad() {
        return load;
    }

    public void setLoad(float load) {
        this.load = load;
    }

    public long getVehicleLicensePic() {
        return vehicleLicensePic;
    }

    public void setVehicleLicensePic(long vehicleLicensePic) {
        this.vehicleLicensePic = vehicleLicensePic;
    }

    public long getVehicleLicensePic2() {
        return vehicleLicensePic2;
    }

    public void setVehicleLicensePic2(long vehicleLicensePic2) {
        this.vehicleLicensePic2 = vehicleLicensePic2;
    }

    public String getVehicleLicenseEndTime() {
        return vehicleLicenseEndTime;
    }

    public void setVehicleLicenseEndTime(String vehicleLicenseEndTime) {
        this.vehicleLicenseEndTime = vehicleLicenseEndTime;
    }

    public long getTransportLicensePic() {
        return transportLicensePic;
    }

    public void setTransportLicensePic(long transportLicensePic) {
        this.transportLicensePic = transportLicensePic;
    }

    public long getTransportLicensePic2() {
        return transportLicensePic2;
    }

    public void setTransportLicensePic2(long transportLicensePic2) {
        this.transportLicensePic2 = transportLicensePic2;
    }

    public String getTransportLicenseEndTime() {
        return transportLicenseEndTime;
    }

    public void setTransportLicenseEndTime(String transportLicenseEndTime) {
        this.transportLicenseEndTime = transportLicenseEndTime;
    }

    public long getVehicleInsurancePic() {
        return vehicleInsurancePic;
    }

    public void setVehicleInsurancePic(long vehicleInsurancePic) {
        this.vehicleInsurancePic = vehicleInsurancePic;
    }

    public long getVehicleInsurancePic2() {
        return vehicleInsurancePic2;
    }

    public void setVehicleInsurancePic2(long vehicleInsurancePic2) {
        this.vehicleInsurancePic2 = vehicleInsurancePic2;
    }

    public String getVehicleInsuranceEndTime() {
        return vehicleInsuranceEndTime;
    }

    public void setVehicleInsuranceEndTime(String vehicleInsuranceEndTime) {
        this.vehicleInsuranceEndTime = vehicleInsuranceEndTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public DepartmentOrg getOrg() {
        return org;
    }

    public void setOrg(DepartmentOrg org) {
        this.org = org;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public void setFleet(Fleet fleet) {
        this.fleet = fleet;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public OwnerMessage getOwner() {
        return owner;
    }

    public void setOwner(OwnerMessage owner) {
        this.owner = owner;
    }

    public String getCertifyStatusEnum() {
        return certifyStatusEnum;
    }

    public void setCertifyStatusEnum(String certifyStatusEnum) {
        this.certifyStatusEnum = certifyStatusEnum;
    }

    public String getTruckOwnerType() {
        return truckOwnerType;
    }

    public void setTruckOwnerType(String truckOwnerType) {
        this.truckOwnerType = truckOwnerType;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    /**
     * Returns 0, so this object reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeLong(this.createUserId);
        dest.writeString(this.createUsername);
        dest.writeLong(this.updateUserId);
        dest.writeString(this.updateUsername);
        dest.writeLong(this.id);
        dest.writeString(this.trailerLicense);
        dest.writeString(this.carriageType);
        dest.writeFloat(this.length);
        dest.writeFloat(this.volume);
        dest.writeFloat(this.load);
        dest.writeLong(this.vehicleLicensePic);
        dest.writeLong(this.vehicleLicensePic2);
        dest.writeString(this.vehicleLicenseEndTime);
        dest.writeLong(this.transportLicensePic);
        dest.writeLong(this.transportLicensePic2);
        dest.writeString(this.transportLicenseEndTime);
        dest.writeLong(this.vehicleInsurancePic);
        dest.writeLong(this.vehicleInsurancePic2);
        dest.writeString(this.vehicleInsuranceEndTime);
        // deleted travels as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        // writeParcelable records each nested object's class name before its contents, or a null
        // marker when the field is null. That lets the reader rebuild the right type or restore
        // null.
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.fleet, flags);
        dest.writeParcelable(this.truck, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.certifyStatusEnum);
        dest.writeString(this.truckOwnerType);
        dest.writeString(this.truckType);
    }

    public CarTrailerInfo() {
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them. If,
     * say, a readLong ran where a string was written, every later field would be read from the
     * wrong bytes.
     */
    protected CarTrailerInfo(Parcel in) {
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.createUserId = in.readLong();
        this.createUsername = in.readString();
        this.updateUserId = in.readLong();
        this.updateUsername = in.readString();
        this.id = in.readLong();
        this.trailerLicense = in.readString();
        this.carriageType = in.readString();
        this.length = in.readFloat();
        this.volume = in.readFloat();
        this.load = in.readFloat();
        this.vehicleLicensePic = in.readLong();
        this.vehicleLicensePic2 = in.readLong();
        this.vehicleLicenseEndTime = in.readString();
        this.transportLicensePic = in.readLong();
        this.transportLicensePic2 = in.readLong();
        this.transportLicenseEndTime = in.readString();
        this.vehicleInsurancePic = in.readLong();
        this.vehicleInsurancePic2 = in.readLong();
        this.vehicleInsuranceEndTime = in.readString();
        // Any non-zero byte reads as true, so 1 gives true and 0 gives false.
        this.deleted = in.readByte() != 0;
        // Each expected type's class loader lets readParcelable find the class named in the
        // parcel, and a null marker yields a null field.
        this.org = in.readParcelable(DepartmentOrg.class.getClassLoader());
        this.fleet = in.readParcelable(Fleet.class.getClassLoader());
        this.truck = in.readParcelable(Truck.class.getClassLoader());
        this.owner = in.readParcelable(OwnerMessage.class.getClassLoader());
        this.certifyStatusEnum = in.readString();
        this.truckOwnerType = in.readString();
        this.truckType = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel the class.
     * createFromParcel just calls the Parcel constructor.
     */
    public static final Parcelable.Creator<CarTrailerInfo> CREATOR = new Parcelable.Creator<CarTrailerInfo>() {
        @Override
        public CarTrailerInfo createFromParcel(Parcel source) {
            return new CarTrailerInfo(source);
        }

        // newArray returns an array of the given size whose slots are all null.
        @Override
        public CarTrailerInfo[] newArray(int size) {
            return new CarTrailerInfo[size];
        }
    };


}
