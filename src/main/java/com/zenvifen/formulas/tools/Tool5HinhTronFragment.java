/*
 * Refuses a non-positive radius, then gives 2πr and πr²; r = 1 gives about 6.283 and 3.142.
 */
package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Circle from its radius: circumference and area. */
public class Tool5HinhTronFragment extends ToolFragment {
	public Tool5HinhTronFragment() {
		super(R.array.tool_in_radius);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double r = v[0];
		return line(R.string.tool_circumference, 2 * Math.PI * r) + line(R.string.tool_area, Math.PI * r * r);
	}
}
