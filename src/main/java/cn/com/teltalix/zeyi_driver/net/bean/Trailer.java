/*
 * Describes a trailer by id, licence, carriage type and three float measures, and parcels them so
 * it can move between components. TaskBindTrailer extends it without adding fields, so both share
 * this layout. writeToParcel and Trailer(Parcel) must stay in the same order and types.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 挂车
 */
public class Trailer implements Parcelable {
    private long id;
    private String trailerLicense;
    private String carriageType;
    /**
     * Length, load and volume are plain floats with no unit fixed here.
     */
    private float length;
    private float load;
    private float volume;

    public long getId() {
        return id;
    }

    public String getTrailerLicense() {
        return trailerLicense;
    }

    public String getCarriageType() {
        return carriageType;
    }

    public float getLength() {
        return length;
    }

    public float getLoad() {
        return load;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is a long, two strings, then three floats; Trailer(Parcel) reads exactly this
        // sequence.
        dest.writeLong(this.id);
        dest.writeString(this.trailerLicense);
        dest.writeString(this.carriageType);
        dest.writeFloat(this.length);
        dest.writeFloat(this.load);
        dest.writeFloat(this.volume);
    }

    public Trailer() {
    }

    /**
     * Protected so subclasses can chain to it; each read mirrors a write above.
     */
    protected Trailer(Parcel in) {
        this.id = in.readLong();
        this.trailerLicense = in.readString();
        this.carriageType = in.readString();
        this.length = in.readFloat();
        this.load = in.readFloat();
        this.volume = in.readFloat();
    }

    /**
     * Called by the framework, for example from readParcelable, to rebuild a Trailer.
     */
    public static final Parcelable.Creator<Trailer> CREATOR = new Parcelable.Creator<Trailer>() {
        @Override
        public Trailer createFromParcel(Parcel source) {
            return new Trailer(source);
        }

        @Override
        public Trailer[] newArray(int size) {
            return new Trailer[size];
        }
    };
}
