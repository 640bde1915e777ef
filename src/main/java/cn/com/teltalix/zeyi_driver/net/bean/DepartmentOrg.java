/*
 * An Org subtype that adds no fields and reuses Org's parcel layout of a long and three strings.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 挂车所属的机构，字段与 Org 相同
 */
public class DepartmentOrg extends Org {
    public DepartmentOrg() {
    }

    protected DepartmentOrg(Parcel in) {
        super(in);
    }

    /**
     * A separate CREATOR is needed so a parcel round trip yields a DepartmentOrg instead of a
     * plain Org.
     */
    public static final Parcelable.Creator<DepartmentOrg> CREATOR = new Parcelable.Creator<DepartmentOrg>() {
        @Override
        public DepartmentOrg createFromParcel(Parcel source) {
            return new DepartmentOrg(source);
        }

        @Override
        public DepartmentOrg[] newArray(int size) {
            return new DepartmentOrg[size];
        }
    };
}
