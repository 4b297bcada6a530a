package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Triangle area from its three vertices (shoelace formula); refuses points on one line. */
public class Tool17DienTichTGFragment extends ToolFragment {
	public Tool17DienTichTGFragment() {
		super(R.array.tool_in_vertices);
	}

	@Override
	protected String calculate(double[] v) {
		double area = Math.abs((v[2] - v[0]) * (v[5] - v[1]) - (v[4] - v[0]) * (v[3] - v[1])) / 2;
		refuse(area == 0, R.string.tool_err_collinear);
		return line(R.string.tool_area, area);
	}
}
