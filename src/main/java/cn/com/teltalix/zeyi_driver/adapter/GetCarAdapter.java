/*
 * Binds a list of GetCarInfo entries to list rows, reusing each inflated row through a Holder kept
 * in the view's tag. getView fills the owner fields from the entry's org, then branches on
 * getTruckPurchaseType: type 0 shows trailer data, types 1 and 2 show truck data, and any other
 * value blanks the four vehicle fields. The list is kept by reference and read again on every
 * call, so the caller owns it and its changes show only when the rows are rebound.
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

public class GetCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<GetCarInfo> list;


    public GetCarAdapter(Context context, List<GetCarInfo> list) {
        this.list = list;
        this.context = context;


    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows at all.
        return list==null? 0: list.size();
    }

    @Override
    public Object getItem(int position) {
        // The position comes from the ListView within 0 to getCount() - 1 and is not checked here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index itself, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            // Inflated with no parent, so the item root's own layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_get_car_list,null);
            holder = new Holder();
            holder.carNumber = convertView.findViewById(R.id.car_number); //车牌
            holder.carNumberSec = convertView.findViewById(R.id.car_num_2);
            holder.carType = convertView.findViewById(R.id.car_source);
            holder.ownerName = convertView.findViewById(R.id.car_owner);
            holder.ownerPhone = convertView.findViewById(R.id.tv_phone);
            holder.carLengthAndCarriage = convertView.findViewById(R.id.car_length_and_carriage);
            // The tag keeps the holder so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // getOrg() must be non-null here, and these two owner fields are set for every purchase
        // type, including the default branch.
        holder.ownerName.setText(list.get(position).getOrg().getName());
        // The view held as ownerPhone receives the org's city.
        holder.ownerPhone.setText(list.get(position).getOrg().getCity());
        // The purchase type decides which licence, length and carriage fields are read, trailer
        // ones for 0 and truck ones for 1 and 2.
        switch (list.get(position).getTruckPurchaseType()){
            case 0:
                holder.carType.setText(context.getString(R.string.carTrailer));
                holder.carNumber.setText(list.get(position).getTrailerLicense());
                // Shows the first two characters of the licence, for example "AB12345" gives "AB";
                // a null or empty licence gives empty text.
                holder.carNumberSec.setText(TextUtils.isEmpty(list.get(position).getTrailerLicense())?"":list.get(position).getTrailerLicense().substring(0,2));
                // The "0m | -" placeholder is used when both carriage type and length are missing;
                // a single missing one shows its own part of it.
                if (TextUtils.isEmpty(list.get(position).getTrailerCarriageType()) && null== list.get(position).getTrailerLength()){
                    holder.carLengthAndCarriage.setText("0m"+" | "+"-");
                }else {
                    // For example, length 12.5 and carriage "X" give "12.5m | X"; without the
                    // carriage it is "12.5m | -".
                    holder.carLengthAndCarriage.setText((null == list.get(position).getTrailerLength() ? "0" : list.get(position).getTrailerLength())+"m"+" | " +(TextUtils.isEmpty(list.get(position).getTrailerCarriageType()) ? "-" : list.get(position).getTrailerCarriageType()));
                }
                break;
            case 1:
                // Type 1 uses a literal label rather than a string resource, and its length and
                // carriage text is always the placeholder, whatever the entry holds.
                holder.carType.setText("牵引车");
                holder.carNumber.setText(list.get(position).getTruckLicense());
                holder.carNumberSec.setText(TextUtils.isEmpty(list.get(position).getTruckLicense())?"":list.get(position).getTruckLicense().substring(0,2));
                holder.carLengthAndCarriage.setText("0m"+" | "+"-");
                break;
            case 2:
                holder.carType.setText("载货车");
                holder.carNumber.setText(list.get(position).getTruckLicense());
                holder.carNumberSec.setText(TextUtils.isEmpty(list.get(position).getTruckLicense())?"":list.get(position).getTruckLicense().substring(0,2));
                // Same placeholder rule as the trailer case, but on truck fields; for example a
                // null length with carriage "Y" gives "0m | Y".
                if (TextUtils.isEmpty(list.get(position).getTruckCarriageType()) && null==list.get(position).getTruckLength()){
                    holder.carLengthAndCarriage.setText("0m"+" | "+"-");
                }else {
                    holder.carLengthAndCarriage.setText((null == list.get(position).getTruckLength() ? "0" : list.get(position).getTruckLength())+"m"+" | "+(TextUtils.isEmpty(list.get(position).getTruckCarriageType()) ? "-" : list.get(position).getTruckCarriageType()));
                }
                break;
            // Clearing these fields keeps a recycled row from showing the vehicle data of the
            // entry it last displayed.
            default:
                holder.carType.setText("");
                holder.carNumber.setText("");
                holder.carNumberSec.setText("");
                holder.carLengthAndCarriage.setText("");
        }


        return convertView;
    }

    /**
     * Caches the six TextViews of one row so binding only sets text.
     */
    private class Holder{
        TextView carType;
        TextView carNumber;
        TextView carNumberSec;
        TextView ownerName;
        TextView ownerPhone;
        TextView carLengthAndCarriage;

    }
}
