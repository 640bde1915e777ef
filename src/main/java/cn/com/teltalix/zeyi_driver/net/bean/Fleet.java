/*
 * A fleet's id and name, parcelled as a long then a string; MessageInfo extends it and shares this
 * layout.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车队
 */
public class Fleet implements Parcelable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public Fleet() {
    }

    /**
     * Reads in write order; because MessageInfo calls this constructor, adding a field here
     * changes its layout too.
     */
    protected Fleet(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Fleet> CREATOR = new Parcelable.Creator<Fleet>() {
        @Override
        public Fleet createFromParcel(Parcel source) {
            return new Fleet(source);
        }

        @Override
        public Fleet[] newArray(int size) {
            return new Fleet[size];
        }
    };
}
