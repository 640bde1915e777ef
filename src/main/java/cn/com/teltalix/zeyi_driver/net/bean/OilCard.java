/*
 * A fuel card with id, number, type and status codes, latest top-up amount and time, remark, and
 * owning org and supplier. It is made Parcelable, and its writer and reader must list the fields
 * in the same order.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 油卡
 */
public class OilCard implements Parcelable {
    private long id;
    private String cardNumber;
    private int type;
    private int status;
    /**
     * latestChargeAmount is a double written with writeDouble; the reader must use readDouble at
     * the same position or later fields shift.
     */
    private double latestChargeAmount;
    private String latestChargeTime;
    private String remark;
    /**
     * org and supplier are both Org; either may be null and is restored as null.
     */
    private Org org;
    private Org supplier;

    public long getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getLatestChargeAmount() {
        return latestChargeAmount;
    }

    public String getLatestChargeTime() {
        return latestChargeTime;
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
        dest.writeLong(this.id);
        dest.writeString(this.cardNumber);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeDouble(this.latestChargeAmount);
        dest.writeString(this.latestChargeTime);
        dest.writeString(this.remark);
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.supplier, flags);
    }

    public OilCard() {
    }

    /**
     * Reads id first, unlike ETCS, which starts with cardNumber, so the two layouts are not
     * interchangeable even though their fields overlap.
     */
    protected OilCard(Parcel in) {
        this.id = in.readLong();
        this.cardNumber = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.latestChargeAmount = in.readDouble();
        this.latestChargeTime = in.readString();
        this.remark = in.readString();
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.supplier = in.readParcelable(Org.class.getClassLoader());
    }

    public static final Parcelable.Creator<OilCard> CREATOR = new Parcelable.Creator<OilCard>() {
        @Override
        public OilCard createFromParcel(Parcel source) {
            return new OilCard(source);
        }

        @Override
        public OilCard[] newArray(int size) {
            return new OilCard[size];
        }
    };
}
