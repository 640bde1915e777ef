/*
 * One page of cars: list holds only this page's items, while totalElements counts matches across
 * all pages.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 车辆列表（分页）
 */
public class CarListEntity extends BaseEntity {
    private List<CarListMessage> list;
    private long totalElements;

    public List<CarListMessage> getList() {
        return list;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
