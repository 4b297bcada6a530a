/*
 * Refuses a non-positive radius, then gives 4πr² and 4πr³/3; r = 3 gives about 113.1 for both.
 */
package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Sphere from its radius: surface area and volume. */
public class Tool7bHinhCauFragment extends ToolFragment {
	public Tool7bHinhCauFragment() {
		super(R.array.tool_in_radius);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double r = v[0];
		return line(R.string.tool_area, 4 * Math.PI * r * r) + line(R.string.tool_volume, 4 * Math.PI * r * r * r / 3);
	}
}
