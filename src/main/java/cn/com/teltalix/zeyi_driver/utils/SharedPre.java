/*
 * Reads and writes small values in one private preferences file; every call goes through get, so
 * all share the same file. Writes use apply, which updates memory at once and saves to disk in the
 * background without reporting failure.
 */
package cn.com.teltalix.zeyi_driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 文件 "zeyi_driver" 里的登录信息等小数据
 */
public class SharedPre {

    private static final String NAME = "zeyi_driver";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key holds a non-long, such as a value saved through the int
     * overload.
     */
    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    /**
     * Null when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }
}
