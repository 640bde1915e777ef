package cn.com.teltalix.zeyi_driver.utils;

import java.math.BigDecimal;

/**
 * 小数位处理
 */
public class DecimalUtil {

    /**
     * Rounds half up to two decimals, e.g. 1234.567 gives 1234.57.
     */
    public static float FloatDecimal2(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
