/*
 * Holds the per-stop arrival and departure records in a list field named data.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 运单各站点的到站、离站记录
 */
public class TaskNodeEntity extends BaseEntity {
    private List<TaskNode> data;

    public List<TaskNode> getData() {
        return data;
    }
}
