/*
 * An ETC toll card with its type and status codes, balance, location, last update, and the issuing
 * org and supplier, made Parcelable with a writer and reader that must keep the same field order.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ETC 卡
 */
public class ETCS implements Parcelable {
    private String cardNumber;
    /**
     * type and status are raw int codes passed through unchanged.
     */
    private int type;
    private int status;
    /**
     * balance is a double, written and read with writeDouble and readDouble; switching only one
     * side to float would misalign every later field.
     */
    private double balance;
    private String provinceName;
    private String cityName;
    private String updateTime;
    private String remark;
    /**
     * org and supplier are both Org and both go through writeParcelable, so either may be null and
     * is restored as null.
     */
    private Org org;
    private Org supplier;

    public String getCardNumber() {
        return cardNumber;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getBalance() {
        return balance;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public Org getOrg() {
        return org;
    }

    public Org getSupplier() {
        return supplier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNumber);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeDouble(this.balance);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.updateTime);
        dest.writeString(this.remark);
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.supplier, flags);
    }

    public ETCS() {
    }

    /**
     * Field order is cardNumber, type, status, balance, four strings, then org and supplier; it
     * must match writeToParcel exactly.
     */
    protected ETCS(Parcel in) {
        this.cardNumber = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.balance = in.readDouble();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.updateTime = in.readString();
        this.remark = in.readString();
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.supplier = in.readParcelable(Org.class.getClassLoader());
    }

    public static final Parcelable.Creator<ETCS> CREATOR = new Parcelable.Creator<ETCS>() {
        @Override
        public ETCS createFromParcel(Parcel source) {
            return new ETCS(source);
        }

        @Override
        public ETCS[] newArray(int size) {
            return new ETCS[size];
        }
    };
}
