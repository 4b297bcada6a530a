/*
 * Builds its view in code rather than from a layout: a vertical LinearLayout holding the message
 * and a close button. The optional event set through setEvent receives the click first, and the
 * dialog is dismissed whether or not an event is set.
 */
package com.zenvifen.formulas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.helps.R;

/**
 * Reminder that the free version lives on its ads; its close button reports to the event and
 * closes the dialog.
 */
public class AlertAdmodDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Not kept in the fragment's saved state, so after the fragment is recreated it is null until
	 * setEvent is called again.
	 */
	private AlertAdmodDialogFragmentEvent mEvent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels; at density 2.0, pad is 32 px.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(getActivity());
		message.setText(R.string.remind_admod_message);
		layout.addView(message);
		Button close = new Button(getActivity());
		close.setText(R.string.btn_close);
		close.setOnClickListener(this);
		layout.addView(close);
		return layout;
	}

	@Override
	public void onClick(View v) {
		if (mEvent != null) {
			mEvent.onCloseClick(v);
		}
		dismiss();
	}

	public void setEvent(AlertAdmodDialogFragmentEvent event) {
		mEvent = event;
	}

	public interface AlertAdmodDialogFragmentEvent {
		void onCloseClick(View v);
	}
}
