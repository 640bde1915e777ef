/*
 * An immutable project and price pair, both kept as strings and set only through the constructor.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 保养项目与价格
 */
public class MaintenanceProjectPriceData {
    private String project;
    private String price;

    public String getProject() {
        return project;
    }

    public String getPrice() {
        return price;
    }

    public MaintenanceProjectPriceData(String project, String price) {
        this.project = project;
        this.price = price;
    }
}
