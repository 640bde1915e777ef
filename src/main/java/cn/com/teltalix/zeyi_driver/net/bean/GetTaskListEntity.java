/*
 * One page of waybill tasks, plus totalElements counting all tasks across pages.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 运单列表（分页）
 */
public class GetTaskListEntity extends BaseEntity {
    private List<Task> list;
    private long totalElements;

    public List<Task> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
