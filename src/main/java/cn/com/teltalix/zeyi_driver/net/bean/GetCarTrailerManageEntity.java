/*
 * One page of trailers; list may hold fewer items than totalElements, which counts every trailer
 * across pages.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 挂车列表（分页）
 */
public class GetCarTrailerManageEntity extends BaseEntity {
    private List<CarTrailerMessage> list;
    private long totalElements;

    public List<CarTrailerMessage> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
