/*
 * Runs the launch screen: on creation it asks the server for the latest driver app version, then
 * either moves on to the login or main screen after a short delay, or offers an update. The update
 * dialog leads through a storage permission request to a background download of the package. A
 * completed download hands the file to the system installer and closes this screen. A failed
 * version check, failed download, declined optional update or denied permission falls back to the
 * same delayed routing in startTimer. The fetched version record is kept in a field, so the
 * dialog, the download and the post-download step all read the same data.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.CheckVersionEntity;
import cn.com.teltalix.zeyi_driver.net.bean.CheckVersion_Data;
import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;
import cn.com.teltalix.zeyi_driver.utils.SDCardUtils;
import cn.com.teltalix.zeyi_driver.utils.SharedPre;
import cn.com.teltalix.zeyi_driver.utils.T;
import cn.com.teltalix.zeyi_driver.view.MyProgressBar;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

/**
 * 启动欢迎界面
 */

public class WelActivity extends BActivity {
    /**
     * How long, in milliseconds, the launch screen stays up before startTimer routes onward.
     */
    private static final int DELAY_MILLIS = 1500;
    /**
     * Created lazily on the first update prompt and reused after that; onDestroy sets it back to
     * null.
     */
    private NormalDialog updateDialog;
    /**
     * Set from a successful version response; loadAppFile and the download's completion step both
     * read it.
     */
    private CheckVersion_Data versionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel);
        // Routing waits on the version check, so startTimer is reached only from that check's
        // callbacks or from the update flow.
        checkAppVersion();
    }

    private void startTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored driver id of 0 (the default when none was saved) counts as not logged
                // in.
                if (SharedPre.getLong(context, "driverId", 0) == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    // The saved id and token are installed as request headers before the main
                    // screen opens, so its requests are authenticated.
                    OkHttpUtils.setHeaders(String.valueOf(SharedPre.getLong(context, "driverId", 0)), SharedPre.getString(context, "driverToken"));
                    startActivity(MainActivity.class);
                }
                // Finishing removes the launch screen, so Back from the next screen does not
                // return here.
                finish();
            }

        }, DELAY_MILLIS);
    }

    private void checkPermission() {
        permissionUtil = new PermissionUtil(this);
        permissionUtil.requestPermissions("请授予文件读写相关的权限", new PermissionUtil.PermissionListener() {

            @Override
            public void doAfterGrant(String... permission) {
                Logger.d("授权成功");
                loadAppFile();
            }

            @Override
            public void doAfterDenied(String... permission) {
                Logger.d("授权失败");
                // The update dialog is closed first, so the user is not left on a prompt whose
                // download can no longer run.
                updateDialog.dismiss();
                T.show(context, "您没有授予文件读写的权限，无法下载更新文件");
                // Startup continues without the update, even when the update was marked as forced.
                startTimer();
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // 检查版本更新
    private void checkAppVersion() {
        OkHttpUtils.get("https://app-server.example/api/pub/appVersion", "type","driver_android", new OkHttpUtils.JsonCallback<CheckVersionEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                startTimer();
            }

            @Override
            public void onResponse(Call call, CheckVersionEntity entity) {
                // Three cases end in startTimer: the server reports no success, it sends no data,
                // or the remote version code is not higher. Only a strictly higher code shows the
                // dialog.
                if (entity.isResult()) {
                    if (entity.getData() != null) {
                        versionData = entity.getData();
                        // 31 is the version code of this build
                        if (31 < versionData.getVersionCode()) {
                            showAlertDialog(entity.getData());
                        } else {
                            startTimer();
                        }
                    } else {
                        startTimer();
                    }
                } else {
                    startTimer();
                }
            }
        });
    }

    private void showAlertDialog(CheckVersion_Data updateData) {
        if (updateData != null) {
            if (updateDialog == null) {
                updateDialog = new NormalDialog(this);
            }
            updateDialog.title(String.format("新版本（v%s)", updateData.getVersionName())).content(updateData.getRemark()).style(0)
                    .showAnim(new BounceTopEnter()).dismissAnim(new SlideBottomExit()).setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled by Back or by an outside touch, so the user must
            // press one of its buttons to go on.
            updateDialog.setCancelable(false);
            if (updateData.isForce()) {
                // A forced update offers only the upgrade button, leaving no path to skip it.
                updateDialog.btnNum(1).btnText("升级").show();
                updateDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        checkPermission();
                    }
                });
            } else {
                updateDialog.btnNum(2).btnText("暂不升级", "马上体验").show();
                updateDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The first of the two buttons skips this version: it closes the dialog
                        // and continues normal startup.
                        updateDialog.dismiss();
                        startTimer();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        checkPermission();
                    }
                });
            }
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    public void loadAppFile() {
        // versionData supplies the download URL and expected size, so nothing can be fetched
        // without it.
        if (versionData == null) {
            T.show(context, "版本信息有误，请重试");
            return;
        }
        final String appFileStr;
        try {
            // The package is always saved under the same name in the app root dir. Any earlier
            // copy is deleted first, so the new download never appends to an old file.
            appFileStr = SDCardUtils.getAppRootDir() + File.separator + "driver.apk";
            File appFile = new File(appFileStr);
            if (!appFile.getParentFile().exists()) {
                appFile.mkdirs();
            }
            if (appFile.exists()) {
                appFile.delete();
            }
        } catch (Throwable throwable) {
            // A failure to resolve the app root dir is reported to the user as a missing SD card.
            throwable.printStackTrace();
            T.show(context, "你没有安装SD卡");
            return;
        }
        new AsyncTask<String, Integer, Boolean>() {
            MyProgressBar progressBar = null;
            File file = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the dialog is swapped for a
                // non-cancelable progress bar before the download starts.
                updateDialog.dismiss();
                progressBar = new MyProgressBar(context);
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.setCancelable(false);
                progressBar.show();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                int loadedSize = 0;
                HttpURLConnection urlConnection = null;
                // params arrive in the order passed to execute: the download URL, the expected
                // size as text, and the target path.
                int fileSize = Integer.valueOf(params[1]);
                file = new File(params[2]);
                try {
                    URL url = new URL(params[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // The connect timeout is 15 s and the read timeout is 30 s. A stalled read
                    // ends up in the IOException branch, which returns false.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    // Any status other than 200 is treated as a failed download; the finally block
                    // still disconnects.
                    if (urlConnection.getResponseCode() != 200) {
                        return false;
                    }
                    try (InputStream in = urlConnection.getInputStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        // The loop stops once the expected byte count is reached or when read
                        // returns -1 at end of stream. With a size of 0 it never runs, and the
                        // result is true.
                        while (loadedSize < fileSize && in != null) {
                            int size = in.read(buffer);
                            if (size > 0) {
                                loadedSize += size;
                                fileOutputStream.write(buffer, 0, size);
                                // The percentage comes from bytes read so far over the expected
                                // size. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                                publishProgress((int) ((Float.valueOf(loadedSize) / fileSize) * 100));
                            } else {
                                break;
                            }
                        }
                    }
                    // Success requires an exact match with the expected size. For example, if the
                    // expected size is 1500 and two reads of 1024 bytes arrive, the total is 2048
                    // and the result is false.
                    return loadedSize == fileSize;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Every caught exception falls through to this line, so the task reports failure
                // rather than throwing.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean == true && file != null) {
                    // For a forced update the progress bar is left showing while the installer
                    // opens; an optional update dismisses it.
                    if (!versionData.isForce()) {
                        progressBar.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    WelActivity.this.context.startActivity(intent);
                    WelActivity.this.finish();
                } else {
                    progressBar.dismiss();
                    // After a failed download, startup continues as though no update were offered.
                    startTimer();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (progressBar != null) {
                    progressBar.setProgress(values[0]);
                }
            }
        }.execute(NetURL.getDownloadFileUrl(versionData.getAttachmentId()), String.valueOf(versionData.getSize()), appFileStr);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, so its window is not left attached to a
        // destroyed activity.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.superDismiss();
            updateDialog = null;
        }
        super.onDestroy();
    }
}
