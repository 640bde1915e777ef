/*
 * Reuses every Task field and the Task parcel layout; its own CREATOR makes unparceled instances
 * come back as Waybill.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调度任务关联的运单，字段与 Task 相同
 */
public class Waybill extends Task {
    public Waybill() {
    }

    /**
     * Delegates all reading to Task(Parcel), so it stays in step with Task.writeToParcel.
     */
    protected Waybill(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Waybill> CREATOR = new Parcelable.Creator<Waybill>() {
        @Override
        public Waybill createFromParcel(Parcel source) {
            return new Waybill(source);
        }

        @Override
        public Waybill[] newArray(int size) {
            return new Waybill[size];
        }
    };
}
