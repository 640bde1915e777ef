/*
 * One page of fleets as MessageInfo items, a Fleet subtype, plus totalElements across all pages.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 车队列表（分页）
 */
public class GetMessageListEntity extends BaseEntity {
    private List<MessageInfo> list;
    private long totalElements;

    public List<MessageInfo> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
