/*
 * Holds the pickup details for a newly assigned truck: date, supplier contact, phone and address,
 * all as strings. It is Parcelable, written and read as four strings in declaration order, so it
 * can be handed between screens.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新车分配的提车信息
 */
public class TruckPurchaseListDistribution implements Parcelable {
    /**
     * Kept as text in whatever format arrives; nothing here parses it.
     */
    private String takeCarDate;
    private String supplierContact;
    private String supplierContactPhone;
    private String supplierAddress;

    public String getTakeCarDate() {
        return takeCarDate;
    }

    public String getSupplierContact() {
        return supplierContact;
    }

    public String getSupplierContactPhone() {
        return supplierContactPhone;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings in this order, so inserting a field
        // means changing both places at the same spot.
        dest.writeString(this.takeCarDate);
        dest.writeString(this.supplierContact);
        dest.writeString(this.supplierContactPhone);
        dest.writeString(this.supplierAddress);
    }

    public TruckPurchaseListDistribution() {
    }

    /**
     * Protected so subclasses can chain to it; reads mirror the writes above.
     */
    protected TruckPurchaseListDistribution(Parcel in) {
        this.takeCarDate = in.readString();
        this.supplierContact = in.readString();
        this.supplierContactPhone = in.readString();
        this.supplierAddress = in.readString();
    }

    /**
     * Called by the framework, for example from readParcelable, to rebuild this object.
     */
    public static final Parcelable.Creator<TruckPurchaseListDistribution> CREATOR = new Parcelable.Creator<TruckPurchaseListDistribution>() {
        @Override
        public TruckPurchaseListDistribution createFromParcel(Parcel source) {
            return new TruckPurchaseListDistribution(source);
        }

        @Override
        public TruckPurchaseListDistribution[] newArray(int size) {
            return new TruckPurchaseListDistribution[size];
        }
    };
}
