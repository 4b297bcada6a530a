package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Cone from radius and height: slant height, lateral and total area, volume. */
public class Tool6HinhNonFragment extends ToolFragment {
	public Tool6HinhNonFragment() {
		super(R.array.tool_in_radius_height);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double r = v[0], h = v[1];
		double l = Math.hypot(r, h);
		return line(R.string.tool_slant, l) + line(R.string.tool_lateral, Math.PI * r * l)
				+ line(R.string.tool_total, Math.PI * r * (r + l)) + line(R.string.tool_volume, Math.PI * r * r * h / 3);
	}
}
