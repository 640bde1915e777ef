/*
 * Extends BaseEntity with one OrgInfoData payload field, data, which the accessors simply store
 * and return.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 根据车队id查询机构信息接口
 */

public class GetOrgInfoEntity extends BaseEntity {
    private OrgInfoData data;

    public OrgInfoData getData() {
        return data;
    }

    public void setData(OrgInfoData data) {
        this.data = data;
    }
}
