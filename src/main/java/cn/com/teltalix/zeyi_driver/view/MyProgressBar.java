/*
 * A dialog that shows download progress. setProgress moves the bar and rewrites the title as a
 * percentage. Both constructors build the view immediately, so setProgress works right after
 * construction. dismiss acts only while the dialog is showing.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;

public class MyProgressBar extends Dialog {

	private int color = Color.BLACK;
	private ProgressBar myProgressbar;
	private Context context;
	private boolean cancelable = false;
	private TextView title;
	
	public MyProgressBar(Context context) {
		super(context, R.style.TipsDialog);
		this.context = context;
		setDialogView();
	}
	
	
	/**
	 * This constructor uses the platform's default dialog theme rather than TipsDialog.
	 * setDialogView still turns off cancel on an outside touch, whatever cancelable is.
	 */
	protected MyProgressBar(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.cancelable = cancelable;
		setDialogView();
	}
	
	private void setDialogView() {

		
		setContentView(R.layout.view_my_progress_bar);
		myProgressbar = (ProgressBar) findViewById(R.id.my_progressbar);
		title = (TextView) findViewById(R.id.title);
		
		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		
		setCanceledOnTouchOutside(false);
	}
	
	public void setProgress(int progress) {
		myProgressbar.setProgress(progress);
		// %d%% prints the number followed by a literal percent sign; for example, 42 ends the
		// title with "42%".
		title.setText(String.format("正在下载 %d%%", progress));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void dismiss() {
		
		// Because of the isShowing guard, a repeated or late dismiss call does nothing and logs
		// nothing.
		if (isShowing()) {
			super.dismiss();
			Log.i("test", "myDialog dismiss");
		}
	}
	
	
}
