/*
 * Carries one trailer record much like CarTrailerInfo, but it keeps the fleet as a long fleetId
 * instead of a nested object and has a single picture field per document. Getters and setters
 * expose every field without checks. writeToParcel and the Parcel constructor, reached through
 * CREATOR, move all twenty-six fields through an Android Parcel in one fixed order. Because its
 * field sequence differs from CarTrailerInfo's, a parcel written by one class cannot be read by
 * the other.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarTrailerMessage implements Parcelable {

    private String createTime;
    private String updateTime;
    private long createUserId;
    private String createUsername;
    private long updateUserId;
    private String updateUsername;
    /**
     * id and fleetId are long primitives, so neither can be null; an unset value is 0 and is
     * parcelled as 0.
     */
    private long id;
    private long fleetId;
    private String trailerLicense;
    private String carriageType;
    /**
     * length, volume and load have no unit here and are parcelled as 4-byte floats, so they keep
     * only float precision.
     */
    private float length;
    private float volume;
    private float load;
    /**
     * Each document pairs one long picture field with an end-time string, which nothing in this
     * class parses or validates.
     */
    private long vehicleLicensePic;
    private String vehicleLicenseEndTime;
    private long transportLicensePic;
    private String transportLicenseEndTime;
    private long vehicleInsurancePic;
    private String vehicleInsuranceEndTime;
    private boolean deleted;
    /**
     * org, truck and owner are nested Parcelable objects and may be null. For a null one, the
     * Parcel records a marker instead of writing its contents.
     */
    private DepartmentOrg org;
    private Truck truck;
    private OwnerMessage owner;
    /**
     * These three status and type values are raw strings, so any text, or null, is kept and
     * parcelled unchanged.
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

    public long getFleetId() {
        return fleetId;
    }

    public void setFleetId(long fleetId) {
        this.fleetId = fleetId;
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
     * Returns 0, so the object reports no special contents such as file descriptors.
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
        dest.writeLong(this.fleetId);
        dest.writeString(this.trailerLicense);
        dest.writeString(this.carriageType);
        dest.writeFloat(this.length);
        dest.writeFloat(this.volume);
        dest.writeFloat(this.load);
        dest.writeLong(this.vehicleLicensePic);
        dest.writeString(this.vehicleLicenseEndTime);
        dest.writeLong(this.transportLicensePic);
        dest.writeString(this.transportLicenseEndTime);
        dest.writeLong(this.vehicleInsurancePic);
        dest.writeString(this.vehicleInsuranceEndTime);
        // deleted is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        // Each nested object is written with its class name first, which lets readParcelable
        // rebuild it as the right type.
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.truck, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.certifyStatusEnum);
        dest.writeString(this.truckOwnerType);
        dest.writeString(this.truckType);
    }

    public CarTrailerMessage() {
    }

    /**
     * Reads fields back in the exact order writeToParcel wrote them. Adding or dropping one read,
     * for example skipping fleetId, would make every later field read the wrong bytes.
     */
    protected CarTrailerMessage(Parcel in) {
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.createUserId = in.readLong();
        this.createUsername = in.readString();
        this.updateUserId = in.readLong();
        this.updateUsername = in.readString();
        this.id = in.readLong();
        this.fleetId = in.readLong();
        this.trailerLicense = in.readString();
        this.carriageType = in.readString();
        this.length = in.readFloat();
        this.volume = in.readFloat();
        this.load = in.readFloat();
        this.vehicleLicensePic = in.readLong();
        this.vehicleLicenseEndTime = in.readString();
        this.transportLicensePic = in.readLong();
        this.transportLicenseEndTime = in.readString();
        this.vehicleInsurancePic = in.readLong();
        this.vehicleInsuranceEndTime = in.readString();
        // Any non-zero byte becomes true, matching the 1 written for true.
        this.deleted = in.readByte() != 0;
        // The class loader of each expected type is handed to readParcelable so it can find the
        // class named in the parcel. A null marker restores null.
        this.org = in.readParcelable(DepartmentOrg.class.getClassLoader());
        this.truck = in.readParcelable(Truck.class.getClassLoader());
        this.owner = in.readParcelable(OwnerMessage.class.getClassLoader());
        this.certifyStatusEnum = in.readString();
        this.truckOwnerType = in.readString();
        this.truckType = in.readString();
    }

    /**
     * Android finds this public static field by its name to unparcel the class, and
     * createFromParcel hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<CarTrailerMessage> CREATOR = new Parcelable.Creator<CarTrailerMessage>() {
        @Override
        public CarTrailerMessage createFromParcel(Parcel source) {
            return new CarTrailerMessage(source);
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public CarTrailerMessage[] newArray(int size) {
            return new CarTrailerMessage[size];
        }
    };
}
