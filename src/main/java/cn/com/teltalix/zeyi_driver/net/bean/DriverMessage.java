/*
 * Minimal driver record of id, name and phone, used for a car's primary and secondary driver and
 * parcelled as a long followed by two strings.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆的主、副司机
 */
public class DriverMessage implements Parcelable {
    private long id;
    private String name;
    private String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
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
    }

    public DriverMessage() {
    }

    /**
     * Reads id, then name, then phone, the order writeToParcel uses; name and phone come back null
     * if they were null when written.
     */
    protected DriverMessage(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
    }

    /**
     * readParcelable uses this when a CarMessage restores its drivers.
     */
    public static final Parcelable.Creator<DriverMessage> CREATOR = new Parcelable.Creator<DriverMessage>() {
        @Override
        public DriverMessage createFromParcel(Parcel source) {
            return new DriverMessage(source);
        }

        @Override
        public DriverMessage[] newArray(int size) {
            return new DriverMessage[size];
        }
    };
}
