/*
 * Fills a list of trailer rows from CarTrailerMessage items. Each row shows the licence, carriage
 * type, length, an owner or organisation, and a bind button. getView inflates a row or reuses one,
 * caching its widgets in a Holder stored as the view tag, then rebinds every widget from the item
 * at that position. A bind click goes to the OnCheckLister registered through setOnCheckLister,
 * together with the row position. A phone-icon click opens the system dialer with the owner's
 * phone.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.CarTrailerMessage;

import java.util.List;

public class BindCarTrailerAdapter extends BaseAdapter{
    private Context context;
    /**
     * The list is held by reference, and getCount and each getView read it directly, so the
     * caller's list is what decides the rows.
     */
    private List<CarTrailerMessage> lists;
    public BindCarTrailerAdapter(Context context, List<CarTrailerMessage> lists){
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
        // The id is simply the position, so it names a slot in the list rather than a particular
        // trailer.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // convertView is null only for a newly inflated row. A recycled row already carries its
        // Holder as tag, so the findViewById lookups run once per inflated view.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.band_trailer_item_list, parent, false);
            holder.car_num_2 = (TextView)convertView.findViewById(R.id.car_num_2);
            holder.car_source = (TextView)convertView.findViewById(R.id.car_source);
            holder.car_owner = (TextView)convertView.findViewById(R.id.car_owner);
            holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.car_number = (TextView)convertView.findViewById(R.id.car_number);
            holder.tv_car_long = (TextView)convertView.findViewById(R.id.tv_car_long);
            holder.tv_car_type = (TextView)convertView.findViewById(R.id.tv_car_type);
            holder.car_location = (ImageView)convertView.findViewById(R.id.car_location);
            holder.car_phone = (ImageView)convertView.findViewById(R.id.car_phone);
            holder.btn_band = (Button)convertView.findViewById(R.id.btn_band);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        // With no owner, the row falls back to the organisation: its name goes into the owner
        // field and its city into the phone field.
        if (lists.get(position).getOwner()==null){
            holder.car_owner.setText(lists.get(position).getOrg().getName());
            holder.tv_phone.setText(lists.get(position).getOrg().getCity());
        }else {
            holder.car_owner.setText(lists.get(position).getOwner().getName());
            holder.tv_phone.setText(lists.get(position).getOwner().getPhone());
        }

        holder.car_number.setText(lists.get(position).getTrailerLicense());
        holder.tv_car_type.setText(lists.get(position).getCarriageType());
        holder.tv_car_long.setText(lists.get(position).getLength()+context.getString(R.string.meter));
        // The small badge shows only the first two characters of the trailer licence, cut with
        // substring(0,2).
        holder.car_num_2.setText(lists.get(position).getTrailerLicense().substring(0,2));
        holder.car_source.setText(context.getString(R.string.carTrailer));
        // A trailer that already has a truck hides its bind button. Both branches set the
        // visibility because a recycled row may still carry the other state.
        if (lists.get(position).getTruck()!=null){
            holder.btn_band.setVisibility(View.GONE);
        }else {
            holder.btn_band.setVisibility(View.VISIBLE);
        }

        // A fresh listener is set on every bind so that the captured position is the item now
        // shown, not the one the recycled row held before. The listener field is read at click
        // time, so a listener registered later still receives the click.
        holder.btn_band.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCheck(position);
                }
            }
        });
        /**
         *点击拨打电话
         */
        holder.car_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no owner means no phone number to dial
                if (lists.get(position).getOwner()==null){
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Uri uri = Uri.parse("tel:"+lists.get(position).getOwner().getPhone());
                //创建拨打电话的意图
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                //开启系统拨号器
                context.startActivity(intent);
            }
        });
        // The location icon is hidden on every bind, so it never shows in this list.
        holder.car_location.setVisibility(View.GONE);

        return convertView;
    }
    class Holder{
        private TextView car_num_2,
                car_source,
                car_owner,
                tv_phone,
                car_number,
                tv_car_long,
                tv_car_type;
        private ImageView car_location,car_phone;
        private Button btn_band;
    }
    /**
     * This stays null until setOnCheckLister is called, and bind clicks do nothing until then.
     */
    private  OnCheckLister listener;
    public void setOnCheckLister(OnCheckLister listener){
        this.listener=listener;
    }
    public interface OnCheckLister{
        void onCheck(int position);
    }
}
