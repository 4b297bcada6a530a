/*
 * Rejects non-positive sides and sides that break the triangle inequality before Heron's formula,
 * whose product would otherwise be zero or negative.
 */
package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Triangle from its three sides: perimeter, area (Heron) and angles (law of cosines). */
public class Tool1TamGiacFragment extends ToolFragment {
	public Tool1TamGiacFragment() {
		super(R.array.tool_in_triangle);
	}

	@Override
	protected String calculate(double[] v) {
		positive(v);
		double a = v[0], b = v[1], c = v[2];
		refuse(a + b <= c || a + c <= b || b + c <= a, R.string.tool_err_triangle);
		double p = (a + b + c) / 2;
		return line(R.string.tool_perimeter, a + b + c)
				+ line(R.string.tool_area, Math.sqrt(p * (p - a) * (p - b) * (p - c)))
				+ line(R.string.tool_angles, angle(b, c, a), angle(a, c, b), angle(a, b, c));
	}

	/**
	 * Law of cosines for the angle opposite the third argument; sides 3, 4 and 5 give acos(0) =
	 * 90° opposite the 5.
	 */
	private static double angle(double x, double y, double opposite) {
		return Math.toDegrees(Math.acos((x * x + y * y - opposite * opposite) / (2 * x * y)));
	}
}
