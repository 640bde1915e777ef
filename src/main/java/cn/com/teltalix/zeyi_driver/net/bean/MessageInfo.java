/*
 * A Fleet subtype with no extra fields, sharing Fleet's id-then-name parcel layout.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车队列表中的一项，字段与 Fleet 相同
 */
public class MessageInfo extends Fleet {
    public MessageInfo() {
    }

    protected MessageInfo(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR is needed so unparcelling yields a MessageInfo rather than a Fleet.
     */
    public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
