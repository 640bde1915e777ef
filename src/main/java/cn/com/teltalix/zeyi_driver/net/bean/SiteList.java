/*
 * Name and address of one stop a waybill passes through, exposed read-only.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 运单途经的站点
 */
public class SiteList {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
