/*
 * Holds one vehicle record for a driver: truck and trailer plates, sizes, document end times and
 * picture values, plus creator, updater and owner fields. It can be passed between Android
 * components as a Parcelable. The getters and setters only store and return fields, with no
 * checks. writeToParcel flattens every field into a Parcel in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Any field that is
 * added, removed or reordered must be changed in both places at once, or every later read picks up
 * the wrong data.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机业务数据之车辆信息
 */

public class GetCarInfo implements Parcelable {

    /**
     * Times are kept as plain strings. Nothing here parses or checks their format, so whatever
     * text is set is stored and parcelled as it is.
     */
    private String createTime;
    private String updateTime;
    /**
     * Primitive long and int fields can't be null. When unset they stay 0 and travel with
     * writeLong or writeInt, so a missing value and a real 0 look the same to a reader.
     */
    private long createUserId;
    private String createUsername;
    private long updateUserId;
    private String updateUsername;
    private long id;
    private long truckPurchaseId;
    private long truckPurchaseListId;
    private int truckPurchaseType;
    private String truckLicense;
    private String truckCarriageType;
    /**
     * Measurements use boxed Float so an unknown value can be null. They are parcelled with
     * writeValue, which keeps null; writeFloat would need unboxing and would throw on null.
     */
    private Float truckLength;
    private Float truckVolume;
    private Float truckLoad;
    /**
     * These picture fields are primitive long and default to 0, unlike the boxed Long picture
     * fields further down, which can be null.
     */
    private long truckLicensePic;
    private String truckLicenseEndTime;
    private long truckTransportLicensePic;
    private String truckTransportLicenseEndTime;
    private long truckInsurancePic;
    private String truckInsuranceEndTime;
    private String trailerLicense;
    private String trailerCarriageType;
    private Float trailerLength;
    private Float trailerVolume;
    private Float trailerLoad;
    private long trailerLicensePic;
    private String trailerLicenseEndTime;
    private long trailerTransportLicensePic;
    private String trailerTransportLicenseEndTime;
    private long trailerInsurancePic;
    private String trailerInsuranceEndTime;
    /**
     * The owner fields follow the same split: employeeId and idPic fall back to 0, while idNumber
     * falls back to null.
     */
    private long employeeId;
    private long idPic;
    private String idNumber;
    /**
     * status is a bare int with no range check here. An unset status reads as 0.
     */
    private int status;
    /**
     * This is a nested Parcelable object, parcelled with writeParcelable and rebuilt with its own
     * class loader. Its own writeToParcel and CREATOR must therefore agree as well.
     */
    private Org org;
    private String trailerVin;
    private String truckVin;
    /**
     * These four are boxed Long, so each can be null. They go through writeValue and readValue to
     * keep that null.
     */
    private Long truckHeadPic;
    private Long truckLeftPic;
    private Long truckRightPic;
    private Long truckBackPic;
    /**
     * This second nested Parcelable is handled the same way as org: written with writeParcelable
     * and read with its own class loader.
     */
    private TruckPurchaseListDistribution truckPurchaseListDistribution;
    /**
     * The two receipt-picture values and the two tax values that follow are all boxed and
     * nullable. They are the last four entries written to the Parcel.
     */
    private Long deliveryReceitpPic;
    private Long deliveryReceitpPic2;
    private Float vehiclePurchaseTax;
    private Float vehiclePurchaseTax2;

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

    public long getTruckPurchaseId() {
        return truckPurchaseId;
    }

    public void setTruckPurchaseId(long truckPurchaseId) {
        this.truckPurchaseId = truckPurchaseId;
    }

    public long getTruckPurchaseListId() {
        return truckPurchaseListId;
    }

    public void setTruckPurchaseListId(long truckPurchaseListId) {
        this.truckPurchaseListId = truckPurchaseListId;
    }

    public int getTruckPurchaseType() {
        return truckPurchaseType;
    }

    public void setTruckPurchaseType(int truckPurchaseType) {
        this.truckPurchaseType = truckPurchaseType;
    }

    public String getTruckLicense() {
        return truckLicense;
    }

    public void setTruckLicense(String truckLicense) {
        this.truckLicense = truckLicense;
    }

    public String getTruckCarriageType() {
        return truckCarriageType;
    }

    public void setTruckCarriageType(String truckCarriageType) {
        this.truckCarriageType = truckCarriageType;
    }

    /**
     * This can return null. Callers that unbox it into a float must check for null first, or they
     * get a NullPointerException.
     */
    public Float getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(Float truckLength) {
        this.truckLength = truckLength;
    }

    public Float getTruckVolume() {
        return truckVolume;
    }

    public void setTruckVolume(Float truckVolume) {
        this.truckVolume = truckVolume;
    }

    public Float getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(Float truckLoad) {
        this.truckLoad = truckLoad;
    }

    public long getTruckLicensePic() {
        return truckLicensePic;
    }

    public void setTruckLicensePic(long truckLicensePic) {
        this.truckLicensePic = truckLicensePic;
    }

    public String getTruckLicenseEndTime() {
        return truckLicenseEndTime;
    }

    public void setTruckLicenseEndTime(String truckLicenseEndTime) {
        this.truckLicenseEndTime = truckLicenseEndTime;
    }

    public long getTruckTransportLicensePic() {
        return truckTransportLicensePic;
    }

    public void setTruckTransportLicensePic(long truckTransportLicensePic) {
        this.truckTransportLicensePic = truckTransportLicensePic;
    }

    public String getTruckTransportLicenseEndTime() {
        return truckTransportLicenseEndTime;
    }

    public void setTruckTransportLicenseEndTime(String truckTransportLicenseEndTime) {
        this.truckTransportLicenseEndTime = truckTransportLicenseEndTime;
    }

    public long getTruckInsurancePic() {
        return truckInsurancePic;
    }

    public void setTruckInsurancePic(long truckInsurancePic) {
        this.truckInsurancePic = truckInsurancePic;
    }

    public String getTruckInsuranceEndTime() {
        return truckInsuranceEndTime;
    }

    public void setTruckInsuranceEndTime(String truckInsuranceEndTime) {
        this.truckInsuranceEndTime = truckInsuranceEndTime;
    }

    public String getTrailerLicense() {
        return trailerLicense;
    }

    public void setTrailerLicense(String trailerLicense) {
        this.trailerLicense = trailerLicense;
    }

    public String getTrailerCarriageType() {
        return trailerCarriageType;
    }

    public void setTrailerCarriageType(String trailerCarriageType) {
        this.trailerCarriageType = trailerCarriageType;
    }

    public Float getTrailerLength() {
        return trailerLength;
    }

    public void setTrailerLength(Float trailerLength) {
        this.trailerLength = trailerLength;
    }

    public Float getTrailerVolume() {
        return trailerVolume;
    }

    public void setTrailerVolume(Float trailerVolume) {
        this.trailerVolume = trailerVolume;
    }

    public Float getTrailerLoad() {
        return trailerLoad;
    }

    public void setTrailerLoad(Float trailerLoad) {
        this.trailerLoad = trailerLoad;
    }

    public long getTrailerLicensePic() {
        return trailerLicensePic;
    }

    public void setTrailerLicensePic(long trailerLicensePic) {
        this.trailerLicensePic = trailerLicensePic;
    }

    public String getTrailerLicenseEndTime() {
        return trailerLicenseEndTime;
    }

    public void setTrailerLicenseEndTime(String trailerLicenseEndTime) {
        this.trailerLicenseEndTime = trailerLicenseEndTime;
    }

    public long getTrailerTransportLicensePic() {
        return trailerTransportLicensePic;
    }

    public void setTrailerTransportLicensePic(long trailerTransportLicensePic) {
        this.trailerTransportLicensePic = trailerTransportLicensePic;
    }

    public String getTrailerTransportLicenseEndTime() {
        return trailerTransportLicenseEndTime;
    }

    public void setTrailerTransportLicenseEndTime(String trailerTransportLicenseEndTime) {
        this.trailerTransportLicenseEndTime = trailerTransportLicenseEndTime;
    }

    public long getTrailerInsurancePic() {
        return trailerInsurancePic;
    }

    public void setTrailerInsurancePic(long trailerInsurancePic) {
        this.trailerInsurancePic = trailerInsurancePic;
    }

    public String getTrailerInsuranceEndTime() {
        return trailerInsuranceEndTime;
    }

    public void setTrailerInsuranceEndTime(String trailerInsuranceEndTime) {
        this.trailerInsuranceEndTime = trailerInsuranceEndTime;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public long getIdPic() {
        return idPic;
    }

    public void setIdPic(long idPic) {
        this.idPic = idPic;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * This returns null when no org was set, or when a null org was written to the Parcel this
     * object was rebuilt from.
     */
    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public String getTrailerVin() {
        return trailerVin;
    }

    public void setTrailerVin(String trailerVin) {
        this.trailerVin = trailerVin;
    }

    public String getTruckVin() {
        return truckVin;
    }

    public void setTruckVin(String truckVin) {
        this.truckVin = truckVin;
    }

    /**
     * This can return null, like the other boxed picture getters. Unboxing into long without a
     * check throws.
     */
    public Long getTruckHeadPic() {
        return truckHeadPic;
    }

    public void setTruckHeadPic(Long truckHeadPic) {
        this.truckHeadPic = truckHeadPic;
    }

    public Long getTruckLeftPic() {
        return truckLeftPic;
    }

    public void setTruckLeftPic(Long truckLeftPic) {
        this.truckLeftPic = truckLeftPic;
    }

    public Long getTruckRightPic() {
        return truckRightPic;
    }

    public void setTruckRightPic(Long truckRightPic) {
        this.truckRightPic = truckRightPic;
    }

    public Long getTruckBackPic() {
        return truckBackPic;
    }

    public void setTruckBackPic(Long truckBackPic) {
        this.truckBackPic = truckBackPic;
    }

    public TruckPurchaseListDistribution getTruckPurchaseListDistribution() {
        return truckPurchaseListDistribution;
    }

    public void setTruckPurchaseListDistribution(TruckPurchaseListDistribution truckPurchaseListDistribution) {
        this.truckPurchaseListDistribution = truckPurchaseListDistribution;
    }

    public Long getDeliveryReceitpPic() {
        return deliveryReceitpPic;
    }

    public void setDeliveryReceitpPic(Long deliveryReceitpPic) {
        this.deliveryReceitpPic = deliveryReceitpPic;
    }

    public Long getDeliveryReceitpPic2() {
        return deliveryReceitpPic2;
    }

    public void setDeliveryReceitpPic2(Long deliveryReceitpPic2) {
        this.deliveryReceitpPic2 = deliveryReceitpPic2;
    }

    public Float getVehiclePurchaseTax() {
        return vehiclePurchaseTax;
    }

    public void setVehiclePurchaseTax(Float vehiclePurchaseTax) {
        this.vehiclePurchaseTax = vehiclePurchaseTax;
    }

    public Float getVehiclePurchaseTax2() {
        return vehiclePurchaseTax2;
    }

    public void setVehiclePurchaseTax2(Float vehiclePurchaseTax2) {
        this.vehiclePurchaseTax2 = vehiclePurchaseTax2;
    }

    /**
     * Returns 0 because no field holds a file descriptor. The value is a bit mask of special
     * content kinds.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the whole format, since a Parcel stores no field names. Each
     * call has a matching read at the same position in GetCarInfo(Parcel). flags is passed
     * unchanged to the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeLong(this.createUserId);
        dest.writeString(this.createUsername);
        dest.writeLong(this.updateUserId);
        dest.writeString(this.updateUsername);
        dest.writeLong(this.id);
        dest.writeLong(this.truckPurchaseId);
        dest.writeLong(this.truckPurchaseListId);
        dest.writeInt(this.truckPurchaseType);
        dest.writeString(this.truckLicense);
        dest.writeString(this.truckCarriageType);
        // writeValue puts a type tag before the value, or a null tag when the field is null. The
        // matching readValue therefore returns either a Float or null, which the reader then
        // casts.
        dest.writeValue(this.truckLength);
        dest.writeValue(this.truckVolume);
        dest.writeValue(this.truckLoad);
        dest.writeLong(this.truckLicensePic);
        dest.writeString(this.truckLicenseEndTime);
        dest.writeLong(this.truckTransportLicensePic);
        dest.writeString(this.truckTransportLicenseEndTime);
        dest.writeLong(this.truckInsurancePic);
        dest.writeString(this.truckInsuranceEndTime);
        dest.writeString(this.trailerLicense);
        dest.writeString(this.trailerCarriageType);
        dest.writeValue(this.trailerLength);
        dest.writeValue(this.trailerVolume);
        dest.writeValue(this.trailerLoad);
        dest.writeLong(this.trailerLicensePic);
        dest.writeString(this.trailerLicenseEndTime);
        dest.writeLong(this.trailerTransportLicensePic);
        dest.writeString(this.trailerTransportLicenseEndTime);
        dest.writeLong(this.trailerInsurancePic);
        dest.writeString(this.trailerInsuranceEndTime);
        dest.writeLong(this.employeeId);
        dest.writeLong(this.idPic);
        dest.writeString(this.idNumber);
        dest.writeInt(this.status);
        // writeParcelable records the object's class name before its data, or a null marker if org
        // is null. This lets readParcelable find the right CREATOR.
        dest.writeParcelable(this.org, flags);
        dest.writeString(this.trailerVin);
        dest.writeString(this.truckVin);
        dest.writeValue(this.truckHeadPic);
        dest.writeValue(this.truckLeftPic);
        dest.writeValue(this.truckRightPic);
        dest.writeValue(this.truckBackPic);
        dest.writeParcelable(this.truckPurchaseListDistribution, flags);
        dest.writeValue(this.deliveryReceitpPic);
        dest.writeValue(this.deliveryReceitpPic2);
        dest.writeValue(this.vehiclePurchaseTax);
        // This is the last field written. A new field should be appended after it and read after
        // vehiclePurchaseTax2 in the Parcel constructor.
        dest.writeValue(this.vehiclePurchaseTax2);
    }

    /**
     * Leaves every reference field null and every primitive field 0 until setters fill them in.
     */
    public GetCarInfo() {
    }

    /**
     * Rebuilds an object from a Parcel written by writeToParcel. A Parcel has only a
     * forward-moving read position, so each read must come in exactly the write order, with the
     * same method kind. Reading a long where an int was written shifts every value after it.
     */
    protected GetCarInfo(Parcel in) {
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.createUserId = in.readLong();
        this.createUsername = in.readString();
        this.updateUserId = in.readLong();
        this.updateUsername = in.readString();
        this.id = in.readLong();
        this.truckPurchaseId = in.readLong();
        this.truckPurchaseListId = in.readLong();
        this.truckPurchaseType = in.readInt();
        this.truckLicense = in.readString();
        this.truckCarriageType = in.readString();
        // readValue returns Object, and the cast to Float holds only while the matching write is
        // writeValue of a Float; otherwise it throws ClassCastException. For example, if
        // truckLength was null, writeValue stored a null tag, readValue returns null, and the
        // field stays null.
        this.truckLength = (Float) in.readValue(Float.class.getClassLoader());
        this.truckVolume = (Float) in.readValue(Float.class.getClassLoader());
        this.truckLoad = (Float) in.readValue(Float.class.getClassLoader());
        this.truckLicensePic = in.readLong();
        this.truckLicenseEndTime = in.readString();
        this.truckTransportLicensePic = in.readLong();
        this.truckTransportLicenseEndTime = in.readString();
        this.truckInsurancePic = in.readLong();
        this.truckInsuranceEndTime = in.readString();
        this.trailerLicense = in.readString();
        this.trailerCarriageType = in.readString();
        this.trailerLength = (Float) in.readValue(Float.class.getClassLoader());
        this.trailerVolume = (Float) in.readValue(Float.class.getClassLoader());
        this.trailerLoad = (Float) in.readValue(Float.class.getClassLoader());
        this.trailerLicensePic = in.readLong();
        this.trailerLicenseEndTime = in.readString();
        this.trailerTransportLicensePic = in.readLong();
        this.trailerTransportLicenseEndTime = in.readString();
        this.trailerInsurancePic = in.readLong();
        this.trailerInsuranceEndTime = in.readString();
        this.employeeId = in.readLong();
        this.idPic = in.readLong();
        this.idNumber = in.readString();
        this.status = in.readInt();
        // Org's class loader is handed to readParcelable so it can load Org's CREATOR. A null
        // written for org comes back as null.
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.trailerVin = in.readString();
        this.truckVin = in.readString();
        // The same pattern applies to Long. A null truckHeadPic at write time comes back as null,
        // and a value of 12 comes back as a Long holding 12.
        this.truckHeadPic = (Long) in.readValue(Long.class.getClassLoader());
        this.truckLeftPic = (Long) in.readValue(Long.class.getClassLoader());
        this.truckRightPic = (Long) in.readValue(Long.class.getClassLoader());
        this.truckBackPic = (Long) in.readValue(Long.class.getClassLoader());
        // Mirrors the writeParcelable for truckPurchaseListDistribution, using that class's loader
        // to find its CREATOR.
        this.truckPurchaseListDistribution = in.readParcelable(TruckPurchaseListDistribution.class.getClassLoader());
        this.deliveryReceitpPic = (Long) in.readValue(Long.class.getClassLoader());
        this.deliveryReceitpPic2 = (Long) in.readValue(Long.class.getClassLoader());
        this.vehiclePurchaseTax = (Float) in.readValue(Float.class.getClassLoader());
        // This is the last read and must stay paired with the last write in writeToParcel.
        this.vehiclePurchaseTax2 = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild GetCarInfo objects
     * from a Parcel. It must stay public, static and final with that name.
     */
    public static final Parcelable.Creator<GetCarInfo> CREATOR = new Parcelable.Creator<GetCarInfo>() {
        @Override
        public GetCarInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new GetCarInfo(source);
        }

        @Override
        public GetCarInfo[] newArray(int size) {
            // Returns an array of the requested size filled with nulls. Android uses it when a
            // Parcel holds an array of these objects.
            return new GetCarInfo[size];
        }
    };
}
