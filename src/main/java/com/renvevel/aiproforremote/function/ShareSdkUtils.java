/*
 * Asks the user for a description in a dialog and publishes a share with the given fields through
 * AiproInternet.addShareToPiaza. The Context must be able to host a dialog, such as an Activity.
 */
package com.renvevel.aiproforremote.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

public class ShareSdkUtils {
	Context context;
	public ShareSdkUtils(Context context) {
		this.context =context;
	}
	public void toShareImage(String title,String content,
			String imagePath,boolean image,final Map<String, String> ShareEntity,final TextHttpResponseHandler responHandler) {
		if(image) {
			BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher116);
			new View.OnClickListener() {
				public void onClick(View v) {
					showShareDesc(ShareEntity,responHandler);
				}
			};
		}
	}
	
	public void showShareDesc(final Map<String, String> ShareEntity,final TextHttpResponseHandler responHandler){
		// The text field is created here and captured by the OK listener, which reads its text
		// only when the button is pressed.
		final EditText et_share=new EditText(context);
		   new AlertDialog.Builder(context).setTitle("分享描述").setMessage("").setView(et_share).setPositiveButton(Application.getAppString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               	String shareDesc=et_share.getText().toString();
               	// A new AsyncHttpClient is made for each submission, and the result goes to
               	// responHandler.
               	AiproInternet.addShareToPiaza(new AsyncHttpClient(), ShareEntity, shareDesc, responHandler);
               	// Clears the caller's map after the call returns, so the same map comes back empty
               	// and must be refilled before another share.
               	ShareEntity.clear();
               	dialog.dismiss();
               }
           })
           .setNegativeButton(Application.getAppString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   // Cancel only closes the dialog, and ShareEntity keeps its entries.
                   dialog.dismiss();
               }
           })
           .create().show();
	}
}
