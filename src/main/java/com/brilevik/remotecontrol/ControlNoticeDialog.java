/*
 * Builds a notice dialog from the dialog_bluetoothcontrol_notice layout in the notice_dialog
 * style. Callers give the Builder a title, a message and up to two button labels with listeners,
 * then call create. create fills in only the parts that were set and hides any button whose label
 * was never given. A button that has a listener dismisses the dialog before calling it with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.brilevik.remotecontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilevik.lite.R;

public class ControlNoticeDialog extends Dialog {
	
	protected ControlNoticeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ControlNoticeDialog(Context context) {
		super(context);
	}

	public ControlNoticeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Holds values until create; each setter returns the builder for chaining, and a later call
	 * replaces an earlier one.
	 */
	public static class Builder {
		
		private Context context;
		private String dialogNotice;
		private String dialogMessage;
		private String comfirnButtonText;
		private String cancelButtonText;
		private DialogInterface.OnClickListener comfirnButtonClick;
		private DialogInterface.OnClickListener cancelButtonClick;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setTitile(String title) {
			dialogNotice = title;
			return this;
		}
		
		public Builder setMessage(String message) {
			dialogMessage = message;
			return this;
		}
		
		public Builder setComfirnButton(String comfirnText,DialogInterface.OnClickListener comfirListener) {
			comfirnButtonText = comfirnText;
			comfirnButtonClick = comfirListener;
			return this;
		}
		
		public Builder setCancelButton(String cancelText,DialogInterface.OnClickListener cancelListener) {
			cancelButtonClick = cancelListener;
			cancelButtonText = cancelText;
			return this;
		}
		
		public ControlNoticeDialog create() {
			Log.d("ControlNotice", "show");
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_bluetoothcontrol_notice, null);
			final ControlNoticeDialog dialog = new ControlNoticeDialog(context, R.style.notice_dialog);
			dialog.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
			TextView message = (TextView) view.findViewById(R.id.tv_dialog_message);
			Button comfirn = (Button) view.findViewById(R.id.btn_dialog_comfirn);
			Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
			// A null title or message leaves the layout's own text in place.
			if (dialogNotice != null) {
				title.setText(dialogNotice);
			}
			if (dialogMessage != null) {
				message.setText(dialogMessage);
			}
			if (comfirnButtonText != null) {
				comfirn.setText(comfirnButtonText);
				// A label without a listener shows the button but gives it no click handler, so
				// tapping it neither dismisses the dialog nor calls anything.
				if (comfirnButtonClick != null) {
					comfirn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// dismiss runs first, so the listener receives a dialog that is
							// already dismissed.
							comfirnButtonClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}else {
				comfirn.setVisibility(View.GONE);
			}
			if (cancelButtonText != null) {
				cancel.setText(cancelButtonText);
				if (cancelButtonClick != null) {
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Passes BUTTON_NEGATIVE so one listener could serve both buttons and
							// tell them apart by the which argument.
							cancelButtonClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}else {
				cancel.setVisibility(View.GONE);
			}
			dialog.setContentView(view);
			Log.d("ControlNotice", "dialog set up is ok");
			return dialog;
			
		}
	}
}
