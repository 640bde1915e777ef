package cn.com.teltalix.zeyi_driver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传前压缩照片
 */
public class BitmapHelper {

    /**
     * Longest side, in pixels, a photo is scaled down to before upload.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Reads a file or content uri, sampled down by powers of two until both sides are at most
     * MAX_SIDE. Null when the uri cannot be read.
     */
    public static Bitmap resizeImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG (quality 80) to the file of a file uri, replacing it.
     */
    public static boolean saveBitmap(Uri uri, Bitmap bitmap) {
        File file = new File(uri.getPath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
