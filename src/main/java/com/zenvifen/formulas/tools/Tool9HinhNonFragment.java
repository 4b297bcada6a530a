package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Truncated cone from both radii and height: slant height, lateral and total area, volume. */
public class Tool9HinhNonFragment extends ToolFragment {
	public Tool9HinhNonFragment() {
		super(R.array.tool_in_frustum);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double big = v[0], small = v[1], h = v[2];
		double l = Math.hypot(h, big - small);
		double lateral = Math.PI * (big + small) * l;
		return line(R.string.tool_slant, l) + line(R.string.tool_lateral, lateral)
				+ line(R.string.tool_total, lateral + Math.PI * (big * big + small * small))
				+ line(R.string.tool_volume, Math.PI * h * (big * big + big * small + small * small) / 3);
	}
}
