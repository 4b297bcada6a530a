/*
 * Builds a non-cancelable alert in code. It shows the terms text, then two tappable lines that
 * open XActivity with an int extra "flg" of 1 or 2. The confirm and cancel buttons each forward to
 * an optional listener. The listener can be set before or after show, because it is only read when
 * a button is pressed.
 */
package com.zenvifen.mathformulas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.helps.R;

/**
 * First-launch dialog: the terms with links to the privacy policy (XActivity flg 1) and the user
 * agreement (flg 2); confirm and cancel go to the listener.
 */
public class PolicyDialog {
	private final Context mContext;
	private OnDialogListener mListener;

	public PolicyDialog(Context context) {
		mContext = context;
	}

	public void setListener(OnDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 20 dp to pixels. At density 2.0 this gives 40 px on the sides and 20 px at the
		// top.
		int pad = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad / 2, pad, 0);
		TextView message = new TextView(mContext);
		message.setText(R.string.hh_message);
		layout.addView(message);
		layout.addView(link(R.string.hh_privacy, 1));
		layout.addView(link(R.string.hh_agreement, 2));

		// Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
		// it.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.hh_title)
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton(R.string.hh_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onConfirm();
						}
					}
				})
				.setNegativeButton(R.string.hh_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onCancel();
						}
					}
				})
				.show();
	}

	/**
	 * flg is final so the anonymous click listener can capture it. The opened screen receives it
	 * under the key "flg".
	 */
	private TextView link(int text, final int flg) {
		TextView link = new TextView(mContext);
		link.setText(text);
		link.setTextColor(0xFF1565C0);
		// This top padding is in raw pixels; it is not scaled by density like the layout padding.
		link.setPadding(0, 24, 0, 0);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, XActivity.class);
				intent.putExtra("flg", flg);
				mContext.startActivity(intent);
			}
		});
		return link;
	}

	public interface OnDialogListener {
		void onConfirm();

		void onCancel();
	}
}
