/*
 * Wraps an Android Dialog built from the util_alert_dialog layout. builder() inflates the layout
 * and creates the Dialog, filling the fields that setMsg, setPositiveButton and show use, so
 * calling any of them before builder() throws NullPointerException.
 */
package com.renvevel.aiproforremote.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

/**
 * 简单提示框：一条消息和一个确定按钮。
 * Use: new AlertDialog(context).builder().setMsg(..).setPositiveButton(..).show(); the button runs
 * its listener and closes the dialog.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtMsg;
    private Button btnPositive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog; must be called before the setters.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.util_alert_dialog, null);
        txtMsg = (TextView) view.findViewById(R.id.alert_dialog_msg);
        btnPositive = (Button) view.findViewById(R.id.alert_dialog_positive);
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, because the platform
        // rejects window features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btnPositive.setText(text);
        // The button is made visible only here, when a caller sets its text and listener.
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still gives a working button that only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the caller's listener has run, so the listener
                // still sees the dialog showing.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
