/*
 * Extends BaseEntity with a single CarMessage payload in data, exposed through plain accessors.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class SetCarMileageResultEntity extends BaseEntity {
    private CarMessage data;

    public CarMessage getData() {
        return data;
    }

    public void setData(CarMessage data) {
        this.data = data;
    }
}
