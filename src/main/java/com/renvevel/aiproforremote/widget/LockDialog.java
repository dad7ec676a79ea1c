package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

/**
 * A dialog with no title bar showing one line of text from dialog_lock; setDisplay fills the text,
 * makes the window partly transparent and centred, and shows it.
 */
public class LockDialog extends Dialog {
    private Button lockDialogButton;
    private TextView tv_tip;
    private Window window = null;


    public LockDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_lock);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * b decides whether back or an outside touch may dismiss the dialog; the one-argument
     * constructor always allows it.
     */
    public LockDialog(Context context, boolean b) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (b) {
            this.setCancelable(true);
        } else {
            this.setCancelable(false);
        }
        this.setContentView(R.layout.dialog_lock);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }
    /**
     * The text is set and the window attributes applied before show(), so the dialog appears
     * already styled.
     */
    public void setDisplay(String tip){
        tv_tip.setText(tip);
        setProperty();
        show();
    }
    public void setProperty() {
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Alpha applies to the whole window, text included, making it 60% opaque.
        params.alpha = 0.6f;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }
}
