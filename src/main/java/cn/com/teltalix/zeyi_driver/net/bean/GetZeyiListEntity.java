/*
 * One page of organisations as ZeYiMessage items, with totalElements counting all matches.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 机构列表（分页）
 */
public class GetZeyiListEntity extends BaseEntity {
    private List<ZeYiMessage> list;
    private long totalElements;

    public List<ZeYiMessage> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
