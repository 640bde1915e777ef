/*
 * One message-center entry of title, content and creation time, all strings, parcelled in that
 * order.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息中心的一条消息
 */
public class MessageCenterList implements Parcelable {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in a fixed order; null strings are allowed and come back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
    }

    public MessageCenterList() {
    }

    /**
     * Must read title, content and createTime in that order; because all three are strings, a
     * swapped order would not fail but would put text in the wrong field.
     */
    protected MessageCenterList(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
    }

    public static final Parcelable.Creator<MessageCenterList> CREATOR = new Parcelable.Creator<MessageCenterList>() {
        @Override
        public MessageCenterList createFromParcel(Parcel source) {
            return new MessageCenterList(source);
        }

        @Override
        public MessageCenterList[] newArray(int size) {
            return new MessageCenterList[size];
        }
    };
}
