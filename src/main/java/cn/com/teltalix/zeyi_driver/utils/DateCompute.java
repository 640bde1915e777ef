package cn.com.teltalix.zeyi_driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串的转换
 */
public class DateCompute {

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The current device time in the pattern.
     */
    public static String getNewTime(String pattern) {
        return getDate(new Date(), pattern);
    }

    /**
     * Parses from the start of the text, so "2018-05-01 08:00:00" with "yyyy-MM-dd" gives that
     * day. Null when the text does not match.
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
