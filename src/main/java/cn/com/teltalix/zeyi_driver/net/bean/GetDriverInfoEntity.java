/*
 * Extends BaseEntity with a single DriverInfo data field, which the accessors store and return
 * unchanged.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 获取司机用户身体信息
 */

public class GetDriverInfoEntity extends BaseEntity{
    private DriverInfo data;

    public DriverInfo getData() {
        return data;
    }

    public void setData(DriverInfo data) {
        this.data = data;
    }
}
