/*
 * Describes one truck with its dimensions, mileage, licence and insurance records, owner, trailer
 * and two drivers, and moves it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair: the constructor must read every field with the same type and in
 * the same order the writer wrote it, because a Parcel carries no field names. Nested owner,
 * trailer and driver objects go through writeParcelable, which records their class so the matching
 * CREATOR rebuilds them.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆（车头，可挂挂车）
 */
public class CarMessage implements Parcelable {
    private long id;
    private String license;
    private String truckType;
    private String carriageType;
    private float length;
    private float load;
    private float volume;
    private boolean canMount;
    private long mileage;
    private String mileageDate;
    private long nextMaintainMileage;
    /**
     * The three picture fields are long values, not image data; each is followed by its end-time
     * string, and the parcel keeps that pairing order.
     */
    private long vehicleLicensePic;
    private String vehicleLicenseEndTime;
    private long transportLicensePic;
    private String transportLicenseEndTime;
    private long vehicleInsurancePic;
    private String vehicleInsuranceEndTime;
    private OwnerMessage owner;
    private Trailer trailer;
    private DriverMessage primaryDriver;
    private DriverMessage secondaryDriver;

    public long getId() {
        return id;
    }

    public String getLicense() {
        return license;
    }

    public String getTruckType() {
        return truckType;
    }

    public String getCarriageType() {
        return carriageType;
    }

    public float getLength() {
        return length;
    }

    public float getLoad() {
        return load;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isCanMount() {
        return canMount;
    }

    public long getMileage() {
        return mileage;
    }

    /**
     * Only mileage, mileageDate and nextMaintainMileage have setters, so they are the only car
     * fields that can change after construction.
     */
    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public String getMileageDate() {
        return mileageDate;
    }

    public void setMileageDate(String mileageDate) {
        this.mileageDate = mileageDate;
    }

    public long getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    public void setNextMaintainMileage(long nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    public long getVehicleLicensePic() {
        return vehicleLicensePic;
    }

    public String getVehicleLicenseEndTime() {
        return vehicleLicenseEndTime;
    }

    public long getTransportLicensePic() {
        return transportLicensePic;
    }

    public String getTransportLicenseEndTime() {
        return transportLicenseEndTime;
    }

    public long getVehicleInsurancePic() {
        return vehicleInsurancePic;
    }

    public String getVehicleInsuranceEndTime() {
        return vehicleInsuranceEndTime;
    }

    public OwnerMessage getOwner() {
        return owner;
    }

    public Trailer getTrailer() {
        return trailer;
    }

    public DriverMessage getPrimaryDriver() {
        return primaryDriver;
    }

    public DriverMessage getSecondaryDriver() {
        return secondaryDriver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.license);
        dest.writeString(this.truckType);
        dest.writeString(this.carriageType);
        dest.writeFloat(this.length);
        dest.writeFloat(this.load);
        dest.writeFloat(this.volume);
        // canMount is sent as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.canMount ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mileage);
        dest.writeString(this.mileageDate);
        dest.writeLong(this.nextMaintainMileage);
        dest.writeLong(this.vehicleLicensePic);
        dest.writeString(this.vehicleLicenseEndTime);
        dest.writeLong(this.transportLicensePic);
        dest.writeString(this.transportLicenseEndTime);
        dest.writeLong(this.vehicleInsurancePic);
        dest.writeString(this.vehicleInsuranceEndTime);
        // A null owner, trailer or driver is written as a null marker and read back as null, so a
        // car without a trailer or secondary driver survives the round trip.
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.trailer, flags);
        dest.writeParcelable(this.primaryDriver, flags);
        dest.writeParcelable(this.secondaryDriver, flags);
    }

    public CarMessage() {
    }

    /**
     * Reads in exactly the order of writeToParcel; swapping two reads of the same type, such as
     * mileage and nextMaintainMileage, would silently exchange their values, and a type mismatch
     * shifts every later field.
     */
    protected CarMessage(Parcel in) {
        this.id = in.readLong();
        this.license = in.readString();
        this.truckType = in.readString();
        this.carriageType = in.readString();
        this.length = in.readFloat();
        this.load = in.readFloat();
        this.volume = in.readFloat();
        this.canMount = in.readByte() != 0;
        this.mileage = in.readLong();
        this.mileageDate = in.readString();
        this.nextMaintainMileage = in.readLong();
        this.vehicleLicensePic = in.readLong();
        this.vehicleLicenseEndTime = in.readString();
        this.transportLicensePic = in.readLong();
        this.transportLicenseEndTime = in.readString();
        this.vehicleInsurancePic = in.readLong();
        this.vehicleInsuranceEndTime = in.readString();
        // Each class loader lets readParcelable find the nested class named in the stream; both
        // drivers use DriverMessage's loader.
        this.owner = in.readParcelable(OwnerMessage.class.getClassLoader());
        this.trailer = in.readParcelable(Trailer.class.getClassLoader());
        this.primaryDriver = in.readParcelable(DriverMessage.class.getClassLoader());
        this.secondaryDriver = in.readParcelable(DriverMessage.class.getClassLoader());
    }

    /**
     * Lets Android rebuild a CarMessage, or an array of them, from a parcel.
     */
    public static final Parcelable.Creator<CarMessage> CREATOR = new Parcelable.Creator<CarMessage>() {
        @Override
        public CarMessage createFromParcel(Parcel source) {
            return new CarMessage(source);
        }

        @Override
        public CarMessage[] newArray(int size) {
            return new CarMessage[size];
        }
    };
}
