/*
 * Shows a list of strings, one per row, using the platform's simple_list_item_1 row. That row's
 * root is a single TextView, so a recycled row only needs new text.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹窗里的选项列表，每行一个文字。
 */
public class SelectCarTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;

    /**
     * Keeps the caller's list; getItem returns the string at the given position.
     */
    public SelectCarTypeAdapter(Context context, List<String> lists) {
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
        ((TextView) convertView).setText(lists.get(position));
        return convertView;
    }
}
