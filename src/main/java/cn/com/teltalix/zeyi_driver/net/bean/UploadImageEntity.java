/*
 * Extends BaseEntity with a single UploadImage payload in data, exposed through plain accessors.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

public class UploadImageEntity extends BaseEntity {
    private UploadImage data;

    public UploadImage getData() {
        return data;
    }

    public void setData(UploadImage data) {
        this.data = data;
    }
}
