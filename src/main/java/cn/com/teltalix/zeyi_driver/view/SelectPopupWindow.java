/*
 * Shows a plain text list under an anchor view. It reports exactly one outcome per opening through
 * the checked flag, which the item-click and dismiss listeners share. Call init once, then setData
 * and setListener, before showing it.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.teltalix.zeyi_driver.R;

import java.util.List;

/**
 * Full-width drop-down list for the task list filters. A tap reports its position; closing
 * without a tap reports -1.
 */
public class SelectPopupWindow extends PopupWindow {

    private Context context;
    private ListView lv_select;
    private OnCheckedListener listener;
    /**
     * Set by a tap just before dismiss, so the dismiss listener can tell a pick from a close
     * without a tap.
     */
    private boolean checked;

    /**
     * Call init before setData and showing.
     */
    public SelectPopupWindow(Context context) {
        this.context = context;
    }

    public void init() {
        // The layout's root is the ListView itself, so the list becomes the whole content view.
        lv_select = (ListView) LayoutInflater.from(context).inflate(R.layout.select_popup_window, null, false);
        setContentView(lv_select);
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // This must be set before dismiss, which runs the dismiss listener; without it a
                // -1 would follow the real position.
                checked = true;
                listener.onChecked(position);
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!checked) {
                    listener.onChecked(-1);
                }
                // Cleared after every close, so the next opening starts unpicked.
                checked = false;
            }
        });
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setData(List<String> list) {
        // simple_list_item_1 shows text only, with no checked state, unlike the single-choice rows
        // of SelectPopupView.
        lv_select.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
    }

    /**
     * Ignores gravity, x and y and always drops below parent.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showAsDropDown(parent);
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedListener {
        void onChecked(int position);
    }
}
