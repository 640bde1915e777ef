/*
 * Holds one region entry: a numeric code, a type, a parent code, a name and a pinyin abbreviation.
 * It is Parcelable. writeToParcel writes the five fields in order, three longs and then two
 * strings, and the Parcel constructor, reached through CREATOR, reads them back the same way.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取全部省市服务接口
 */

public class ProvinceCity implements Parcelable {

    /**
     * code, type and parentCode are plain longs that default to 0. Nothing here checks that
     * parentCode matches any other entry's code.
     */
    private long code;
    private long type;
    private long parentCode;
    private String name;
    private String pinyinAbbr;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getParentCode() {
        return parentCode;
    }

    public void setParentCode(long parentCode) {
        this.parentCode = parentCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinAbbr() {
        return pinyinAbbr;
    }

    public void setPinyinAbbr(String pinyinAbbr) {
        this.pinyinAbbr = pinyinAbbr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three longs must come first, then the two strings, because the Parcel constructor reads
     * in exactly that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.code);
        dest.writeLong(this.type);
        dest.writeLong(this.parentCode);
        dest.writeString(this.name);
        dest.writeString(this.pinyinAbbr);
    }

    public ProvinceCity() {
    }

    /**
     * Reads code, type and parentCode, then name and pinyinAbbr. Reordering these reads without
     * changing writeToParcel would mix up the values without raising an error.
     */
    protected ProvinceCity(Parcel in) {
        this.code = in.readLong();
        this.type = in.readLong();
        this.parentCode = in.readLong();
        this.name = in.readString();
        this.pinyinAbbr = in.readString();
    }

    /**
     * Android looks this field up by name. Both methods delegate, and newArray gives an array of
     * nulls.
     */
    public static final Parcelable.Creator<ProvinceCity> CREATOR = new Parcelable.Creator<ProvinceCity>() {
        @Override
        public ProvinceCity createFromParcel(Parcel source) {
            return new ProvinceCity(source);
        }

        @Override
        public ProvinceCity[] newArray(int size) {
            return new ProvinceCity[size];
        }
    };
}
