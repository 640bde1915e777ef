/*
 * Shows the driver's fleet and organisation names. onCreateView inflates the layout into rootView
 * only the first time, and only then requests driver info. Later calls return the same view, which
 * already holds the loaded text, without a new request.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.DriverInfo;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverInfoEntity;
import cn.com.teltalix.zeyi_driver.utils.T;
import okhttp3.Call;

/**
 * 组织：司机所属的车队和泽宜机构
 */
public class OrganizationFragment extends BFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null rootView means this is the first onCreateView, so the layout is inflated and the
        // request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_organization, container, false);
            getDriverInfo();
        }
        // A cached rootView may still be attached to an earlier container. It is detached first,
        // because a view that already has a parent cannot be added again.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }

    private void getDriverInfo() {
        // null params sends the URL with no query parameters.
        OkHttpUtils.get(NetURL.GETDRIVERINFO, null, new OkHttpUtils.JsonCallback<GetDriverInfoEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.show(context, "网络请求失败");
            }

            @Override
            public void onResponse(Call call, GetDriverInfoEntity response) {
                if (!response.isResult()) {
                    T.show(context, response.getMessage());
                    return;
                }
                // If fleet or org is null, the R.string.no text is shown in its place; otherwise
                // its name is shown.
                DriverInfo driverInfo = response.getData();
                ((TextView) rootView.findViewById(R.id.tv_fleet)).setText(driverInfo.getFleet() == null ? getString(R.string.no) : driverInfo.getFleet().getName());
                ((TextView) rootView.findViewById(R.id.tv_org)).setText(driverInfo.getOrg() == null ? getString(R.string.no) : driverInfo.getOrg().getName());
            }
        });
    }
}
