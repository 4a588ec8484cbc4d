package com.brilevik.lite.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilevik.lite.R;

/**
 * The progress dialog shown while a request runs, and a confirm dialog whose two buttons call the
 * listener.
 */
public class DialogUtiil {

	public interface AlertDialogOnClickListener {
		void PositiveOnClick();

		void NegativeOnClick();
	}

	/**
	 * Shows it at once; the caller dismisses it when the answer arrives.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		return ProgressDialog.show(context, null, message);
	}

	public static AlertDialog showAlertDialog(Context context, String title, String message,
			final AlertDialogOnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.PositiveOnClick();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.NegativeOnClick();
					}
				}).show();
	}
}
