/*
 * Lists TaskBindTrailer entries with their licence, carriage type, length, load and volume, plus a
 * bind button on each row. A button click reports the row's position through the OnCheckLister
 * given to setOnCheckLister, and the adapter does nothing more with it. Rows are recycled through
 * a Holder in the view tag.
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
import cn.com.teltalix.zeyi_driver.net.bean.TaskBindTrailer;

import java.util.List;

public class TaskBindTrailerAdapter extends BaseAdapter {

    private Context context;
    private List<TaskBindTrailer> list;
    /**
     * Null until setOnCheckLister is called; button clicks do nothing while it is null.
     */
    private OnCheckLister listener;

    public TaskBindTrailerAdapter(Context context, List<TaskBindTrailer> list) {
        super();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the item's layout_ attributes
            // apply, while the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.task_bind_trailer_list_item, parent, false);
            holder = new Holder();
            holder.car_number = convertView.findViewById(R.id.car_number);
            holder.car_carriage = convertView.findViewById(R.id.car_carriage);
            holder.car_length = convertView.findViewById(R.id.car_length);
            holder.car_load = convertView.findViewById(R.id.car_load);
            holder.car_volume = convertView.findViewById(R.id.car_volume);
            holder.btn_band = convertView.findViewById(R.id.btn_band);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.car_number.setText(list.get(position).getTrailerLicense());
        holder.car_carriage.setText(list.get(position).getCarriageType());
        // Numeric values are turned into text through String.valueOf, for example 12.5 shows as
        // "12.5".
        holder.car_length.setText(String.valueOf(list.get(position).getLength()));
        holder.car_load.setText(String.valueOf(list.get(position).getLoad()));
        holder.car_volume.setText(String.valueOf(list.get(position).getVolume()));
        // A new click listener is set on every bind, so a recycled button reports its current
        // position rather than the one it was first created for.
        holder.btn_band.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the rows are shown
                // still receives clicks.
                if (listener != null) {
                    listener.onCheck(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 自定义回调
     */
    public interface OnCheckLister {
        /**
         * Receives the adapter position of the row whose button was pressed; getItem(position)
         * gives its entry.
         */
        void onCheck(int position);
    }

    /**
     * 自定义回调的接口set方法
     *
     * @param listener
     */
    public void setOnCheckLister(OnCheckLister listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.listener = listener;
    }

    class Holder {
        private TextView car_number;
        private TextView car_carriage;
        private TextView car_length;
        private TextView car_load;
        private TextView car_volume;
        private Button btn_band;
    }
}
