/*
 * A car list item that reuses CarMessage's fields and parcel layout unchanged.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆列表中的一项，字段与 CarMessage 相同
 */
public class CarListMessage extends CarMessage {
    public CarListMessage() {
    }

    protected CarListMessage(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparcelling build a CarListMessage rather than the plain CarMessage
     * that the inherited creator would return.
     */
    public static final Parcelable.Creator<CarListMessage> CREATOR = new Parcelable.Creator<CarListMessage>() {
        @Override
        public CarListMessage createFromParcel(Parcel source) {
            return new CarListMessage(source);
        }

        @Override
        public CarListMessage[] newArray(int size) {
            return new CarListMessage[size];
        }
    };
}
