/*
 * Extends BaseEntity with one CarTrailerInfo data field, read and replaced through its getter and
 * setter.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class CarTrailerInfoEntity extends BaseEntity {


    private CarTrailerInfo data;

    public CarTrailerInfo getData() {
        return data;
    }

    public void setData(CarTrailerInfo data) {
        this.data = data;
    }
}
