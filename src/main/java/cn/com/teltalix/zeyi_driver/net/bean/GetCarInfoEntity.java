/*
 * Extends BaseEntity with one CarMessage payload field, data, which the accessors store and return
 * unchanged.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 获取司机车辆信息
 */

public class GetCarInfoEntity extends BaseEntity {

    private CarMessage data;

    public CarMessage getData() {
        return data;
    }

    public void setData(CarMessage data) {
        this.data = data;
    }
}
