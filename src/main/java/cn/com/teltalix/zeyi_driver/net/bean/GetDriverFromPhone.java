package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 按手机号查到的司机，字段与 DriverMessage 相同
 */
public class GetDriverFromPhone extends DriverMessage {
}
