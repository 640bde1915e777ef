/*
 * Fills a list of drivers from GetDriverFromPhone items, one row each with name, phone and a bind
 * button. getView reuses rows through a Holder kept in the view tag and rebinds both texts on
 * every call. A bind click reports only the row position to the OnCheckLister set through
 * setOnCheckLister. The caller then looks the driver up in its own copy of the list.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.GetDriverFromPhone;

import java.util.List;

public class BindDriverAdapter extends BaseAdapter{
    private Context context;
    private List<GetDriverFromPhone> lists;
    public BindDriverAdapter(Context context, List<GetDriverFromPhone> lists){
        this.context = context;
        this.lists = lists;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means a new row must be inflated and its widgets looked up once.
        // Otherwise the Holder saved in the tag is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bind_driver_list_item, parent, false);
            holder.driver_name = (TextView)convertView.findViewById(R.id.driver_name);
            holder.driver_phone = (TextView)convertView.findViewById(R.id.driver_phone);
            holder.btn_bind = (Button)convertView.findViewById(R.id.btn_bind);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        holder.driver_name.setText(lists.get(position).getName());
        holder.driver_phone.setText(lists.get(position).getPhone());

        // The listener is set again on each bind so the captured position matches the driver now
        // in this row. With no listener registered, the click does nothing.
        holder.btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCheck(position);
                }
            }
        });
        return convertView;
    }
    class Holder{
        private TextView driver_name,driver_phone;
        private Button btn_bind;
    }
    /**
     * This field is read when the button is clicked, not when the row is built, so it may be set
     * after the list is already showing.
     */
    private BindDriverAdapter.OnCheckLister listener;
    public void setOnCheckLister(BindDriverAdapter.OnCheckLister listener){
        this.listener=listener;
    }
    public interface OnCheckLister{
        void onCheck(int position);
    }
}
