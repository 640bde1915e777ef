/*
 * Shared base for the app's screens. Subclasses wrap network requests in showDialog and
 * cancelDialog, call closeKeyboard to hide the soft keyboard, and open screens with
 * startActivity(Class). A subclass that asks for permissions stores a PermissionUtil in
 * permissionUtil, so the system's permission results are passed on to it. onDestroy dismisses any
 * loading dialog that is still open.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.teltalix.zeyi_driver.permission.PermissionUtil;

/**
 * 所有界面的基类：加载框、收起键盘、跳转和权限结果的转交
 */
public class BActivity extends Activity {

    /**
     * Set to this in onCreate, so anonymous callbacks in subclasses can use it as their Context;
     * it is null before onCreate runs.
     */
    protected BActivity context;
    protected PermissionUtil permissionUtil;
    /**
     * Created on the first showDialog call and reused after that, so every call shows the same
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Nothing is shown while the activity is finishing, because its window is going away. The
        // isShowing check keeps repeated calls from showing the dialog again.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        cancelDialog();
        super.onDestroy();
    }
}
