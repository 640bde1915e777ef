/*
 * Holds the success flag and message common to every response; subclasses add their own data, list
 * or totalElements fields beside these two.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 所有接口返回的公共部分：是否成功和提示信息；data 由各个子类声明
 */
public class BaseEntity {

    private boolean result;
    private String message;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
