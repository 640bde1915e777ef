/*
 * Binds each GetCarInfo to an un_get_car_list_item row showing vehicle type, carriage, length,
 * load and volume, reusing rows through a Holder tag. The truck purchase type decides which fields
 * are read: 0 uses the trailer fields, 2 the truck fields, and 1 shows only the truck load, with
 * the shared R.string.no text in the other fields. Any other value blanks every field.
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
import cn.com.teltalix.zeyi_driver.net.bean.GetCarInfo;

import java.util.List;

public class UnGetCarAdapter extends BaseAdapter {

    private Context context;
    private List<GetCarInfo> list;

    /**
     * The list is kept by reference, so getCount and getView always read the caller's current
     * contents.
     */
    public UnGetCarAdapter(Context context, List<GetCarInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with the parent but without attaching gives the row the parent's layout
            // parameters, while the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.un_get_car_list_item, parent, false);
            holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
            holder.car_carriage = (TextView) convertView.findViewById(R.id.car_carriage);
            holder.car_length = (TextView) convertView.findViewById(R.id.car_length);
            holder.car_load = (TextView) convertView.findViewById(R.id.car_load);
            holder.car_volume = (TextView) convertView.findViewById(R.id.car_volume);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every case sets all five text views, so a recycled row never shows values left over from
        // the item it last displayed.
        switch (list.get(position).getTruckPurchaseType()) {
            case 0:
                holder.car_type.setText("车挂");
                if (!TextUtils.isEmpty(list.get(position).getTrailerCarriageType())) {
                    holder.car_carriage.setText(list.get(position).getTrailerCarriageType());
                } else {
                    holder.car_carriage.setText("");
                }

                // The numeric fields are boxed values that may be null. Null shows as an empty
                // field, and anything else is shown through String.valueOf.
                if (list.get(position).getTrailerLength() != null) {
                    holder.car_length.setText(String.valueOf(list.get(position).getTrailerLength()));
                } else {
                    holder.car_length.setText("");
                }

                if (list.get(position).getTrailerLoad() != null) {
                    holder.car_load.setText(String.valueOf(list.get(position).getTrailerLoad()));
                } else {
                    holder.car_load.setText("");
                }

                if (list.get(position).getTrailerVolume() != null) {
                    holder.car_volume.setText(String.valueOf(list.get(position).getTrailerVolume()));
                } else {
                    holder.car_volume.setText("");
                }

                break;
            // For type 1, carriage, length and volume show the R.string.no text rather than
            // staying blank, and only the load comes from the data.
            case 1:
                holder.car_type.setText("牵引车");
                holder.car_carriage.setText(context.getString(R.string.no));
                holder.car_length.setText(context.getString(R.string.no));

                if (list.get(position).getTruckLoad() != null) {
                    holder.car_load.setText(String.valueOf(list.get(position).getTruckLoad()));
                } else {
                    holder.car_load.setText("");
                }
                holder.car_volume.setText(context.getString(R.string.no));
                break;
            case 2:

                holder.car_type.setText("载货车");
                if (!TextUtils.isEmpty(list.get(position).getTruckCarriageType())) {
                    holder.car_carriage.setText(list.get(position).getTruckCarriageType());
                } else {
                    holder.car_carriage.setText("");
                }

                if (list.get(position).getTruckLength() != null) {
                    holder.car_length.setText(String.valueOf(list.get(position).getTruckLength()));
                } else {
                    holder.car_length.setText("");
                }

                if (list.get(position).getTruckLoad() != null) {
                    holder.car_load.setText(String.valueOf(list.get(position).getTruckLoad()));
                } else {
                    holder.car_load.setText("");
                }

                if (list.get(position).getTruckVolume() != null) {
                    holder.car_volume.setText(String.valueOf(list.get(position).getTruckVolume()));
                } else {
                    holder.car_volume.setText("");
                }
                break;
            // Unknown purchase types clear every field instead of leaving a recycled row's old
            // text in place.
            default:
                holder.car_type.setText("");
                holder.car_carriage.setText("");
                holder.car_length.setText("");
                holder.car_load.setText("");
                holder.car_volume.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Caches the five text views of one row so they are looked up only once, when the row is
     * inflated.
     */
    private class Holder {
        private TextView car_type;
        private TextView car_carriage;
        private TextView car_length;
        private TextView car_load;
        private TextView car_volume;
    }
}
