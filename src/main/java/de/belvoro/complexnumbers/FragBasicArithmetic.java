/*
 * Calculator for one complex operation on one or two numbers, each entered as a pair of number
 * fields. The chosen operation is not stored separately: it is the text of the operation button.
 * getCurrentResult, getEquation and getExplanationID each recover its index by looking that text
 * up in ops, which is read in onActivityCreated. setOp writes that text, shows or hides the
 * second-number row and may start a calculation through the parent class. Division and power
 * failures become explanation results instead of exceptions.
 */
package de.belvoro.complexnumbers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.belvoro.algebra.Complex;
import de.belvoro.extensions.vException;
import de.belvoro.extensions.vList;
import de.belvoro.extensions.vString;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.MathML;
import de.belvoro.math.components.EditTextNumbers;
import de.belvoro.mathkeyboard.MathEditText;

import java.text.DecimalFormat;

public class FragBasicArithmetic extends FragCalculation implements
		MathEditText.OnMathEditTextListener {

	/**
	 * Operation labels from the resource array. A position in it is the operation code used by
	 * every switch below.
	 */
	private String[] ops;

	private EditTextNumbers ed1_a, ed1_b;
	private EditTextNumbers ed2_a, ed2_b;
	private LinearLayout layout2;

	private Button bOp;

	/**
	 * The fragment layout is inflated into the calculation frame created by the parent class, so
	 * super must run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.frag_basic_arithmetic, mFrameCalculation, true);
		return v;
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// finds components on the layout. this must be done from
		// "View.onActivityCreated"
		View parentView = this.getView();
		ed1_a = (EditTextNumbers) parentView
				.findViewById(R.id.frag_basica_ed1_a);
		ed1_b = (EditTextNumbers) parentView
				.findViewById(R.id.frag_basica_ed1_b);

		layout2 = (LinearLayout) parentView
				.findViewById(R.id.layout_second_number);

		ed2_a = (EditTextNumbers) parentView
				.findViewById(R.id.frag_basica_ed2_a);
		ed2_b = (EditTextNumbers) parentView
				.findViewById(R.id.frag_basica_ed2_b);
		bOp = (Button) parentView.findViewById(R.id.act_main_bOp);

		addEditTextListeners(ed1_a);
		addEditTextListeners(ed1_b);
		addEditTextListeners(ed2_a);
		addEditTextListeners(ed2_b);

		ops = getResources().getStringArray(R.array.ops_basic_arithmetic);
	}

	/**
	 * Offers the same resource array as a list. The tapped position goes to setOp with
	 * auto-navigation on.
	 */
	public void onClick_bOp(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(R.string.math_operation);
		builder.setItems(R.array.ops_basic_arithmetic,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						setOp(item, true);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Positions in ops whose operation takes a second operand. Any other position is unary and
	 * hides the second row.
	 */
	int[] dualOps = new int[] { 0 /* "+" */, 1 /* "-" */, 2 /* "*" */,
			3 /* "/" */, 6 /* "pow" */, 12, };

	/**
	 * check whether the operation needs a second number.
	 * 
	 * @param arrayposop
	 * @return true if a second number box is needed
	 */
	public boolean isDualNumbersOperation(int arrayposop) {
		// Example: 6 is in dualOps, so pow needs two numbers. 7 is not, so sqrt needs one. Any
		// position not listed returns false.
		if (vList.arrayPosOf(dualOps, arrayposop) == -1)
			return false;
		else
			return true;
	}

	@Override
	public CalculationResult getCurrentResult(boolean presentToUser) {
		Complex c = null;
		CalculationResult result = null;

		int arrayposop = vString.arrayPosOf(ops, bOp.getText()
				.toString());
		// The second number is parsed only for binary operations, and a missing required operand
		// ends the calculation with null.
		if (isDualNumbersOperation(arrayposop))
			c = parseComplex(ed2_a, ed2_b, presentToUser);

		Complex a = parseComplex(ed1_a, ed1_b, presentToUser);

		if (isDualNumbersOperation(arrayposop) && (a == null || c == null))
			return null;
		if (a == null)
			return null;

		// Mathe rechnen
		switch (arrayposop) {
		case 0:
			result = new CalculationResult.ResultComplex(0L, a.plus(c));
			break;
		case 1:
			result = new CalculationResult.ResultComplex(0L, a.minus(c));
			break;
		case 2:
			result = new CalculationResult.ResultComplex(0L,
					a.times(c));
			break;
		// Division and power catch ArithmeticException and return a localized explanation instead
		// of a number, so the result shows text.
		case 3:
			try {
				result = new CalculationResult.ResultComplex(0L,
						a.dividedBy(c));
			} catch (ArithmeticException ae) {
				String message = cxt.getResources().getString(
						R.string.eMath_DivByZero_message);
				result = new CalculationResult.ResultExplanation(0, message);
			}
			break;
		case 6:
			try {
				result = new CalculationResult.ResultComplex(0L,
						a.pow(c));
			} catch (ArithmeticException ae) {
				String message = cxt.getResources().getString(
						R.string.eMath_zero_times_zero_message);
				result = new CalculationResult.ResultExplanation(0, message);
			}
			break;
		case 7:
			result = new CalculationResult.ResultComplex(0L, a.sqrt());
			break;
		case 8:
			result = new CalculationResult.ResultComplex(0L,
					a.exponential());
			break;
		case 9:
			result = new CalculationResult.ResultComplex(0L,
					a.sin());
			break;
		case 10:
			result = new CalculationResult.ResultComplex(0L,
					a.cos());
			break;
		case 11:
			result = new CalculationResult.ResultComplex(0L,
					a.tan());
			break;
		// The absolute value is real, hence a double result rather than a complex one.
		case 5:
			result = new CalculationResult.ResultDouble(0L,
					a.abs());
			break;

		case 4:
			result = new CalculationResult.ResultComplex(0L,
					a.conjugate());
			break;
		// A label matched by no case reports a minor error only when the user is meant to see it,
		// and the result stays null.
		default:
			if (presentToUser)
				vException.OnMinorException(cxt,
						new IllegalArgumentException(
								"unknown operation: " + bOp.getText()),
						String.format(getString(R.string.eInvalidOperation),
								bOp.getText()));
			break;
		}
		if (result != null)
			Log.i("calculated", "Result: " + result.toString());
		else
			Log.i("calculated", "NULL");

		return result;
	}

	@Override
	public String getEquation() {
		// Rebuilds the operation as HTML text for display. The fields are parsed without
		// user-facing errors. Binary operators print their operands with the toString flag true,
		// while functions wrap their argument and use false.
		DecimalFormat df = dfPrint;
		String eq = null;
		Complex c = null;

		int arrayposop = vString.arrayPosOf(ops, bOp.getText()
				.toString());

		if (isDualNumbersOperation(arrayposop))
			c = parseComplex(ed2_a, ed2_b, false);

		Complex a = parseComplex(ed1_a, ed1_b, false);

		if (isDualNumbersOperation(arrayposop) && (a == null || c == null))
			return null;
		if (a == null)
			return null;

		// Mathe rechnen
		switch (arrayposop) {
		case 0:
			eq = a.toString(df, true) + "+" + c.toString(df, true);
			break;
		case 1:
			eq = a.toString(df, true) + "-" + c.toString(df, true);
			break;
		case 2:
			eq = a.toString(df, true) + MathML.TIMES.getHTML()
					+ c.toString(df, true);
			break;
		case 3:
			eq = a.toString(df, true) + "/" + c.toString(df, true);
			break;
		// Power shows the exponent as a small superscript, e.g. (a)<sup><small>(c)</small></sup>.
		case 6:
			eq = "(" + a.toString(df, false) + ")<sup><small>("
					+ c.toString(df, false) + ")</small></sup>";
			break;
		case 7:
			eq = "sqrt(" + a.toString(df, false) + ")";
			break;
		case 8:
			eq = "exp(" + a.toString(df, false) + ")";
			break;
		case 9:
			eq = "sin(" + a.toString(df, false) + ")";
			break;
		case 10:
			eq = "cos(" + a.toString(df, false) + ")";
			break;
		case 11:
			eq = "tan(" + a.toString(df, false) + ")";
			break;
		case 5:
			eq = "abs(" + a.toString(df, false) + ")";
			break;

		case 4:
			eq = "conj.(" + a.toString(df, false) + ")";
			break;
		}

		return eq;
	}

	/**
	 * Unary operations hide the second row and, when picked from the dialog, calculate at once.
	 * Binary ones move focus to the second number's first field instead. A result frame that is
	 * already visible is recalculated, so it never shows the old operation's result.
	 */
	void setOp(int arrayposop, boolean autoNavigate) {
		bOp.setText(Html.fromHtml(ops[arrayposop]));
		boolean isSingleOp = (vList.arrayPosOf(dualOps, arrayposop) == -1);

		layout2.setVisibility(isSingleOp ? View.GONE : View.VISIBLE);
		if (isSingleOp && autoNavigate)
			onClick_bCalculate(null); // should be automatically calculated
		else
			ed2_a.requestFocus();
		updateQuickResult();
		if (mFrameResult!=null && mFrameResult.getVisibility()==View.VISIBLE)
			onClick_bCalculate(null); // result already shown: refresh it
	}

	@Override
	public View getNextFocus(View thisFocusedView) {
		View focus;
		// Focus cycles ed1_a, ed1_b, ed2_a, ed2_b and back again. Any other view leads to ed1_a.
		if (thisFocusedView == ed1_a)
			focus = ed1_b;
		else if (thisFocusedView == ed1_b)
			focus = ed2_a;
		else if (thisFocusedView == ed2_a)
			focus = ed2_b;
		else
			// ed2_b
			focus = ed1_a;
		return focus;
	}

	@Override
	public void rememberDialog(Dialog dlg) {
		// Passed up to the activity, which keeps it so it can dismiss it on pause.
		listener.rememberDialog(dlg);
	}

	@Override
	public int getExplanationID() {
		// Stays 0, meaning no explanation, when the button label matches no case.
		int resid = 0;
		int arrayposop = vString.arrayPosOf(ops, bOp.getText()
				.toString());
		
		switch (arrayposop) {
		case 0:
			resid = R.string.explanation_add;
			break;
		case 1:
			resid = R.string.explanation_subtract;
			break;
		case 2:
			resid = R.string.explanation_multiplication;
			break;
		case 3:
			resid = R.string.explanation_divide;
			break;
		case 4:
			resid = R.string.explanation_conjugate;
			break;
		case 5:
			resid = R.string.explanation_abs;
			break;
		case 6:
			resid = R.string.explanation_pow;
			break;
		case 7:
			resid = R.string.explanation_sqrt;
			break;
		case 8:
			resid = R.string.explanation_exp;
			break;
		case 9:
			resid = R.string.explanation_sin;
			break;
		case 10:
			resid = R.string.explanation_cos;
			break;
		case 11:
			resid = R.string.explanation_tan;
			break;
		}

		return resid;
	}
}
