/*
 * One page of trailers that can be attached for a route, plus a totalElements count, added to
 * BaseEntity's fields.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 线路可挂的挂车列表（分页）
 */
public class TaskBindTrailerEntity extends BaseEntity {
    private List<TaskBindTrailer> list;
    private long totalElements;

    public List<TaskBindTrailer> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
