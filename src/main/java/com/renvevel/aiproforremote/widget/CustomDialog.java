/*
 * Builds a title-less Dialog from the custom_dialog layout. The Builder collects the text, icon
 * and listeners. create() inflates a new layout, fills its views, wires each button that has text
 * through setButton, and sets the layout as the content. Each String setter and its resource-id
 * twin write the same field, and resource ids are resolved at once with the builder's context.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

/**
 * 自定义提示对话框：图标、标题、内容，以及确定/取消按钮。由 {@link Builder} 创建。
 * A button runs its listener with (dialog, which) and then closes the dialog, as the system
 * AlertDialog does; a dialog built without buttons stays until dismissed.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * 0 means no icon; create() then leaves the icon view as the layout defines it.
		 */
		private int iconId = 0;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The string is resolved now, so whichever overload is called last wins; an unknown id
		 * throws Resources.NotFoundException at this call.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Delegates to the String overload, so the last call of either form sets both the text
			// and the listener.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		/**
		 * Builds a new dialog from the values set so far; the builder can be used again.
		 */
		public CustomDialog create() {
			// Each call makes a new dialog; the builder keeps its values, so two create() calls
			// give two separate dialogs that share the same listeners.
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

			ImageView icon = (ImageView) layout.findViewById(R.id.custom_dialog_icon);
			// Only a nonzero id touches the icon view. A dialog built after setIcon(0) shows the
			// layout's own icon state.
			if (iconId != 0) {
				icon.setImageResource(iconId);
				icon.setVisibility(View.VISIBLE);
			}
			TextView titleView = (TextView) layout.findViewById(R.id.custom_dialog_title);
			// A null title or message clears the view's text, since TextView treats null as empty.
			titleView.setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
			messageView.setText(message);

			// The which codes let one shared listener tell the buttons apart: BUTTON_POSITIVE for
			// this one, BUTTON_NEGATIVE for the next.
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			// The content is set only after every view is filled. The no-title feature was already
			// requested in the constructor, as the platform requires before setContentView.
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// The text, not the listener, decides whether a button appears. Null text leaves the
			// button as laid out, with no click handler. Text with a null listener gives a button
			// that only dismisses.
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// The dialog is dismissed after the listener has run, so the listener sees it
					// still showing.
					dialog.dismiss();
				}
			});
		}
	}
}
