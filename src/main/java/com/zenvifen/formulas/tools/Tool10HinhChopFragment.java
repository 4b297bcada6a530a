/*
 * Checks the inputs, then derives the base area and the apothem from tan(π/n) and builds the five
 * result lines from them.
 */
package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Regular pyramid from base side count, base side and height: areas, slant height, volume. */
public class Tool10HinhChopFragment extends ToolFragment {
	public Tool10HinhChopFragment() {
		super(R.array.tool_in_pyramid);
	}

	@Override
	protected String calculate(double[] v) {
		double n = v[0], a = v[1], h = v[2];
		sides(n);
		positive(a, h);
		double tan = Math.tan(Math.PI / n);
		double base = n * a * a / (4 * tan);
		// The height of a side face is the hypot of h and the apothem; n=4, a=2, h=3 gives apothem
		// 1 and √10 ≈ 3.162.
		double slant = Math.hypot(h, a / (2 * tan));
		double lateral = n * a * slant / 2;
		return line(R.string.tool_base, base) + line(R.string.tool_slant, slant) + line(R.string.tool_lateral, lateral)
				+ line(R.string.tool_total, base + lateral) + line(R.string.tool_volume, base * h / 3);
	}
}
