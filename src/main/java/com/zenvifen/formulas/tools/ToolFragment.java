package com.zenvifen.formulas.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

/**
 * Calculator page shared by the Tool*Fragment classes: one number field per label of the
 * subclass's label array, and a button that shows calculate()'s figures, or a message when an
 * input is empty, not a number or impossible.
 */
public abstract class ToolFragment extends Fragment {
	private final int mLabels;
	private EditText[] mFields;
	private TextView mResult;

	protected ToolFragment(int labels) {
		mLabels = labels;
	}

	/**
	 * The figures for the inputs, one line each; calls refuse() for impossible input.
	 */
	protected abstract String calculate(double[] v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tool_calc, container, false);
		LinearLayout inputs = root.findViewById(R.id.inputs);
		String[] labels = getResources().getStringArray(mLabels);
		mFields = new EditText[labels.length];
		for (int i = 0; i < labels.length; i++) {
			TextView label = new TextView(getActivity());
			label.setText(labels[i]);
			inputs.addView(label);
			mFields[i] = new EditText(getActivity());
			mFields[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			inputs.addView(mFields[i]);
		}
		mResult = root.findViewById(R.id.tv_result);
		root.findViewById(R.id.btn_calc).setOnClickListener(v -> mResult.setText(result()));
		return root;
	}

	private String result() {
		double[] v = new double[mFields.length];
		for (int i = 0; i < v.length; i++) {
			String text = mFields[i].getText().toString().trim();
			if (text.isEmpty()) {
				return getString(R.string.tool_err_empty);
			}
			if (!text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")) {
				return getString(R.string.tool_err_number);
			}
			v[i] = Double.parseDouble(text);
		}
		try {
			return calculate(v).trim();
		} catch (Refused e) {
			return getString(e.message);
		}
	}

	/**
	 * Stops the calculation with the given message when bad is true.
	 */
	protected static void refuse(boolean bad, int message) {
		if (bad) {
			throw new Refused(message);
		}
	}

	/**
	 * Refuses lengths (all given values) that are not greater than 0.
	 */
	protected static void positive(double... values) {
		for (double value : values) {
			refuse(value <= 0, R.string.tool_err_positive);
		}
	}

	/**
	 * Refuses a side count that is not a whole number of at least 3.
	 */
	protected static void sides(double n) {
		refuse(n < 3 || n != Math.floor(n), R.string.tool_err_sides);
	}

	/**
	 * One result line: the string with each value written through Utils.format.
	 */
	protected String line(int text, double... values) {
		Object[] args = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			double value = values[i] + 0.0;
			args[i] = value < 0 ? "-" + Utils.format(-value) : Utils.format(value);
		}
		return getString(text, args) + "\n";
	}

	private static class Refused extends RuntimeException {
		final int message;

		Refused(int message) {
			this.message = message;
		}
	}
}
