/*
 * Extends BaseEntity with one DriverMessage data field, read and replaced through its getter and
 * setter.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class DriverMessageEntity extends BaseEntity {

    private DriverMessage data;


    public DriverMessage getData() {
        return data;
    }

    public void setData(DriverMessage data) {
        this.data = data;
    }


}
