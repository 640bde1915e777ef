/*
 * Holds two lists, one of OilCard and one of ETCS items, and moves them through an Android Parcel.
 * writeToParcel writes oilCard and then ETC as typed lists. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so both sides must change together.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarBandDevice implements Parcelable {
    private List<OilCard> oilCard;
    private List<ETCS> ETC;

    public List<OilCard> getOilCard() {
        return oilCard;
    }

    public void setOilCard(List<OilCard> oilCard) {
        this.oilCard = oilCard;
    }

    public List<ETCS> getETC() {
        return ETC;
    }

    public void setETC(List<ETCS> ETC) {
        this.ETC = ETC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.oilCard);
        dest.writeTypedList(this.ETC);
    }

    public CarBandDevice() {
    }

    protected CarBandDevice(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so either field can come
        // back null.
        this.oilCard = in.createTypedArrayList(OilCard.CREATOR);
        this.ETC = in.createTypedArrayList(ETCS.CREATOR);
    }

    public static final Parcelable.Creator<CarBandDevice> CREATOR = new Parcelable.Creator<CarBandDevice>() {
        @Override
        public CarBandDevice createFromParcel(Parcel source) {
            return new CarBandDevice(source);
        }

        @Override
        public CarBandDevice[] newArray(int size) {
            return new CarBandDevice[size];
        }
    };
}
