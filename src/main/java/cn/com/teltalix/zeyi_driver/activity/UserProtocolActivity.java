/*
 * Shows the user service agreement from string resources in the shared protocol layout, with a
 * title and a back button that closes the screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

/**
 * 用户服务协议
 */
public class UserProtocolActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_protocol);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.user_protocol_text);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
