/*
 * Binds SchedulingTask entries to rows that show a status icon, the task number, the departure
 * time and the start and end places. Rows are recycled through a Holder stored in the view tag,
 * and each getView call reads the entry at its position from the shared list and rewrites the
 * row's fields. A missing departure time or an incomplete place falls back to the R.string.no
 * text.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.SchedulingTask;

import java.util.List;

public class SchedulingTaskListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    private List<SchedulingTask> list;

    public SchedulingTaskListAdapter(Context context, List<SchedulingTask> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The ListView uses this count to bound the positions it passes to getView and getItem.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the item root's own layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.scheduling_task_list_item, null);
            holder.img_task_type = convertView.findViewById(R.id.img_task_type);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.plan_start_time = convertView.findViewById(R.id.plan_start_time);
            holder.start_city = convertView.findViewById(R.id.start_city);
            holder.end_city = convertView.findViewById(R.id.end_city);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Status codes choose the icon: 0, 5 or 10, 20, 30 and -10, where 5 and 10 share one icon;
        // any other code sets no icon in this call.
        if (list.get(position).getStatus() == 0) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daizhipai));
        } else if (list.get(position).getStatus() == 5 || list.get(position).getStatus() == 10) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizhipai));
        } else if (list.get(position).getStatus() == 20) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaitu));
        } else if (list.get(position).getStatus() == 30) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yidaoda));
        } else if (list.get(position).getStatus() == -10) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizuofei));
        }

        holder.tv_number.setText(list.get(position).getSchedulingTaskNo()); //调度任务单号
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the
        // R.string.no text.
        if (!TextUtils.isEmpty(list.get(position).getDepartureTime())) {
            holder.plan_start_time.setText(list.get(position).getDepartureTime()); //发车时间
        } else {
            holder.plan_start_time.setText(context.getString(R.string.no)); //没有发车时间
        }

        //发车地址和目的地
        if (!TextUtils.isEmpty(list.get(position).getStartProvinceName()) && !TextUtils.isEmpty(list.get(position).getStartCityName())) {
            // Needs both names; for example province "P" and city "C" show "P C", and if either is
            // empty the row shows the R.string.no text instead.
            holder.start_city.setText(list.get(position).getStartProvinceName() + " " + list.get(position).getStartCityName());
        } else {
            holder.start_city.setText(context.getString(R.string.no));
        }

        // The destination follows the same rule as the start, with both names required before they
        // are joined by a space.
        if (!TextUtils.isEmpty(list.get(position).getEndProvinceName()) && !TextUtils.isEmpty(list.get(position).getEndCityName())) {
            holder.end_city.setText(list.get(position).getEndProvinceName() + " " + list.get(position).getEndCityName());
        } else {
            holder.end_city.setText(context.getString(R.string.no));
        }

        return convertView;
    }


    /**
     * Caches one row's views so recycled rows are bound without another lookup.
     */
    private class Holder {
        private ImageView img_task_type; //订单状态
        private TextView tv_number; //订单号
        private TextView plan_start_time;
        private TextView start_city;
        private TextView end_city;
    }

}
