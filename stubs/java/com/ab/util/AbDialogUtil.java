// Stand-in for andbase's AbDialogUtil: shows alert and progress dialogs and remembers them per
// Activity, so removeDialog(context) closes what was shown for it.
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Each dialog here is a plain Dialog, remembered in a weak map under its owning Activity, whereas
 * andbase wraps it in a DialogFragment shown through the Activity's FragmentManager.
 */
public class AbDialogUtil {
	private static final WeakHashMap<Context, List<Dialog>> shown = new WeakHashMap<Context, List<Dialog>>();

	public static Dialog showAlertDialog(View view) {
		return show(view.getContext(), new AlertDialog.Builder(view.getContext()).setView(view).create());
	}

	public static Dialog showAlertDialog(Context context, String message) {
		return show(context, new AlertDialog.Builder(context).setMessage(message).create());
	}

	public static Dialog showAlertDialog(Context context, String title, String message, final AbDialogOnClickListener listener) {
		return show(context, new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveClick();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegativeClick();
					}
				}).create());
	}

	/** indeterminateDrawable 0 keeps the default spinner. */
	public static Dialog showProgressDialog(Context context, int indeterminateDrawable, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		if (indeterminateDrawable != 0) {
			dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
		}
		dialog.setMessage(message);
		return show(context, dialog);
	}

	public static void removeDialog(Context context) {
		List<Dialog> dialogs = shown.remove(owner(context));
		if (dialogs != null) {
			for (Dialog d : dialogs) {
				d.dismiss();
			}
		}
	}

	private static Dialog show(Context context, Dialog dialog) {
		Context key = owner(context);
		List<Dialog> dialogs = shown.get(key);
		if (dialogs == null) {
			dialogs = new ArrayList<Dialog>();
			shown.put(key, dialogs);
		}
		dialogs.add(dialog);
		dialog.show();
		return dialog;
	}

	/** Views and themed wrappers lead back to their Activity. */
	private static Context owner(Context context) {
		Context c = context;
		while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : context;
	}
}
