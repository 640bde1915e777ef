// Stand-in for FlycoDialog's NormalDialog: a prompt with a title, a message and one or two
// buttons, built in code on android.app.Dialog. The buttons are plain Buttons carrying their texts.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    /**
     * style(STYLE_ONE): 标题与内容居左；style(1): 居中。
     */
    public static final int STYLE_ONE = 0;
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonBar;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] btnListeners = {};

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setText("温馨提示");
        contentView = new TextView(context);
        contentView.setPadding(0, pad, 0, pad);
        buttonBar = new LinearLayout(context);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttonBar);
        setContentView(root);
    }

    public NormalDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public NormalDialog style(int style) {
        int gravity = style == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        titleView.setGravity(gravity);
        contentView.setGravity(gravity);
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        titleView.setTextSize(sp);
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * 动画不播放，只为保持调用方式。
     */
    public NormalDialog showAnim(BaseAnimatorSet animation) {
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet animation) {
        return this;
    }

    /**
     * No range check is made here, so a count above the number of button texts fails only in
     * onStart, when the dialog shows. FlycoDialog's dialogs accept only 1 to 3 buttons and throw
     * IllegalStateException for any other count.
     */
    public NormalDialog btnNum(int num) {
        btnNum = num;
        return this;
    }

    /**
     * 按钮文字，自左向右。
     */
    public NormalDialog btnText(String... texts) {
        btnTexts = texts;
        return this;
    }

    /**
     * 每个按钮一个监听，顺序同按钮；没有监听的按钮点击后关闭对话框。
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        btnListeners = listeners;
    }

    /**
     * 不经关闭动画直接关闭；这里本就没有动画。
     */
    public void superDismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        buttonBar.removeAllViews();
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(btnTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null entry in the listener array throws here. FlycoDialog checks each
                    // button's listener for null and dismisses the dialog instead.
                    if (index < btnListeners.length) {
                        btnListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
