/*
 * Shows a titled single-choice list in a popup and dims the host activity while it is open. The
 * caller constructs it, calls init once to inflate the layout and wire the listeners, then calls
 * setData and showAtLocation. Every close ends in closePopupWindow, whether it comes from a tap or
 * from the popup's own dismiss listener, so the dim is lifted and the window returns to full
 * alpha. A tapped position goes to the OnCheckedListener.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

import java.util.List;

/**
 * Bottom popup with a title and a single-choice list that dims the host activity while open.
 */
public class SelectPopupView extends PopupWindow {

    /**
     * An Activity rather than a plain Context, because its window attributes are changed to dim
     * and restore the screen.
     */
    private Activity context;
    private TextView tv_title;
    private ListView lv_select;
    private OnCheckedListener listener;

    /**
     * Call init before setData and showing.
     */
    public SelectPopupView(Activity context) {
        this.context = context;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.select_popup_view, null, false);
        setContentView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        lv_select = (ListView) view.findViewById(R.id.lv_select);
        // Reports the position, then closes.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // setListener must have been called before any row can be tapped.
                listener.onChecked(position);
                closePopupWindow();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers closes that don't go through closePopupWindow, such as a tap outside or
                // the back key, so the window's alpha is restored on those paths too.
                closePopupWindow();
            }
        });
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background together with focusable lets a tap outside or the back key
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * checkId is the position shown as checked; -1 checks none.
     */
    public void setData(List<String> list, String title, int checkId) {
        tv_title.setText(title);
        lv_select.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, list));
        // Drops any check from an earlier setData, so a reused popup shows only the new checkId.
        lv_select.clearChoices();
        if (checkId >= 0) {
            lv_select.setItemChecked(checkId, true);
        }
    }

    /**
     * The 0.7 alpha applies to the whole host window, not to the popup.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.7f;
        context.getWindow().setAttributes(params);
    }

    public void closePopupWindow() {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
        // Dismissing fires the dismiss listener, which runs this method again; the alpha has
        // already been reset by then.
        dismiss();
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedListener {
        void onChecked(int position);
    }
}
