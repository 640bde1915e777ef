/*
 * Shows a short-duration Toast for the given context, using either literal text or a string
 * resource id.
 */
package cn.com.teltalix.zeyi_driver.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void show(Context context,String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context,int resid){
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }
}
