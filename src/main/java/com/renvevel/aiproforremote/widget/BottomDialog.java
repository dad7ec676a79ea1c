/*
 * Untitled, cancelable dialog that shows the bottom_dialog layout; tapping its share text shows a
 * toast. setDisplay pins the window to the bottom of the screen and then shows it.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class BottomDialog extends Dialog {
	private Button button;
	private TextView tv_share ;
	private Window window = null;
	public BottomDialog(Context context) {
		super(context);
		// The window feature must be requested before setContentView, because Android rejects a
		// feature request once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.bottom_dialog);
		tv_share=(TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new View.OnClickListener()
		{ 
			@Override
			public void onClick(View v) {
				Application.showToast("hello");
			}
		});
	} 
	
	public void setDisplay(String str){
		setProperty();
		show();
	}
	// 设置窗口显示
	public void setProperty(){
		// Full opacity with zero dim leaves whatever is behind the dialog undarkened.
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f; 		// 透明度
		lp.dimAmount = 0.0f; 	// 黑暗度
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp); 
	}
	
}
