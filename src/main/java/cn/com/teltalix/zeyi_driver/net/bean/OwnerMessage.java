/*
 * Carries a vehicle owner's name and phone, and lets them pass between Android components as a
 * Parcelable made of two strings.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车主
 */
public class OwnerMessage implements Parcelable {
    private String name;
    private String phone;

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
        // OwnerMessage(Parcel) reads name then phone, so these two writes must keep this order.
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    public OwnerMessage() {
    }

    /**
     * Protected so subclasses can chain to it; mirrors writeToParcel read for read.
     */
    protected OwnerMessage(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
    }

    /**
     * Called by the framework to rebuild an OwnerMessage from a parcel.
     */
    public static final Parcelable.Creator<OwnerMessage> CREATOR = new Parcelable.Creator<OwnerMessage>() {
        @Override
        public OwnerMessage createFromParcel(Parcel source) {
            return new OwnerMessage(source);
        }

        @Override
        public OwnerMessage[] newArray(int size) {
            return new OwnerMessage[size];
        }
    };
}
