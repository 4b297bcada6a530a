package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Regular polygon from side count and side: perimeter, area and interior angle. */
public class Tool7DaGiacDeuFragment extends ToolFragment {
	public Tool7DaGiacDeuFragment() {
		super(R.array.tool_in_polygon);
	}

	@Override
	protected String calculate(double[] v) {
		double n = v[0], a = v[1];
		sides(n);
		positive(a);
		return line(R.string.tool_perimeter, n * a) + line(R.string.tool_area, n * a * a / (4 * Math.tan(Math.PI / n)))
				+ line(R.string.tool_inner_angle, (n - 2) * 180 / n);
	}
}
