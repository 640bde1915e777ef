/*
 * Holds one route with a start and an end, each given as a province and a city, each of those as a
 * numeric code plus a name. It also carries creator and id fields and can be passed between
 * Android components as a Parcelable. The accessors only store and return fields. writeToParcel
 * writes all twelve fields in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two lists must change together.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常驻运输线路
 */

public class OftenLines implements Parcelable {

    private String createTime;
    private long createUserId;
    private String createUsername;
    private long id;
    /**
     * Each place is a code and name pair. Codes are primitive long, so an unset code is 0 rather
     * than null, while an unset name is null. Nothing here checks that a code matches its name.
     */
    private long startProvinceCode;
    private String startProvince;
    private long startCityCode;
    private String startCity;
    private long endProvinceCode;
    private String endProvince;
    private long endCityCode;
    private String endCity;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartProvinceCode() {
        return startProvinceCode;
    }

    public void setStartProvinceCode(long startProvinceCode) {
        this.startProvinceCode = startProvinceCode;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public void setStartProvince(String startProvince) {
        this.startProvince = startProvince;
    }

    public long getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(long startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public long getEndProvinceCode() {
        return endProvinceCode;
    }

    public void setEndProvinceCode(long endProvinceCode) {
        this.endProvinceCode = endProvinceCode;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public void setEndProvince(String endProvince) {
        this.endProvince = endProvince;
    }

    public long getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(long endCityCode) {
        this.endCityCode = endCityCode;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString, which also carries null, so an unset city name comes back
     * null rather than empty. Longs and strings alternate here, and the reader must alternate the
     * same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeLong(this.createUserId);
        dest.writeString(this.createUsername);
        dest.writeLong(this.id);
        dest.writeLong(this.startProvinceCode);
        dest.writeString(this.startProvince);
        dest.writeLong(this.startCityCode);
        dest.writeString(this.startCity);
        dest.writeLong(this.endProvinceCode);
        dest.writeString(this.endProvince);
        dest.writeLong(this.endCityCode);
        dest.writeString(this.endCity);
    }

    /**
     * Fields start as null strings and 0 codes until the setters fill them in.
     */
    public OftenLines() {
    }

    /**
     * Reads in exactly the order of writeToParcel. Several neighbouring fields are longs, so
     * swapping two readLong lines would, for example, silently exchange id and startProvinceCode
     * without any error.
     */
    protected OftenLines(Parcel in) {
        this.createTime = in.readString();
        this.createUserId = in.readLong();
        this.createUsername = in.readString();
        this.id = in.readLong();
        this.startProvinceCode = in.readLong();
        this.startProvince = in.readString();
        this.startCityCode = in.readLong();
        this.startCity = in.readString();
        this.endProvinceCode = in.readLong();
        this.endProvince = in.readString();
        this.endCityCode = in.readLong();
        this.endCity = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<OftenLines> CREATOR = new Parcelable.Creator<OftenLines>() {
        @Override
        public OftenLines createFromParcel(Parcel source) {
            return new OftenLines(source);
        }

        @Override
        public OftenLines[] newArray(int size) {
            return new OftenLines[size];
        }
    };
}
