package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 线路可挂的挂车，字段与 Trailer 相同
 */
public class TaskBindTrailer extends Trailer {
}
