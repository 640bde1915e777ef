/*
 * An organisation's id, name, city and address, parcelled as a long then three strings;
 * DepartmentOrg reuses this layout, and ETCS, OilCard and DriverInfo embed it.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机构
 */
public class Org implements Parcelable {
    private long id;
    private String name;
    private String city;
    private String address;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.city);
        dest.writeString(this.address);
    }

    public Org() {
    }

    /**
     * Reads in write order; because DepartmentOrg calls this constructor, changing the layout
     * changes both types. The three strings can be swapped without an error, so order mistakes
     * show up only as wrong values.
     */
    protected Org(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.city = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<Org> CREATOR = new Parcelable.Creator<Org>() {
        @Override
        public Org createFromParcel(Parcel source) {
            return new Org(source);
        }

        @Override
        public Org[] newArray(int size) {
            return new Org[size];
        }
    };
}
