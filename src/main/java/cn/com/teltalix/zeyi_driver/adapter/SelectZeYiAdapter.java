/*
 * Fills message_list_item rows from a list of ZeYiMessage entries, each row showing a fixed short
 * name from resources together with the entry's name, address and city. Rows are recycled through
 * a Holder in the view tag, and every field is rewritten on each bind. The constructor takes the
 * list first and the context second.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.ZeYiMessage;

import java.util.List;

public class SelectZeYiAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    private List<ZeYiMessage> lists;
    private Context context;

    public SelectZeYiAdapter(List<ZeYiMessage> lists, Context context) {
        super();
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
            // Inflating against the parent without attaching lets the item's layout_ attributes
            // apply, while the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.message_list_item, parent, false);
            holder.fleetNameShort = convertView
                    .findViewById(R.id.fleet_name_short);
            holder.fleetName = convertView.findViewById(R.id.fleet_name);
            holder.fleetRemarks = convertView.findViewById(R.id.fleet_remark);
            holder.fleetCity = convertView.findViewById(R.id.fleet_city);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every row gets the same resource text here, whatever the entry holds.
        holder.fleetNameShort.setText(R.string.zeyi_name);
        holder.fleetName.setText(lists.get(position).getName());
        // An empty address shows empty, so a recycled row keeps no other entry's address.
        holder.fleetRemarks.setText(TextUtils.isEmpty(lists.get(position).getAddress())
                ? "" : lists.get(position).getAddress());
        // The city is passed through as is, with no empty check like the one on the address.
        holder.fleetCity.setText(lists.get(position).getCity());
        return convertView;
    }

    /**
     * Holds the four TextViews of one row for reuse.
     */
    class Holder {
        private TextView fleetNameShort;
        private TextView fleetName;
        private TextView fleetRemarks;
        private TextView fleetCity;

    }
}
