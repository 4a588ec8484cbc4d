// Stand-in for andbase's AbAlertDialogFragment: only its button listener type is used
// (the dialogs themselves are shown by AbDialogUtil).
package com.ab.fragment;

public class AbAlertDialogFragment {
	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
