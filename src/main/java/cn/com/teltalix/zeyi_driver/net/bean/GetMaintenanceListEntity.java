/*
 * One page of maintenance records, with totalElements giving the full count so callers can tell
 * whether more pages remain.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 维修保养记录列表（分页）
 */
public class GetMaintenanceListEntity extends BaseEntity {
    private List<MaintenanceListData> list;
    private long totalElements;

    public List<MaintenanceListData> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
