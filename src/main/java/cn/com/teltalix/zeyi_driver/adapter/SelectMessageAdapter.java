/*
 * Shows a list of fleets using message_list_item rows. Each row shows the full name and, in a
 * separate short-name view, the name's first character. The two TextViews are looked up when a row
 * is inflated and kept in a Holder in the view's tag for reuse.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.MessageInfo;

import java.util.List;

/**
 * 车队列表：简称处显示车队名的首字，其后是车队名。
 */
public class SelectMessageAdapter extends BaseAdapter {
    private List<MessageInfo> lists;
    private Context context;

    public SelectMessageAdapter(List<MessageInfo> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
            holder.fleetNameShort = (TextView) convertView.findViewById(R.id.fleet_name_short);
            holder.fleetName = (TextView) convertView.findViewById(R.id.fleet_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String name = lists.get(position).getName();
        // Takes the first character of the name, so "ABC" gives "A". name must be non-null and at
        // least one character long.
        holder.fleetNameShort.setText(name.substring(0, 1));
        holder.fleetName.setText(name);
        return convertView;
    }

    /**
     * Holds the two TextViews so a recycled row skips findViewById.
     */
    class Holder {
        private TextView fleetNameShort;
        private TextView fleetName;
    }
}
