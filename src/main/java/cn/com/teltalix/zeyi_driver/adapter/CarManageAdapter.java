/*
 * Fills the vehicle management list from CarListMessage items: licence, owner name and phone, a
 * truck-type label, a source label, carriage type and length. getView reuses rows through a Holder
 * kept in the view tag. It then chooses what to show from two item fields: whether the vehicle can
 * mount a trailer and whether a trailer is attached. A phone-icon click opens the dialer with the
 * owner's phone. A location-icon click passes the row position to the ClickListener set with
 * setListener.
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
import cn.com.teltalix.zeyi_driver.net.bean.CarListMessage;

import java.util.List;

public class CarManageAdapter extends BaseAdapter{
    private Context context;
    private List<CarListMessage> lists;
    public CarManageAdapter(Context context, List<CarListMessage> lists){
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
        // Widgets are looked up only when a row is first inflated; recycled rows take them from
        // the Holder in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_manage_list_item, parent, false);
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
        // The owner is read here and in the phone click with no null check, so every item in this
        // list must carry an owner.
        holder.car_owner.setText(lists.get(position).getOwner().getName());
        holder.tv_phone.setText(lists.get(position).getOwner().getPhone());
        // Maps the four truck-type codes to short labels. The constant goes first, so a null type
        // matches none of them and, like any other code, clears the label of a recycled row.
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
        // There are three cases. A mountable vehicle with a trailer shows the TrailerCar label and
        // the trailer's carriage type and length. A mountable vehicle without one shows carHead,
        // the no string as type, and its own length. Any other vehicle shows carload with its own
        // carriage type and length.
        if (lists.get(position).isCanMount()){
            if (lists.get(position).getTrailer()!=null){
                //挂车
                holder.car_source.setText(R.string.TrailerCar);
                holder.tv_car_type.setText(lists.get(position).getTrailer().getCarriageType());
                // The length is joined to the localised meter string, so a length of 13.5 becomes
                // "13.5" followed by that suffix.
                holder.tv_car_long.setText(lists.get(position).getTrailer().getLength()+context.getString(R.string.meter));
            }else{
                //车头
                holder.car_source.setText(R.string.carHead);
                holder.tv_car_type.setText(R.string.no);
                holder.tv_car_long.setText(lists.get(position).getLength()+context.getString(R.string.meter));
            }
        }else{
            //车载
            holder.car_source.setText(R.string.carload);
            holder.tv_car_type.setText(lists.get(position).getCarriageType());
            holder.tv_car_long.setText(lists.get(position).getLength()+context.getString(R.string.meter));
        }

        holder.car_number.setText(lists.get(position).getLicense());
        // The badge takes the first two characters of the licence with substring(0,2).
        holder.car_num_2.setText(lists.get(position).getLicense().substring(0,2));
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
        // This only forwards the position. What the location action does is up to the registered
        // ClickListener, and with none set the click is ignored.
        holder.car_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(position);
                }
            }
        });
        return convertView;
    }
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
    /**
     * The field is package-private and null until setListener is called. It is read at click time,
     * not at bind time.
     */
    ClickListener listener;
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    public interface ClickListener{
        void onClick(int postion);
    }
}
