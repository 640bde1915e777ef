/*
 * Fills a list of ETC cards from ETCS items. Each row shows organisation name, card label, card
 * number, balance, update time, remark and two status images. getView reuses rows through a Holder
 * kept in the view tag, maps the numeric status and type codes to images and labels, and shortens
 * long texts. The adapter has no click handling and only displays.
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
import cn.com.teltalix.zeyi_driver.net.bean.ETCS;

import java.util.List;

public class ETCListAdapter  extends BaseAdapter{
    private Context context;
    private List<ETCS> list;
    public ETCListAdapter(Context context, List<ETCS> list){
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
        // Only a newly inflated row looks up its widgets; recycled rows read them from the Holder
        // in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.etc_list_item, parent, false);
            holder.zeyi = (TextView)convertView.findViewById(R.id.zeyi);
            holder.remak = (TextView)convertView.findViewById(R.id.remak);
            holder.tv_card_name = (TextView)convertView.findViewById(R.id.tv_card_name);
            holder.etc_money = (TextView)convertView.findViewById(R.id.etc_money);
            holder.tv_card_num = (TextView)convertView.findViewById(R.id.tv_card_num);
            holder.tv_card_time = (TextView)convertView.findViewById(R.id.tv_card_time);
            holder.img_etc_type = (ImageView)convertView.findViewById(R.id.img_etc_type);
            holder.img_card_type = (ImageView)convertView.findViewById(R.id.img_card_type);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        /**
         * getStatus 2：启用3：禁用
         */
        if (list.get(position).getStatus() == 2){
            holder.img_etc_type.setImageResource(R.mipmap.gasoline_card_now);
            holder.img_card_type.setImageResource(R.mipmap.now_yet);
        }else if (list.get(position).getStatus() == 3){
            holder.img_etc_type.setImageResource(R.mipmap.gasoline_card_yet);
            holder.img_card_type.setImageResource(R.mipmap.yet_use);
        }

        /**
         * getType() 1:A卡，2：B卡
         */
        if (list.get(position).getType() == 1){
            holder.tv_card_name.setText("A卡");
        }else if (list.get(position).getType() == 2){
            holder.tv_card_name.setText("B卡");
        }

        // The organisation is read with no null check, so every card must carry one.
        holder.zeyi.setText(list.get(position).getOrg().getName());
        // length() counts the text just set. A 12-character name is trimmed and cut to its first 7
        // characters plus "…", 8 characters in all; a name of 10 or fewer characters is shown
        // whole.
        if(holder.zeyi.length()>10){
            holder.zeyi.setText(holder.zeyi.getText().toString().trim().substring(0,7)+"…");
        }
        holder.tv_card_num.setText(list.get(position).getCardNumber());
        // The balance is appended to the ¥ sign as Java turns it into text, so a balance of 50.5
        // shows as ¥50.5.
        holder.etc_money.setText("¥"+list.get(position).getBalance());
        holder.tv_card_time.setText(list.get(position).getUpdateTime());
        // A non-empty remark follows the same rule as the name: more than 10 characters are cut to
        // 7 plus "…". An empty one shows 无.
        if (!TextUtils.isEmpty(list.get(position).getRemark())){
            holder.remak.setText(list.get(position).getRemark());
            if(holder.remak.length()>10){
                holder.remak.setText(holder.remak.getText().toString().trim().substring(0,7)+"…");
            }
        }else {
            // The fallback text is the same localised no string used elsewhere for missing values.
            holder.remak.setText(context.getString(R.string.no));
        }
        return convertView;
    }
    /**
     * Caches one row's eight widgets so a recycled view needs no lookups.
     */
    public class Holder{
        private TextView zeyi,
                remak,
                tv_card_name,
                etc_money,
                tv_card_num,
                tv_card_time;
        private ImageView img_etc_type,img_card_type;

    }
}
