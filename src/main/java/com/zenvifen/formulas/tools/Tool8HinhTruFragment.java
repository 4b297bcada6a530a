package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Cylinder from radius and height: lateral and total area, volume. */
public class Tool8HinhTruFragment extends ToolFragment {
	public Tool8HinhTruFragment() {
		super(R.array.tool_in_radius_height);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double r = v[0], h = v[1];
		return line(R.string.tool_lateral, 2 * Math.PI * r * h) + line(R.string.tool_total, 2 * Math.PI * r * (r + h))
				+ line(R.string.tool_volume, Math.PI * r * r * h);
	}
}
