/*
 * Solves a·x²+b·x+c=0 for complex a, b and c, each entered as a pair of real and imaginary fields.
 * The base class wiring gives every field live updates, and the result is a list of the two
 * solutions from Complex.solveQE.
 */
package de.belvoro.complexnumbers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.belvoro.algebra.Complex;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.components.EditTextNumbers;

public class FragQuadraticEq extends FragCalculation {
	/**
	 * ed1, ed2 and ed3 hold a, b and c; the _a field is the real part and the _b field the
	 * imaginary part, in the order parseComplex takes them.
	 */
	private EditTextNumbers ed1_a, ed1_b, ed2_a, ed2_b, ed3_a, ed3_b;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.frag_quadratic_equation,
			mFrameCalculation, true);
		return v;
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View v = getView();
		ed1_a = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed1_a);
		ed1_b = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed1_b);
		ed2_a = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed2_a);
		ed2_b = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed2_b);
		ed3_a = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed3_a);
		ed3_b = (EditTextNumbers)v.findViewById(R.id.frag_quadratic_eq_ed3_b);
		
		addEditTextListeners(ed1_a);
		addEditTextListeners(ed1_b);

		addEditTextListeners(ed2_a);
		addEditTextListeners(ed2_b);

		addEditTextListeners(ed3_a);
		addEditTextListeners(ed3_b);
	}
	
	@Override
	public CalculationResult getCurrentResult(boolean forceUser) {
		CalculationResult.ResultList r = null;
		Complex[] L = parse(forceUser);
		// A zero leading coefficient gives no result, because the equation is then not quadratic.
		if(L != null && L[0] != null && L[1] != null && L[2] != null && !L[0].isZero()) {
			Complex[] solutions = Complex.solveQE(L[0], L[1], L[2]);
			r = new CalculationResult.ResultList(0);
			r.add(new CalculationResult.ResultComplex(1, solutions[0]));
			r.add(new CalculationResult.ResultComplex(2, solutions[1]));
		}
		return r;
	}
	
	@Override
	public String getEquation() {
		// Builds HTML for a·x²+b·x+c, then merges sign pairs where a coefficient string carries
		// its own sign; for example a b of −3 turns "+-3x" into "-3x".
		Complex[] L = parse(false); return
			(L[0].toString(dfPrint, true) + "x<sup><small>2</small></sup>+" +
			L[1].toString(dfPrint, true) + "x+" +
			L[2].toString(dfPrint, true)).replace("++", "+")
			.replace("+-", "-");
	}
	
	@Override
	public int getExplanationID() {
		return R.string.explanation_quadratic_eq;
	}
	
	/**
	 * All three coefficients are parsed even if one fails, so with forceUser each bad pair gets
	 * its focus request; any failure makes the result null.
	 */
	private Complex[] parse(boolean forceUser) {
		Complex a = parseComplex(ed1_a, ed1_b, forceUser),
		b = parseComplex(ed2_a, ed2_b, forceUser),
		c = parseComplex(ed3_a, ed3_b, forceUser);
		Complex[] L = new Complex[]{a, b, c};
		if(a == null || b == null || c == null) L = null; return L;
	}
}
