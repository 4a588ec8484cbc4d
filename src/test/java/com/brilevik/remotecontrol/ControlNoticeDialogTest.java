/*
 * Checks what ControlNoticeDialog's builder produces. The given texts reach the title and message
 * views, and a button that was never set is hidden with GONE. A click on either button both
 * dismisses the dialog and reports the matching DialogInterface button code to the listener. One
 * listener records the clicks of both dialogs, so the last assert also checks their order.
 */
package com.brilevik.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brilevik.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlNoticeDialogTest {

	@Test
	public void showsGivenTextsAndButtonsThatDismissAndCallBack() {
		Activity act = Robolectric.setupActivity(Activity.class);
		final List<Integer> clicks = new ArrayList<Integer>();
		// The list collects the button code of each click, across both dialogs built below.
		DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
		ControlNoticeDialog dialog = new ControlNoticeDialog.Builder(act).setTitile("Title").setMessage("Message")
				.setComfirnButton("Yes", listener).create();
		dialog.show();
		assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("Message", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		// Only a confirm button was given, so the cancel button must be GONE, which takes no
		// space, rather than merely INVISIBLE.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
		TextView yes = (TextView) dialog.findViewById(R.id.btn_dialog_comfirn);
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		// The listener only records the click, so the dismissal has to come from the dialog's own
		// button handling.
		assertFalse(dialog.isShowing());

		// This dialog has no title or message set; it must still show, and its unset confirm
		// button must be hidden.
		dialog = new ControlNoticeDialog.Builder(act).setCancelButton("No", listener).create();
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_comfirn).getVisibility());
		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// The confirm click comes through as BUTTON_POSITIVE and the cancel click as
		// BUTTON_NEGATIVE, in the order clicked.
		assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", clicks.toString());
	}
}
