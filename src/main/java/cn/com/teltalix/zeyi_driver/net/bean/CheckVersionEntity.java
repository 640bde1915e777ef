/*
 * Extends BaseEntity with one CheckVersion_Data data field, read and replaced through its getter
 * and setter.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class CheckVersionEntity extends BaseEntity {

    private CheckVersion_Data data;

    public CheckVersion_Data getData() {
        return data;
    }

    public void setData(CheckVersion_Data data) {
        this.data = data;
    }
}
