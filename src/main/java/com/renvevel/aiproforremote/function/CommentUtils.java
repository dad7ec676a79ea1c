/*
 * Drives an inline comment box. showComment reveals the layout, clears and focuses the text field,
 * forces the soft keyboard open and installs a key listener. Back hides the box and keyboard,
 * while Enter calls sendComment. sendComment posts any non-empty text for the stored share id with
 * the caller's response handler, then hides the box and keyboard and detaches the listener. The
 * activity is used only to get the input method service.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.loopj.android.http.TextHttpResponseHandler;

public class CommentUtils {
	LinearLayout ll_comment_add;
	EditText et_comment;
	String shareId;
	Activity mactivActivity;
	public CommentUtils(LinearLayout ll_comment_add,EditText et_comment,String shareId,Activity activity){
		this.ll_comment_add=ll_comment_add;
		this.et_comment=et_comment;
		this.shareId=shareId;
		this.mactivActivity=activity;
	}
	public void Logd(String info) { 
		Application.Logd(this.getClass().getCanonicalName(), info);
	}
	
	/**  
	 * 添加评论  
	 */
	public void showComment(TextHttpResponseHandler response)
	{
		Logd("is in addComment" + " " + shareId);
		ll_comment_add.setVisibility(View.VISIBLE);
		et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		et_comment.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				BaseApplication.Logd("yzy", "onKey press");
				// The listener receives both key-down and key-up events, so each branch can run
				// once per event.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Back returns false after hiding, so the event still reaches the activity's
					// normal back handling.
					ll_comment_add.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(),0);
					
					break;
				case KeyEvent.KEYCODE_ENTER:
					sendComment(response);
					// Returning true consumes Enter so the field gets no newline.
					return true;
				}
				return false;
			}
		});
		shareId=shareId;
	    InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(et_comment, 
	                InputMethodManager.SHOW_FORCED);
	    
	
	}
	/**
	 * 发送评论
	 * @param response
	 */
	public void sendComment(TextHttpResponseHandler response)
	{
		// Empty text returns early, leaving the box open and the key listener attached so the user
		// can keep typing.
		if (et_comment.getText().toString().equals("")) {
			return;
		}
		AiproInternet.addComment(shareId, et_comment.getText().toString(),
				response);
		ll_comment_add.setVisibility(View.GONE);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mactivActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		// Removing the listener stops later Enter presses from resending; showComment installs it
		// again.
		et_comment.setOnKeyListener(null);
	}
}
