/*
 * Lists organizations from the fleet endpoint in a paged pull-to-refresh list, optionally filtered
 * by a name typed into the search box, and returns the tapped entry to the caller as
 * "messageInfo". The shared params map carries the filter from one request to the next: a search
 * rebuilds it, and getParams_2 adds the paging keys each time. refreshBidList sets page and isMore
 * from the pull direction. getMessage's callback then appends to or replaces lists depending on
 * isMore, and totalElements tells when a pull-up has reached the end.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.SelectMessageAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetMessageListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SelectOrganizationActivity extends BActivity implements View.OnClickListener {


    private Context context;
    private PullToRefreshListView mListview;
    private List<MessageInfo> lists;
    private SelectMessageAdapter adapter;
    /**
     * Shared by all requests. It keeps the nameLk filter from the last search, so later pulls page
     * through the same search results.
     */
    Map<String, String> params = new HashMap<String, String>();
    private int page = 1;
    private int pageSize = 10;
    private long totalElements;
    /**
     * True only while the pending request is a pull-up for the next page; false means the response
     * replaces lists.
     */
    private boolean isMore = false;
    private ImageView img_back;
    private TextView tv_search;
    private EditText message_name;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectorganization);
        initView();
        // The initial load has no name filter, only page 1 and the page size.
        getMessage(getParams_2());
    }


    public void initView() {
        context = SelectOrganizationActivity.this;
        lists = new ArrayList<MessageInfo>();
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_search = (TextView) this.findViewById(R.id.tv_search);
        message_name = (EditText) this.findViewById(R.id.message_name);
        mListview = (PullToRefreshListView) findViewById(R.id.message_list);
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new BidListOnRefreshListener());
        adapter = new SelectMessageAdapter(lists, context);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked row index is shifted down by one to map it onto lists.
                intent.putExtra("messageInfo", lists.get(position - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        img_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_search:
                // Clearing the map drops the previous nameLk, so an empty search box lists all
                // organizations again.
                params.clear();
                // A new search starts from page 1 and replaces the current list instead of
                // appending to it.
                isMore = false;
                page=1;
                String name=message_name.getText().toString().trim();
                // A blank or all-space entry adds no filter, because the text is trimmed first.
                if (!TextUtils.isEmpty(name)) {
                    params.put("nameLk", name);
                }
                getMessage(getParams_2());
                break;
        }
    }


    public Map<String, String> getParams_2() {
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }


    /**
     * 获取机构数据
     *
     * @param params
     */
    public void getMessage(Map<String, String> params) {
        OkHttpUtils.get("https://freight.example/api/pub/fleet", params, new OkHttpUtils.JsonCallback<GetMessageListEntity>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mListview.onRefreshComplete();
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (isMore) {
                    page = page - 1;
                }
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call, GetMessageListEntity messageListEntity) {
                mListview.onRefreshComplete();
                if (messageListEntity.isResult()) {
                    totalElements = messageListEntity.getTotalElements();
                    // A search or pull-down clears the old rows first; a pull-up keeps them and
                    // adds the new page.
                    if (!isMore){
                        lists.clear();
                    }
                    for (MessageInfo messageInfo : messageListEntity.getList()){
                        lists.add(messageInfo);
                    }
                    adapter.notifyDataSetChanged();
                    // When the server reports zero records, the empty-data notice is shown over
                    // the cleared list.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    }
                } else {
                    T.show(context, messageListEntity.getMessage());
                }

            }
        });
    }

    /**
     * 刷新机构列表
     */
    public void refreshBidList() {
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(mListview.getCurrentMode())) {
            page = 1;
            isMore = false;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mListview.getCurrentMode())) {
            // Example with 15 records and pageSize 10: page 1 leaves 10 rows, so a pull-up asks
            // for page 2. After its 5 rows, lists holds 15, equal to the total, and the next
            // pull-up stops here.
            if (totalElements == lists.size()) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // The indicator is closed through a handler message instead of here, so the call
                // runs once this refresh callback has returned.
                handler.sendEmptyMessage(1000);
                return;
            }
            // The page is advanced before the request; onFailure gives it back because isMore is
            // set.
            page = page + 1;
            isMore = true;
        }
        getMessage(getParams_2());
    }

    /**
     * Handles only message 1000, which closes the pull indicator when refreshBidList makes no
     * request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (mListview != null) {
                        mListview.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * 机构列表listView的下拉/上拉刷新监听
     */
    class BidListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshBidList();
        }
    }


}
