/*
 * Describes a driver's usual route by start and end province and city codes, filled in through
 * setters.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 司机填写的常跑线路（省市编码），以 JSON 提交
 */
public class SuperiorityLine {
    private String startProvinceCode;
    private String startCityCode;
    private String endProvinceCode;
    private String endCityCode;

    /**
     * Only the two city codes have getters; the province codes can be set but not read back
     * through this class.
     */
    public void setStartProvinceCode(String startProvinceCode) {
        this.startProvinceCode = startProvinceCode;
    }

    public String getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    public void setEndProvinceCode(String endProvinceCode) {
        this.endProvinceCode = endProvinceCode;
    }

    public String getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(String endCityCode) {
        this.endCityCode = endCityCode;
    }
}
