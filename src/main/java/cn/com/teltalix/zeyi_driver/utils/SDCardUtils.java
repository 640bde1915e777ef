package cn.com.teltalix.zeyi_driver.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 外部存储上的应用目录
 */
public class SDCardUtils {

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * zeyi_driver on external storage; not created here.
     */
    public static String getAppRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zeyi_driver";
    }

    /**
     * The photo temp dir under the app root, created if missing.
     */
    public static String getTempDir() {
        File dir = new File(getAppRootDir() + File.separator + "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Looks up the file behind a media content uri; gives the uri back unchanged when the
     * resolver knows no file for it.
     */
    public static Uri getFileUriFromContentUri(Uri uri, ContentResolver resolver) {
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri;
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
            return uri;
        } finally {
            cursor.close();
        }
    }
}
