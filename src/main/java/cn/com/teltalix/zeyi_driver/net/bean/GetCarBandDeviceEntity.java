/*
 * Extends BaseEntity with one CarBandDevice data field, read and replaced through its getter and
 * setter.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class GetCarBandDeviceEntity extends BaseEntity {

    private CarBandDevice data;


    public CarBandDevice getData() {
        return data;
    }

    public void setData(CarBandDevice data) {
        this.data = data;
    }
}
