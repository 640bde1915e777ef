/*
 * A full-width popup with an image and a text view. showAtLocation places it and dims the host
 * Activity to 0.7 alpha. closePopupWindow, or any other dismissal, restores full alpha. init must
 * run first to set the content, size and focus.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

public class ShowImagePopupWindow extends PopupWindow{

    private Activity context;
    private ImageView img_driver;
    private TextView tv_content;

    public ShowImagePopupWindow(Activity context) {
        this.context = context;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.show_image_popup_window, null, false);
        setContentView(view);
        img_driver = (ImageView) view.findViewById(R.id.img_driver);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });
        // FILL_PARENT makes the popup as wide as the window it is shown in.
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The transparent background drawable lets an outside touch dismiss the focusable popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Passes gravity and offsets through to PopupWindow, then dims the Activity window behind
        // the popup.
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.7f;
        context.getWindow().setAttributes(params);
    }

    public void closePopupWindow() {
        // Alpha is reset before dismiss. The dismiss listener calls this again, which only sets
        // alpha 1 a second time.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
        dismiss();
    }
}
