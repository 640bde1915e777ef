/*
 * Read-only result of an image upload, carrying only the attachment id.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 上传图片后返回的附件
 */
public class UploadImage {
    private long id;

    public long getId() {
        return id;
    }
}
