// Stand-in for Android-PickerView's TimePickerView: a date picker shown as an AlertDialog around
// an android DatePicker; "确定" hands the chosen day to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePicker picker;
    private final AlertDialog dialog;
    private final Calendar time = Calendar.getInstance();
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored: this stub always shows a year-month-day DatePicker, while the
     * library's TimePickerView lays out its wheels according to the type given.
     */
    public TimePickerView(Context context, Type type) {
        picker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // 所选日期，时分秒沿用 setTime 给的时间
                        time.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            listener.onTimeSelect(time.getTime());
                        }
                    }
                })
                .create();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * DatePicker 的滚轮不循环，此设置不起作用。
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * 打开时显示的日期，null 为当前时间。
     */
    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
        picker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
