/*
 * Builds a spinner ProgressDialog that cannot be cancelled, taking its title and message from
 * arguments that newInstance puts in a Bundle. changeDialogMessage updates the message text after
 * the dialog has been built.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.renvevel.aiproforremote.ait.R;

public class PromptDialogFragment extends DialogFragment {

	ProgressDialog mProgressDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle arguments = getArguments();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Without arguments, the dialog shows only the icon and the spinner.
		if (arguments != null) {
			mProgressDialog.setTitle(arguments.getString("Title"));
			mProgressDialog.setMessage(arguments.getString("Message"));
		}
		mProgressDialog.setIcon(R.drawable.ic_launcher);

		// Neither back nor an outside touch dismisses it; whoever shows it must dismiss it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		return mProgressDialog;
	}

	/**
	 * Only valid after onCreateDialog has set mProgressDialog; before that the field is null and
	 * the call throws NullPointerException.
	 */
	public void changeDialogMessage(String message) throws NullPointerException {
		mProgressDialog.setMessage(message);

	}

	public static PromptDialogFragment newInstance(String title, String message) {
		// The keys must match the "Title" and "Message" read in onCreateDialog, and arguments stay
		// with the fragment when it is re-created.
		Bundle bd = new Bundle();
		bd.putString("Title", title);
		bd.putString("Message", message);
		PromptDialogFragment pdf = new PromptDialogFragment();
		pdf.setArguments(bd);
		return pdf;
	}

}
