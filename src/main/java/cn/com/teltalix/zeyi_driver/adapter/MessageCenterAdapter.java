/*
 * Shows a list of messages as rows of message_center_list_item, with title, creation time and
 * content. A newly inflated row looks up its three TextViews once and keeps them in a Holder
 * stored as the view's tag; a reused row takes them back from the tag. The adapter keeps the list
 * it was given, so callers change that list and then notify the adapter.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.MessageCenterList;

import java.util.List;

/**
 * 消息中心列表：标题、时间和一行内容
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context context;
    private List<MessageCenterList> list;

    public MessageCenterAdapter(Context context, List<MessageCenterList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // convertView is null only when the list has no recycled row, and only then are the layout
        // inflated and the views looked up.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_center_list_item, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageCenterList message = list.get(position);
        holder.tv_title.setText(message.getTitle());
        holder.tv_time.setText(message.getCreateTime());
        holder.tv_content.setText(message.getContent());
        return convertView;
    }

    /**
     * Holds a row's views so findViewById runs only when the row is inflated.
     */
    class Holder {
        TextView tv_title, tv_time, tv_content;
    }
}
