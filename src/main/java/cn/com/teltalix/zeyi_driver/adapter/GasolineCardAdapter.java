/*
 * Fills a list of fuel cards from OilCard items. Each row shows organisation, issuer label, card
 * number, latest charge amount and time, remark and two status images. getView reuses rows through
 * a Holder kept in the view tag, maps the status code to images and the type code to one of three
 * issuer names, and shortens long texts. The adapter handles no clicks and only displays.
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
import cn.com.teltalix.zeyi_driver.net.bean.OilCard;

import java.util.List;

public class GasolineCardAdapter extends BaseAdapter {
    private Context context;
    private List<OilCard> list;
    public GasolineCardAdapter(Context context, List<OilCard> list){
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
        Holder holder = null;
        // Widgets are looked up once per inflated row; a recycled row takes them from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gasoline_card_list_item, parent, false);
            holder.zeyi = (TextView)convertView.findViewById(R.id.zeyi);
            holder.remak = (TextView)convertView.findViewById(R.id.remak);
            holder.tv_card_name = (TextView)convertView.findViewById(R.id.tv_card_name);
            holder.gasoloine_card_money = (TextView)convertView.findViewById(R.id.gasoloine_card_money);
            holder.tv_card_num = (TextView)convertView.findViewById(R.id.tv_card_num);
            holder.tv_card_time = (TextView)convertView.findViewById(R.id.tv_card_time);
            holder.img_gasoline_card_type = (ImageView)convertView.findViewById(R.id.img_gasoline_card_type);
            holder.img_card_type = (ImageView)convertView.findViewById(R.id.img_card_type);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        /**
         * getStatus 2：启用3：禁用
         */
        if (list.get(position).getStatus() == 2){
            holder.img_gasoline_card_type.setImageResource(R.mipmap.gasoline_card_now);
            holder.img_card_type.setImageResource(R.mipmap.now_yet);
        }else if (list.get(position).getStatus() == 3){
            holder.img_gasoline_card_type.setImageResource(R.mipmap.gasoline_card_yet);
            holder.img_card_type.setImageResource(R.mipmap.yet_use);
        }
        /**
         * getType() 1:中石油，2：中石化，3：汇通天下
         */
        if (list.get(position).getType() == 1){
            holder.tv_card_name.setText("中石油");
        }else if (list.get(position).getType() == 2){
            holder.tv_card_name.setText("中石化");
        }else if (list.get(position).getType() == 3){
            holder.tv_card_name.setText("汇通天下");
        }
        // This uses the same rule as the ETC list: a name of more than 10 characters is trimmed
        // and cut to 7 plus "…", so 15 characters show as 8.
        holder.zeyi.setText(list.get(position).getOrg().getName());
        if(holder.zeyi.length()>10){
            holder.zeyi.setText(holder.zeyi.getText().toString().trim().substring(0,7)+"…");
        }
        holder.tv_card_num.setText(list.get(position).getCardNumber());
        // The (int) cast drops any fractional part before the ¥ sign is added, so 199.9 shows as
        // ¥199.
        holder.gasoloine_card_money.setText("¥"+(int)list.get(position).getLatestChargeAmount());
        holder.tv_card_time.setText(list.get(position).getLatestChargeTime());
        // TextUtils.isEmpty treats null and "" alike, so either one shows the localised no string.
        if (!TextUtils.isEmpty(list.get(position).getRemark())){
            // Remarks are measured on the item's own string, not the TextView, and keep 8
            // characters rather than the 7 kept for the name. An 11-character remark shows its
            // first 8 followed by "…".
            if (list.get(position).getRemark().length()>10){
                holder.remak.setText(list.get(position).getRemark().substring(0,8)+"…");
            }else {
                holder.remak.setText(list.get(position).getRemark());
            }
        }else {
            holder.remak.setText(context.getString(R.string.no));
        }

        return convertView;
    }
    /**
     * Caches one row's widgets so a recycled view skips findViewById.
     */
    public class Holder{
        private TextView zeyi,
                remak,
                tv_card_name,
                gasoloine_card_money,
                tv_card_num,
                tv_card_time;
        private ImageView img_gasoline_card_type,img_card_type;

    }
}
