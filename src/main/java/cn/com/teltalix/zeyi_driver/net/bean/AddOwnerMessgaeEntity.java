/*
 * Extends BaseEntity with one OwnerMessage data field, read and replaced through its getter and
 * setter.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class AddOwnerMessgaeEntity extends BaseEntity {


    private OwnerMessage data;

    public OwnerMessage getData() {
        return data;
    }

    public void setData(OwnerMessage data) {
        this.data = data;
    }
}
