/*
 * Wraps one AlertDialog built at construction, with a title and message set only when given
 * non-empty, buttons added later, and show and dismiss passed straight through.
 */
package com.zenvifen.formulas;

import android.app.AlertDialog;
import android.content.Context;

import com.zenvifen.formulas.util.AlertDialogButton;

public class GenericDialog {
	private Context mContext;
	private AlertDialog mdialog;

	public GenericDialog(Context context, String title, String message) {
		mContext = context;
		mdialog = new AlertDialog.Builder(this.mContext).create();

		if (title != null && title.length() > 0) {
			mdialog.setTitle(title);
		}

		if (message != null && message.length() > 0) {
			mdialog.setMessage(message);
		}
	}

	public void setAlertDialogButton(
			AlertDialogButton... alertDialogButtons) {
		// Each button is set into its whichButton slot, so a later entry with the same slot
		// replaces an earlier one; a null array adds nothing.
		if (alertDialogButtons != null) {
			for (AlertDialogButton alertDialogButton : alertDialogButtons) {
				mdialog.setButton(alertDialogButton.whichButton,
						alertDialogButton.text,
						alertDialogButton.listener);
			}
		}
	}

	public void setMessage(String message)
	{
		mdialog.setMessage(message);
	}
	
	public void show() {
		mdialog.show();
	}

	public void dismiss() {
		mdialog.dismiss();
	}
}
