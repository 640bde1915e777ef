/*
 * Shows one message's title, creation time and full content, read from the parcelable "data"
 * extra. The back button closes the screen.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.MessageCenterList;

/**
 * 消息详情：列表交来的一条消息（extra "data"），全文显示
 */
public class MessageCenterInfoActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_info);
        // The "data" extra must be present, because its fields are read straight away.
        MessageCenterList message = getIntent().getParcelableExtra("data");
        ((TextView) findViewById(R.id.tv_title)).setText(message.getTitle());
        ((TextView) findViewById(R.id.tv_time)).setText(message.getCreateTime());
        ((TextView) findViewById(R.id.tv_content)).setText(message.getContent());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
