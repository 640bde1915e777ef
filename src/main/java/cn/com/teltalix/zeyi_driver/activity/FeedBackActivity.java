/*
 * Feedback screen. Submit sends the trimmed text as the "content" form field by POST, with the
 * loading dialog shown until a reply arrives. The server's message is shown on any reply, and the
 * screen closes only when the result flag is true. Empty input shows a prompt and sends nothing.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.NetURL;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.BaseEntity;
import cn.com.teltalix.zeyi_driver.utils.T;
import okhttp3.Call;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BActivity implements View.OnClickListener {
    private EditText ed_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ed_content = (EditText) findViewById(R.id.ed_content);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * The back and submit buttons share this listener; any id other than img_back is treated as
     * submit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            return;
        }
        // Trimming makes whitespace-only input count as empty; for example "   " becomes "" and is
        // rejected below.
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.show(context, "请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        showDialog();
        OkHttpUtils.post(NetURL.FEEDBACK, params, new OkHttpUtils.JsonCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // OkHttpUtils posts its callbacks to the main thread, so the dialog and toast can
                // be used directly here.
                cancelDialog();
                T.show(context, "网络请求失败");
            }

            @Override
            public void onResponse(Call call, BaseEntity response) {
                cancelDialog();
                T.show(context, response.getMessage());
                if (response.isResult()) {
                    finish();
                }
            }
        });
    }
}
