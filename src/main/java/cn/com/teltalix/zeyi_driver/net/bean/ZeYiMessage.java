/*
 * Reuses every Org field and its parcel layout; its own CREATOR makes unparceled instances come
 * back as ZeYiMessage.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机构列表中的一项，字段与 Org 相同
 */
public class ZeYiMessage extends Org {
    public ZeYiMessage() {
    }

    /**
     * Delegates reading to Org's Parcel constructor; it declares no writeToParcel, so the
     * inherited one writes what this reads.
     */
    protected ZeYiMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ZeYiMessage> CREATOR = new Parcelable.Creator<ZeYiMessage>() {
        @Override
        public ZeYiMessage createFromParcel(Parcel source) {
            return new ZeYiMessage(source);
        }

        @Override
        public ZeYiMessage[] newArray(int size) {
            return new ZeYiMessage[size];
        }
    };
}
