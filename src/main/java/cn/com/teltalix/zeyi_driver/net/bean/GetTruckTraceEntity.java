/*
 * Extends BaseEntity with a list of TruckTrace items as data. The setter stores the list by
 * reference and never copies it.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 获取 车辆检查需要的数据  封装对象
 */

public class GetTruckTraceEntity extends BaseEntity {

    private List<TruckTrace> data;

    public List<TruckTrace> getData() {
        return data;
    }

    public void setData(List<TruckTrace> data) {
        this.data = data;
    }
}
