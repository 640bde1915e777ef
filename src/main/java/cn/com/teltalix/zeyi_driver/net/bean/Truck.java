/*
 * Describes a truck head by id, licence and type, parcelled as a long followed by two strings.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车头
 */
public class Truck implements Parcelable {
    private long id;
    private String license;
    private String truckType;

    public long getId() {
        return id;
    }

    public String getLicense() {
        return license;
    }

    public String getTruckType() {
        return truckType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Truck(Parcel) reads in this same order; changing one side alone makes later fields
        // misread.
        dest.writeLong(this.id);
        dest.writeString(this.license);
        dest.writeString(this.truckType);
    }

    public Truck() {
    }

    /**
     * Protected so subclasses can chain to it.
     */
    protected Truck(Parcel in) {
        this.id = in.readLong();
        this.license = in.readString();
        this.truckType = in.readString();
    }

    /**
     * Called by the framework, for example from readParcelable, to rebuild a Truck.
     */
    public static final Parcelable.Creator<Truck> CREATOR = new Parcelable.Creator<Truck>() {
        @Override
        public Truck createFromParcel(Parcel source) {
            return new Truck(source);
        }

        @Override
        public Truck[] newArray(int size) {
            return new Truck[size];
        }
    };
}
