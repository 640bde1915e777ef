/*
 * A drop-down popup that lists the given strings through SelectCarTypeAdapter. A tap reports the
 * row position to the OnCheckedListener and closes the popup. init must run before the popup is
 * shown, because it builds the content, size and focus. Showing dims the host Activity window to
 * 0.7 alpha. Closing restores full alpha, whether it comes from a tap or from an outside
 * dismissal.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.adapter.SelectCarTypeAdapter;

import java.util.List;

public class AddCarTypePopupWindow  extends PopupWindow {

    private Activity context;
    private List<String> lists;
    private TextView tv_add_car, tv_add_car_trailer, tv_add_car_head;
    private TextView tv_add_car_trailer_and_head;
    private ListView select_item_list;
    private SelectCarTypeAdapter adapter;
    private OnCheckedListener listener;

    /**
     * Only stores the arguments; nothing is inflated until init runs.
     */
    public AddCarTypePopupWindow(Activity context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.add_car_type_popwindow, null, false);
        setContentView(view);
        select_item_list = (ListView) view.findViewById(R.id.select_item_list);
        adapter = new SelectCarTypeAdapter(context,lists);
        select_item_list.setAdapter(adapter);
        select_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A null listener is allowed, and the tap still closes the popup.
                if (listener != null) {
                    listener.onChecked(position);
                }
                closePopupWindow();
            }
        });
        // Dismissals that bypass closePopupWindow, such as an outside touch, still restore the
        // Activity alpha through this listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });
        // Width is 40% of the display width in pixels, truncated to int; for example, 1080 px
        // gives 432.
        setWidth((int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.4));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The transparent drawable gives the focusable popup a background, so a touch outside it
        // can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Ignores gravity, x and y and anchors the popup just below parent, then dims the Activity
     * window.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        this.showAsDropDown(parent);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.7f;
        context.getWindow().setAttributes(params);
    }

    public void closePopupWindow() {
        // Alpha is reset before dismiss so the Activity does not stay dimmed after the popup
        // closes.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
        dismiss();
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedListener {
        void onChecked(int position);
    }
}
