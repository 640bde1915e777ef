/*
 * One page of pick-up records: list is the current page, totalElements the count across all pages.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 提车信息列表（分页）
 */
public class GetCarListEntity extends BaseEntity {
    private List<GetCarInfo> list;
    private long totalElements;

    public List<GetCarInfo> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
