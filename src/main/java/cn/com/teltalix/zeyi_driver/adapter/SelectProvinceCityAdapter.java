/*
 * Shows province or city entries, one name per row, in the platform's simple_list_item_1 row. A
 * recycled row is reused and only given new text. Positions are used as ids, and getItem returns
 * the ProvinceCity object itself.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.net.bean.ProvinceCity;

import java.util.List;

/**
 * 省市选择列表：每行显示一个省或市的名称
 */
public class SelectProvinceCityAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceCity> lists;

    public SelectProvinceCityAdapter(Context context, List<ProvinceCity> lists) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(lists.get(position).getName());
        return convertView;
    }
}
