/*
 * Response whose data is a single double balance, not an object.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 虚拟油卡余额（元）
 */
public class GetFictitiousOilMoneyEntity extends BaseEntity {
    private double data;

    public double getData() {
        return data;
    }
}
