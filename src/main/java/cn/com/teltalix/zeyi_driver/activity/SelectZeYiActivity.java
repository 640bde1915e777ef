/*
 * Lets the user pick one record from a paged, searchable server list and hands it back to the
 * calling screen. onCreate loads page one. The search button, pull-down and pull-up each reset or
 * advance page and isMore, then rebuild the shared params map through getParams_2 and call
 * getMessage. The response either replaces lists (first page) or appends to it (pull-up), and the
 * adapter built on that list is told to redraw. Tapping a row returns that row's record as the
 * result extra "messageInfo" and closes the screen.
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
import cn.com.teltalix.zeyi_driver.adapter.SelectZeYiAdapter;
import cn.com.teltalix.zeyi_driver.net.OkHttpUtils;
import cn.com.teltalix.zeyi_driver.net.bean.GetZeyiListEntity;
import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;
import cn.com.teltalix.zeyi_driver.utils.T;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SelectZeYiActivity extends BActivity implements View.OnClickListener {

    private ImageView         img_back;
    private EditText          message_name;
    private TextView          tv_search;
    /**
     * Query map shared by every request and kept between them. Only a search clears it, so a name
     * filter set by a search stays in effect for later pull-down and pull-up loads.
     */
    Map<String, String>       params   = new HashMap<>();
    /**
     * One-based page number sent as pageNo. refreshBidList moves it, and onFailure rolls back a
     * failed pull-up.
     */
    private int               page     = 1;
    private int               pageSize = 10;
    /**
     * True while the current request is a pull-up for a further page. It tells onResponse to
     * append rather than replace, and onFailure to undo the page step.
     */
    private boolean           isMore   = false;
    /**
     * Message 1000 stops the refresh indicator on a later pass of the main thread's queue, rather
     * than inside the refresh callback that started it. refreshBidList uses it when there is
     * nothing more to load.
     */
    private Handler           handler  = new Handler() {
                                           @Override
                                           public void handleMessage(Message msg) {
                                               super.handleMessage(msg);
                                               switch (msg.what) {
                                                   case 1000:
                                                       if (mListview != null) {
                                                           mListview.onRefreshComplete();
                                                       }
                                                       break;
                                                   default:
                                                       break;
                                               }
                                           }
                                       };
    private PullToRefreshListView mListview;
    private SelectZeYiAdapter     adapter;
    private List<ZeYiMessage>     lists;
    /**
     * Total count reported by the last successful response. It is compared with lists.size() to
     * decide whether a pull-up has anything more to fetch.
     */
    private long                  totalElements;
    private Context               context;
    private String                name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zeyi);
        initView();
        getMessage(getParams_2());
    }

    public void initView() {
        context = this;
        lists = new ArrayList<ZeYiMessage>();
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        message_name = (EditText) findViewById(R.id.message_name);
        mListview = (PullToRefreshListView) findViewById(R.id.message_list);
        // BOTH enables pull-down (reload from page one) and pull-up (next page). refreshBidList
        // tells the two apart by the current mode.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new BidListOnRefreshListener());
        // lists is handed to the adapter here and is afterwards only cleared and refilled in place
        // before each notifyDataSetChanged.
        adapter = new SelectZeYiAdapter(lists, context);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position , long id) {
                Intent intent = new Intent();
                // The pull-to-refresh list counts its loading header as position 0, so position-1
                // indexes lists. The chosen record goes back to the caller under "messageInfo".
                intent.putExtra("messageInfo", lists.get(position-1));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        img_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_search:
                // A new search starts over: the old filter and paging are dropped. An empty box
                // searches with no name filter at all.
                params.clear();
                isMore = false;
                page = 1;
                String name = message_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    params.put("nameLk", name);
                }
                getMessage(getParams_2());
                break;
            default:
                break;
        }
    }

    /**
     * Adds paging and a fixed exceptRootOrg=true flag to the shared map and returns that same map,
     * so any earlier nameLk stays. For example, page 2 gives pageNo=2 and pageSize=10.
     */
    public Map<String , String> getParams_2() {
        params.put("pageNo" , String.valueOf(page));
        params.put("pageSize" , String.valueOf(pageSize));;
        params.put("exceptRootOrg", String.valueOf(true));
        return params;
    }

    public void getMessage(Map<String, String> param) {
        OkHttpUtils.get("https://server.example/api/pub/org", param, new OkHttpUtils.JsonCallback<GetZeyiListEntity>() {
            @Override
            public void onFailure(Call call , Exception e) {
                mListview.onRefreshComplete();
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (isMore) {
                    page = page - 1;
                }
                T.show(context, getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call call , GetZeyiListEntity entity) {
                mListview.onRefreshComplete();
                // When the server reports failure, the list is left unchanged and the server's
                // message is shown.
                if (entity.isResult()) {
                    totalElements = entity.getTotalElements();
                    // A first-page load replaces the rows, while a pull-up keeps them and appends.
                    if (!isMore) {
                        lists.clear();
                    }
                    // A total of zero shows the empty-data toast. For a first-page load the list
                    // has just been cleared, so the view ends up empty.
                    if (totalElements == 0) {
                        T.show(context, getString(R.string.dataIsNull));
                    } else {
                        for (ZeYiMessage messageInfo : entity.getList()) {
                            lists.add(messageInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    T.show(context, entity.getMessage());
                }
            }
        });
    }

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

    public void refreshBidList() {
        // Pull-down always goes back to page one, while pull-up first checks whether everything is
        // loaded. Example: with totalElements 25 and 20 rows loaded (pages 1 and 2), page moves to
        // 3; with 25 rows loaded it stops here.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(mListview.getCurrentMode())) {
            page = 1;
            isMore = false;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mListview.getCurrentMode())) {
            if (totalElements <= lists.size()) {
                T.show(context, getString(R.string.alreadyLoadAllData));
                // Ends the pull-up spinner through the handler, since no request will be made to
                // call onRefreshComplete.
                handler.sendEmptyMessage(1000);
                return;
            }
            page = page + 1;
            isMore = true;
        }
        getMessage(getParams_2());
    }
}
