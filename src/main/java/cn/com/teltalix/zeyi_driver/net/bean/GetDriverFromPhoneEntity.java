/*
 * Extends BaseEntity with one GetDriverFromPhone payload field named data. The accessors store and
 * return it without checks.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 根据手机号查询司机信息
 */

public class GetDriverFromPhoneEntity extends BaseEntity {

    private GetDriverFromPhone data;

    public GetDriverFromPhone getData() {
        return data;
    }

    public void setData(GetDriverFromPhone data) {
        this.data = data;
    }
}
