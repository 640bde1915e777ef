/*
 * One page of message-center entries; totalElements is the full count, and list holds only the
 * entries on this page.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 消息中心列表（分页）
 */
public class GetMessageCenterListEntity extends BaseEntity {
    private List<MessageCenterList> list;
    private long totalElements;

    public List<MessageCenterList> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
