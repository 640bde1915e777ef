/*
 * Read-only holder for the name and phone of the person who receives an organization's receipts.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 机构的回单收件人信息
 */
public class OrgInfoData {
    private String receiptReceiver;
    private String receiptReceiverPhone;

    public String getReceiptReceiver() {
        return receiptReceiver;
    }

    public String getReceiptReceiverPhone() {
        return receiptReceiverPhone;
    }
}
