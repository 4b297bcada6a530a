package com.zenvifen.formulas.tools;

import com.mibetra.helps.R;

/** Two linear equations in x and y (Cramer's rule): one, no or infinitely many solutions. */
public class Tool15HePhuongTrinhFragment extends ToolFragment {
	public Tool15HePhuongTrinhFragment() {
		super(R.array.tool_in_system);
	}

	@Override
	protected String calculate(double[] v) {
		double a1 = v[0], b1 = v[1], c1 = v[2], a2 = v[3], b2 = v[4], c2 = v[5];
		double d = a1 * b2 - a2 * b1;
		double dx = c1 * b2 - c2 * b1;
		double dy = a1 * c2 - a2 * c1;
		if (d != 0) {
			return line(R.string.tool_one_solution, dx / d, dy / d);
		}
		// with every coefficient 0, the equations read 0 = c1 and 0 = c2
		boolean noCoefficient = a1 == 0 && b1 == 0 && a2 == 0 && b2 == 0;
		boolean many = noCoefficient ? c1 == 0 && c2 == 0 : dx == 0 && dy == 0;
		return getString(many ? R.string.tool_many_solutions : R.string.tool_no_solution);
	}
}
