/*
 * Loads images into ImageViews through Glide from a url, a file or a content Uri, shows
 * load_image_failed when a load fails, and clears Glide's caches. setHeaders stores the two auth
 * headers in a static field. The three plain url overloads read that field through getUrl, so
 * setHeaders must run before those loads for the headers to be sent. The overload that takes cache
 * flags passes the raw url, so it never sends the headers. File loads cache the source on disk,
 * while Uri loads skip both caches.
 */
package cn.com.teltalix.zeyi_driver.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.teltalix.zeyi_driver.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.orhanobut.logger.Logger;

import java.io.File;

public class ImageLoader {

    /**
     * Null until setHeaders runs; loads through getUrl before that go without the auth headers.
     */
    private static LazyHeaders mHeaders;

    /**
     * Glide.with(Activity) ties the request to that Activity's lifecycle, and
     * DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
     */
    public static void show(Activity context ,String url, ImageView imageView){
        Glide.with(context)
                .load(getUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }


    /**
     * Same as the Activity overload, but the request follows the Fragment's lifecycle.
     */
    public static void show(Fragment context, String url, ImageView imageView){
        Glide.with(context)
                .load(getUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }


    /**
     * Same load with a plain Context, whose request is not bound to a screen's lifecycle.
     */
    public static void show(Context context , String url, ImageView imageView){
        Glide.with(context)
                .load(getUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }

    /**
     * Loads the raw url string rather than going through getUrl, so no auth headers are sent.
     * isSkipDiskCach true selects NONE, and false caches the source.
     */
    public static void show(Activity context ,String url, ImageView imageView,boolean isSkipMemoryCach,boolean isSkipDiskCach){
        Glide.with(context)
                .load(url)
                .skipMemoryCache(isSkipMemoryCach)
                .diskCacheStrategy(isSkipDiskCach ? DiskCacheStrategy.NONE : DiskCacheStrategy.SOURCE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }

    public static void show(Context context , File file, ImageView imageView){
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }


    /**
     * Both caches are skipped, so every call reads the Uri's current content rather than a cached
     * copy.
     */
    public static void show(Context context , Uri uri, ImageView imageView){
        Glide.with(context)
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.load_image_failed)
                .into(imageView);
    }

    /**
     * Wraps the url with the latest headers set by setHeaders (none before it runs). An empty url
     * gives null, which Glide shows as the load_image_failed failure.
     */
    private static GlideUrl getUrl(String url){
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url, mHeaders == null ? Headers.DEFAULT : mHeaders);
    }

    public static void setHeaders(String zeyi_auth_id,String zeyi_auth_token){

        // Replaces any earlier headers. Only GlideUrls built by getUrl after this call carry the
        // new values.
        mHeaders = new LazyHeaders.Builder()
                .addHeader(Const.ZEYI_AUTH_ID, zeyi_auth_id)
                .addHeader(Const.ZEYI_AUTH_TOKEN, zeyi_auth_token)
                .build();
    }

    /**
     * @param isSkipMemory true:不清内存，false:清内存
     */
    public static void clear(final Context context,boolean isSkipMemory){
        if (!isSkipMemory) {
            // Glide requires clearMemory to run on the main thread, so clear must be called from
            // there when isSkipMemory is false.
            Glide.get(context).clearMemory();
        }

        // Glide forbids clearDiskCache on the main thread because it blocks, so it runs on a new
        // thread and clear returns before the disk cache is empty.
        new Thread("Glide_Clear"){
            @Override
            public void run() {
                super.run();
                Glide.get(context).clearDiskCache();
                Logger.d("Glide clear disk cache");
            }
        }.start();

    }

}
