/*
 * The static get, post, put, del and uploadImg each build an OkHttp request and pass it to one
 * shared instance. Its enqueue method adds the shared auth headers, runs the call asynchronously
 * and posts one result to the main thread. The static headers map is filled by setHeaders, which
 * also passes the same values to ImageLoader, and emptied by cleanHeaders. Each JsonCallback's
 * type argument decides what Gson parses the body into. A non-2xx status, a parse error or a null
 * result all end in onFailure.
 */
package cn.com.teltalix.zeyi_driver.net;

import android.os.Handler;
import android.os.Looper;

import cn.com.teltalix.zeyi_driver.utils.Const;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：带上登录后的认证头，把返回的 JSON 解析成回调的类型，并在主线程回调
 */
public class OkHttpUtils {

    /**
     * Created by the first getInstance call; the synchronized method makes concurrent first calls
     * share one instance.
     */
    private static OkHttpUtils instance;
    /**
     * Entries with null values are skipped in enqueue, so a null token means no token header is
     * sent.
     */
    private static final Map<String, String> headers = new HashMap<>();
    private final OkHttpClient client;
    private final Handler handler;
    private final Gson gson = new Gson();

    private OkHttpUtils() {
        // Connect timeout is 15 s and read timeout 30 s; a timeout reaches the callback as
        // onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so every callback runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static void setHeaders(String id, String token) {
        headers.put(Const.ZEYI_AUTH_ID, id);
        headers.put(Const.ZEYI_AUTH_TOKEN, token);
        // ImageLoader gets the same id and token, so image requests carry them too.
        ImageLoader.setHeaders(id, token);
    }

    public static Map<String, String> getHeaders() {
        // Returns the shared map itself, so changes made through it affect later requests.
        return headers;
    }

    public static void cleanHeaders() {
        headers.clear();
    }

    /**
     * params become URL query parameters encoded by HttpUrl, and null params leave the URL
     * unchanged. HttpUrl.get throws for a malformed URL before any request is sent.
     */
    public static <T> void get(String url, Map<String, String> params, JsonCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        getInstance().enqueue(new Request.Builder().url(builder.build()).get(), callback);
    }

    public static <T> void get(String url, String key, String value, JsonCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        get(url, params, callback);
    }

    /**
     * POST, PUT and DELETE send params as a url-encoded form body built by form.
     */
    public static <T> void post(String url, Map<String, String> params, JsonCallback<T> callback) {
        getInstance().enqueue(new Request.Builder().url(url).post(form(params)), callback);
    }

    public static <T> void put(String url, Map<String, String> params, JsonCallback<T> callback) {
        getInstance().enqueue(new Request.Builder().url(url).put(form(params)), callback);
    }

    public static <T> void del(String url, Map<String, String> params, JsonCallback<T> callback) {
        getInstance().enqueue(new Request.Builder().url(url).delete(form(params)), callback);
    }

    /**
     * Sends the file as a multipart part named "file" with type image/jpeg, under the file's own
     * name.
     */
    public static <T> void uploadImg(String url, String filePath, JsonCallback<T> callback) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        getInstance().enqueue(new Request.Builder().url(url).post(body), callback);
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped, not sent; for example a="1", b=null gives the body a=1.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private <T> void enqueue(Request.Builder builder, final JsonCallback<T> callback) {
        // builder.header replaces any header with the same name, so the shared values are the ones
        // sent.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status becomes an exception, so it follows the same onFailure path
                    // as parse errors.
                    if (!response.isSuccessful()) {
                        throw new IOException(response.toString());
                    }
                    // Gson parses the body into the callback's type argument; an empty body makes
                    // fromJson return null, which is handled next.
                    final T entity = gson.fromJson(response.body().string(), callback.getType());
                    if (entity == null) {
                        throw new IOException("empty response " + response.code());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(call, entity);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                } finally {
                    // Closing the response in finally releases the connection on every path.
                    response.close();
                }
            }
        });
    }

    /**
     * 回调的泛型参数就是返回 JSON 要解析成的类型
     */
    public static abstract class JsonCallback<T> {

        public abstract void onFailure(Call call, Exception e);

        public abstract void onResponse(Call call, T object);

        /**
         * Reads T from the concrete callback class's generic superclass; for example new
         * JsonCallback<BaseEntity>(){} gives BaseEntity. The callback must directly extend
         * JsonCallback with a concrete type argument for this cast to work.
         */
        Type getType() {
            return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
    }
}
