/*
 * Models a waybill with its nested route and partner, and turns the whole object graph into an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * handle the fields in the same order with matching types, and Org, Partner and Route travel as
 * nested Parcelables. Setters exist only for status, departure and sign times, the two photo
 * fields and the current site order, so those are the fields code can change in place.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 运单；siteList 为站点（SiteList）的 JSON 数组
 */
public class Task implements Parcelable {
    private long id;
    private String waybillNumber;
    private int waybillStatus;
    private int waybillCategory;
    private long truckId;
    /**
     * Times are strings in whatever format the source gives; DateCompute.stringToDate can turn one
     * into a Date.
     */
    private String departureTime;
    private String signTime;
    private String arrivalTime;
    /**
     * Held as a long, the same type UploadImage.getId returns for an uploaded image.
     */
    private long departurePhoto;
    private long signPhoto;
    private int currentSiteOrder;
    private int driverReceiptStatus;
    private String remark;
    private String schedulingName;
    private String schedulingPhone;
    private String siteList;
    private String vehicleModel;
    private String vehicleLength;
    /**
     * Written with writeParcelable, so Org has to implement Parcelable, like Partner and Route
     * below.
     */
    private Org org;
    private Partner partner;
    private Route route;

    public long getId() {
        return id;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public int getWaybillStatus() {
        return waybillStatus;
    }

    /**
     * Updates only this object; a copy already placed in an Intent or Parcel keeps the old value.
     */
    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public int getWaybillCategory() {
        return waybillCategory;
    }

    public long getTruckId() {
        return truckId;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public long getDeparturePhoto() {
        return departurePhoto;
    }

    public void setDeparturePhoto(long departurePhoto) {
        this.departurePhoto = departurePhoto;
    }

    public long getSignPhoto() {
        return signPhoto;
    }

    public void setSignPhoto(long signPhoto) {
        this.signPhoto = signPhoto;
    }

    public int getCurrentSiteOrder() {
        return currentSiteOrder;
    }

    public void setCurrentSiteOrder(int currentSiteOrder) {
        this.currentSiteOrder = currentSiteOrder;
    }

    public int getDriverReceiptStatus() {
        return driverReceiptStatus;
    }

    public String getRemark() {
        return remark;
    }

    public String getSchedulingName() {
        return schedulingName;
    }

    public String getSchedulingPhone() {
        return schedulingPhone;
    }

    public String getSiteList() {
        return siteList;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public Org getOrg() {
        return org;
    }

    public Partner getPartner() {
        return partner;
    }

    public Route getRoute() {
        return route;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here are the parcel layout: Task(Parcel) reads the exact same
        // sequence, and Waybill inherits both, so a new field must go at the same spot in both
        // methods or every later read shifts.
        dest.writeLong(this.id);
        dest.writeString(this.waybillNumber);
        dest.writeInt(this.waybillStatus);
        dest.writeInt(this.waybillCategory);
        dest.writeLong(this.truckId);
        dest.writeString(this.departureTime);
        dest.writeString(this.signTime);
        dest.writeString(this.arrivalTime);
        dest.writeLong(this.departurePhoto);
        dest.writeLong(this.signPhoto);
        dest.writeInt(this.currentSiteOrder);
        dest.writeInt(this.driverReceiptStatus);
        dest.writeString(this.remark);
        dest.writeString(this.schedulingName);
        dest.writeString(this.schedulingPhone);
        dest.writeString(this.siteList);
        dest.writeString(this.vehicleModel);
        dest.writeString(this.vehicleLength);
        // writeParcelable accepts null and readParcelable then returns null, so a waybill without
        // org, partner or route survives the round trip.
        dest.writeParcelable(this.org, flags);
        dest.writeParcelable(this.partner, flags);
        dest.writeParcelable(this.route, flags);
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public Task() {
    }

    /**
     * Protected so Waybill can rebuild the shared fields through super(in).
     */
    protected Task(Parcel in) {
        this.id = in.readLong();
        this.waybillNumber = in.readString();
        this.waybillStatus = in.readInt();
        this.waybillCategory = in.readInt();
        this.truckId = in.readLong();
        this.departureTime = in.readString();
        this.signTime = in.readString();
        this.arrivalTime = in.readString();
        this.departurePhoto = in.readLong();
        this.signPhoto = in.readLong();
        this.currentSiteOrder = in.readInt();
        this.driverReceiptStatus = in.readInt();
        this.remark = in.readString();
        this.schedulingName = in.readString();
        this.schedulingPhone = in.readString();
        this.siteList = in.readString();
        this.vehicleModel = in.readString();
        this.vehicleLength = in.readString();
        // Passing each nested type's class loader lets the framework find the CREATOR named in the
        // parcel.
        this.org = in.readParcelable(Org.class.getClassLoader());
        this.partner = in.readParcelable(Partner.class.getClassLoader());
        this.route = in.readParcelable(Route.class.getClassLoader());
    }

    /**
     * Called by the framework to unparcel a Task; Waybill declares its own so its instances come
     * back as Waybill.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * 运单的线路
     */
    public static class Route implements Parcelable {
        private long id;
        private String name;
        /**
         * No unit is fixed here; it is parcelled as a plain int.
         */
        private int totalTime;
        private boolean beSwapTrailer;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public boolean isBeSwapTrailer() {
            return beSwapTrailer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Route(Parcel) reads back in this order: long, string, int, then the flag.
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.totalTime);
            // The flag goes as one byte, 1 or 0, and is read back as true for any nonzero byte.
            dest.writeByte(this.beSwapTrailer ? (byte) 1 : (byte) 0);
        }

        public Route() {
        }

        /**
         * Protected like Task's, and mirrors writeToParcel step for step.
         */
        protected Route(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.totalTime = in.readInt();
            this.beSwapTrailer = in.readByte() != 0;
        }

        /**
         * Lets readParcelable in Task rebuild a Route from the parcel.
         */
        public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
            @Override
            public Route createFromParcel(Parcel source) {
                return new Route(source);
            }

            @Override
            public Route[] newArray(int size) {
                return new Route[size];
            }
        };
    }

    /**
     * 运单的合作方
     */
    public static class Partner implements Parcelable {
        /**
         * Only the telephone number is kept, so the parcel holds a single string.
         */
        private String tel;

        public String getTel() {
            return tel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tel);
        }

        public Partner() {
        }

        /**
         * Reads the single string writeToParcel wrote.
         */
        protected Partner(Parcel in) {
            this.tel = in.readString();
        }

        /**
         * Lets readParcelable in Task rebuild a Partner.
         */
        public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
            @Override
            public Partner createFromParcel(Parcel source) {
                return new Partner(source);
            }

            @Override
            public Partner[] newArray(int size) {
                return new Partner[size];
            }
        };
    }
}
