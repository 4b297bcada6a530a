/*
 * Refuses a = 0, because the roots divide by 2a, then picks the roots by the sign of the
 * discriminant.
 */
package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Quadratic equation a·x² + b·x + c = 0: two, one or no real roots. */
public class Tool13PhuongTrinhBac2Fragment extends ToolFragment {
	public Tool13PhuongTrinhBac2Fragment() {
		super(R.array.tool_in_quadratic);
	}

	@Override
	protected String calculate(double[] v) {
		double a = v[0], b = v[1], c = v[2];
		refuse(a == 0, R.string.tool_err_a_zero);
		double delta = b * b - 4 * a * c;
		String roots;
		// For example, a=1, b=-3, c=2 gives delta 1 and roots 2 and 1.
		if (delta > 0) {
			roots = line(R.string.tool_two_roots, (-b + Math.sqrt(delta)) / (2 * a), (-b - Math.sqrt(delta)) / (2 * a));
		} else if (delta == 0) {
			// The comparison with 0 is exact, so a delta that is only near 0 through rounding
			// falls into one of the other branches.
			roots = line(R.string.tool_one_root, -b / (2 * a));
		} else {
			roots = getString(R.string.tool_no_root);
		}
		return line(R.string.tool_delta, delta) + roots;
	}
}
