/*
 * Wraps a list of SiteList entries in lists; the list stays null until set.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

import java.util.List;

public class SiteListEntity {
    private List<SiteList> lists;

    public List<SiteList> getLists() {
        return lists;
    }

    public void setLists(List<SiteList> lists) {
        this.lists = lists;
    }
}
