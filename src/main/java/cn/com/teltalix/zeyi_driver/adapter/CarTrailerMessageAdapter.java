/*
 * Fills a list of trailers from CarTrailerMessage items. Each row shows licence, owner name and
 * phone, a truck-type label, carriage type and length, with the source label fixed to the trailer
 * string. getView reuses rows through a Holder kept in the view tag and rebinds all fields on each
 * call. The phone icon opens the system dialer with the owner's number. The location icon is
 * always hidden, and the adapter offers no click callback to its caller.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerMessage;

import java.util.List;

public class CarTrailerMessageAdapter extends BaseAdapter{
    private Context context;
    private List<CarTrailerMessage> lists;
    public CarTrailerMessageAdapter(Context context, List<CarTrailerMessage> lists){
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
        // The lookups run only for a freshly inflated row; a recycled row gets its widgets back
        // from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_manage_list_item_trailer, parent, false);
            holder.car_num_2 = (TextView)convertView.findViewById(R.id.car_num_2);
            holder.car_source = (TextView)convertView.findViewById(R.id.car_source);
            holder.car_owner = (TextView)convertView.findViewById(R.id.car_owner);
            holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.truck_type = (TextView)convertView.findViewById(R.id.truck_type);
            holder.car_number = (TextView)convertView.findViewById(R.id.car_number);
            holder.tv_car_long = (TextView)convertView.findViewById(R.id.tv_car_long);
            holder.tv_car_type = (TextView)convertView.findViewById(R.id.tv_car_type);
            holder.car_location = (ImageView)convertView.findViewById(R.id.car_location);
            holder.car_phone = (ImageView)convertView.findViewById(R.id.car_phone);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        // Unlike the binding list built from the same item type, this one reads the owner with no
        // check, so each item here needs an owner.
        holder.car_owner.setText(lists.get(position).getOwner().getName());
        holder.tv_phone.setText(lists.get(position).getOwner().getPhone());
        // The constant comes first in each equals call, so a null truck type simply matches no
        // label, and the label of a recycled row is cleared.
        if ("SELF_OWNED_TRUCK".equals(lists.get(position).getTruckType())){
            holder.truck_type.setText("自营");
        }else if ("OUTSOURCE_TRUCK".equals(lists.get(position).getTruckType())){
            holder.truck_type.setText("外包");
        }else if ("INVITED_TRUCK".equals(lists.get(position).getTruckType())){
            holder.truck_type.setText("外请");
        }else if ("FLEET_TRUCK".equals(lists.get(position).getTruckType())){
            holder.truck_type.setText("信息");
        }else {
            holder.truck_type.setText("");
        }
        holder.car_number.setText(lists.get(position).getTrailerLicense());
        holder.tv_car_type.setText(lists.get(position).getCarriageType());
        // The length is followed by the localised meter string: a length of 12 shows as "12" plus
        // that suffix.
        holder.tv_car_long.setText(lists.get(position).getLength()+context.getString(R.string.meter));
        // The badge is the first two characters of the trailer licence.
        holder.car_num_2.setText(lists.get(position).getTrailerLicense().substring(0,2));
        // The source label is the same resource on every row, set again on each bind.
        holder.car_source.setText(R.string.carTrailer);
        /**
         *点击拨打电话
         */
        holder.car_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:"+lists.get(position).getOwner().getPhone());
                //创建拨打电话的意图
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                //开启系统拨号器
                context.startActivity(intent);
            }
        });
        // Hiding the icon on every bind keeps it hidden on recycled rows as well as new ones.
        holder.car_location.setVisibility(View.GONE);

        return convertView;
    }
    /**
     * Caches one row's widgets so a recycled view skips findViewById. car_location is kept only so
     * it can be hidden.
     */
    class Holder{
        private TextView car_num_2,
                car_source,
                car_owner,
                tv_phone,
                truck_type,
                car_number,
                tv_car_long,
                tv_car_type;
        private ImageView car_location,car_phone;

    }
}
