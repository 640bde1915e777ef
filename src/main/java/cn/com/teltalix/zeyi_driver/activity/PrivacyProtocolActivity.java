/*
 * Shows the privacy policy from string resources in the shared protocol layout, with a title and a
 * back button that closes the screen. UserProtocolActivity uses the same layout with different
 * strings.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

/**
 * 隐私政策
 */
public class PrivacyProtocolActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.privacy_protocol);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.privacy_protocol_text);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
