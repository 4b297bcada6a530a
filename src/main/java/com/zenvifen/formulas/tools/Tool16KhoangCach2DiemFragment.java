package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Distance of two points (x1, y1) and (x2, y2). */
public class Tool16KhoangCach2DiemFragment extends ToolFragment {
	public Tool16KhoangCach2DiemFragment() {
		super(R.array.tool_in_points);
	}

	@Override
	protected String calculate(double[] v) {
		return line(R.string.tool_distance, Math.hypot(v[2] - v[0], v[3] - v[1]));
	}
}
