/*
 * Province and city list in one response, with no paging total.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

/**
 * 省市列表
 */
public class GetProvinceCityEntity extends BaseEntity {
    private List<ProvinceCity> list;

    public List<ProvinceCity> getList() {
        return list;
    }
}
