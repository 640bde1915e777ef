/*
 * Plain holder for the latest version's code, name, notes, force flag, attachment id and size; it
 * has only getters and, unlike the Parcelable beans, cannot be parcelled.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * App 最新版本信息
 */
public class CheckVersion_Data {
    private int versionCode;
    private String versionName;
    private String remark;
    private boolean force;
    private long attachmentId;
    private int size;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForce() {
        return force;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public int getSize() {
        return size;
    }
}
