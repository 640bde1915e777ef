/*
 * Base for the app's fragments. showDialog and cancelDialog manage a loading dialog created on
 * first use, and startActivity(Class) opens a screen from the host activity. Subclasses fill
 * rootView once and return the same view on later onCreateView calls.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 所有碎片的基类：加载框和跳转；rootView 由子类填充一次后复用
 */
public class BFragment extends Fragment {

    protected Context context;
    protected View rootView;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once in onCreate and used as the Context for toasts and
        // views in subclasses.
        context = getActivity();
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
