/*
 * One page of scheduling tasks plus a totalElements count, added to whatever fields BaseEntity
 * supplies.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 调度任务列表（分页）
 */
public class SchedulingTaskListEntity extends BaseEntity {
    private List<SchedulingTask> list;
    private long totalElements;

    public List<SchedulingTask> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
