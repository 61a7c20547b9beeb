/*
 * Builds the polynomial root screen: one numeric input field per coefficient, ordered from the
 * highest power down to the constant term, with the count set by a degree field. Before each
 * degree edit, the current coefficient texts are snapshotted. After the edit, the fields are
 * rebuilt and the old texts are carried over, aligned on the constant term. The parse step reads
 * the fields back by view id into a Polynomial, and getCurrentResult turns its roots into a
 * complex set, an empty set or a numbered list.
 */
package de.belvoro.complexnumbers;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belvoro.algebra.Complex;
import de.belvoro.algebra.Polynomial;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.Sets;
import de.belvoro.math.components.EditTextNumbers;

import java.text.ParseException;

public class FragRoots extends FragCalculation implements TextWatcher {
	// Import Components (Layout -> Code):
	private EditText edDegree;
	private LinearLayout lContent;

	// Temp helpers:
	private final int idOffset = 5000;
	private final String indeterminant = "x";
	/**
	 * Holds the texts captured in beforeTextChanged; it starts as one empty field, which is degree
	 * 0.
	 */
	private String[] content = new String[] { "" };

	/**
	 * Always data.length minus one from the latest setPolynomial call.
	 */
	private int degree = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.frag_roots, mFrameCalculation, true);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View parent = getView();

		// Import Components (Layout -> Code):
		edDegree = (EditText) parent.findViewById(R.id.frag_root_edDegree);
		lContent = (LinearLayout) parent.findViewById(R.id.frag_roots_content);

		edDegree.addTextChangedListener(this);
		edDegree.setOnTouchListener(this);

		setPolynomial(content);
	}

	public void onClick_bPlus(View v) {
		Integer value;
		try {
			value = Integer.parseInt(edDegree.getText().toString());
		} catch (Throwable e) {
			// Empty or non-numeric text counts as 0, so pressing plus then shows 1.
			value = 0;
		}
		edDegree.setText(String.valueOf(value + 1));
	}

	public void onClick_bMinus(View v) {
		Integer value;
		try {
			value = Integer.parseInt(edDegree.getText().toString());
		} catch (Throwable e) {
			value = 0;
		}
		// Keeps the degree at 0 or above; text such as "abc" also becomes "0".
		edDegree.setText(value > 0 ? String.valueOf(value - 1) : "0");
	}

	@Override
	public CalculationResult getCurrentResult(boolean forceUser) {
		Polynomial p = parse(forceUser);
		// An unparsable coefficient gives no result, as on the quadratic equation screen.
		if (p == null)
			return null;

		// solve for roots:
		Complex[] roots = p.solveForRoots();

		CalculationResult result;

		// A null root array is shown as the whole complex set, while an empty array is shown as
		// the empty set.
		if (roots == null) {
			// use level '1' to return a generic 'Complex' set
			result = new CalculationResult.ResultSet(1, Sets.COMPLEX);
		} else if (roots.length == 0) {
			// use level '1' to return a generic 'Empty' set
			result = new CalculationResult.ResultSet(1, Sets.EMPTY);
		} else {
			CalculationResult.ResultList list = new CalculationResult.ResultList(0L);
			result = list;

			// Adds one entry per degree, labelled from 1, so a quadratic yields entries 1 and 2.
			for (int i = 0; i < p.getDegree(); i++) {
				list.add(new CalculationResult.ResultComplex(i + 1, roots[i]));
			}
		}

		return result;
	}

	@Override
	public String getEquation() {
		Polynomial p = parse(false);
		return p.toString() + "=0";
	}

	@Override
	public int getExplanationID() {
		return R.string.explanation_roots;
	}

	private Polynomial parse(boolean forceUser) {
		// factors[i] is the coefficient of x to the power degree minus i, so the highest power
		// comes first.
		double[] factors = new double[degree + 1];
		for (int i = 0; i <= degree; i++) {
			EditTextNumbers ed = (EditTextNumbers) cxt
					.findViewById(i + idOffset);

			try {
				factors[i] = ed.parseDouble(dfParse, forceUser);
			} catch (ParseException e) {
				return null;
			}
		}
		return new Polynomial(indeterminant, factors);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Captures the fields before the degree text changes, so afterTextChanged can copy them
		// into the new layout.
		content = getContent();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			int count = Integer.parseInt(s.toString()) + 1;
			int difference = count - content.length;

			String[] newContent = new String[count];

			for (int i = 0; i < count; i++) {
				// Aligns from the end. Going from degree 2 to degree 4 gives count 5 and
				// difference 2: new entries 0 and 1 are empty, and old entries 0 to 2 move to
				// positions 2 to 4. Going down to degree 1 gives difference -1, so the old leading
				// coefficient is dropped.
				int pos = i - difference;
				newContent[i] = pos > -1 && pos < content.length ? content[pos]
						: "";
			}

			setPolynomial(newContent);

			// Refreshes the quick result only while it is visible.
			if (mTVquickResult.getVisibility() == View.VISIBLE)
				QuickResultUpdater.afterTextChanged(null);
		} catch (Throwable e) {
			// Text that cannot be parsed as a degree resets the screen to a single empty field.
			setPolynomial(new String[] { "" });
		}
	}

	/* custom methods: */

	// set the UI-content to a polynomial string
	public void setPolynomial(String[] data) {
		lContent.removeAllViews();
		degree = data.length - 1;

		final int ems = 3;
		final int padding = 2 * ems;

		LinearLayout lRow = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < data.length; i++) {
			final EditTextNumbers ed = new EditTextNumbers(cxt,
					R.style.text_medium);

			ed.setText(data[i]);

			ed.setEms(ems);
			ed.setMinEms(ems);
			ed.setMaxEms(ems);

			ed.configure(QuickResultUpdater, false, false, indeterminant
					+ " to the power of " + (degree - i), R.string.numbers_hint);

			ed.setId(i + idOffset);
			ed.setPadding(padding, padding, padding, padding);
			ed.setOnTouchListener(this);

			final TextView tvFactor = new TextView(cxt);

			// The constant term gets no label; every other field is followed by x with the power
			// as a superscript and a plus sign.
			tvFactor.setText(Html.fromHtml((degree - i) == 0 ? ""
					: indeterminant + "<sup><small>" + (degree - i)
							+ "</small></sup>+"));
			tvFactor.setTextAppearance(cxt, R.style.text_medium);

			// Starts a new horizontal row after every three fields.
			if (i % 3 == 0) {
				lRow = new LinearLayout(cxt);
				lRow.setOrientation(LinearLayout.HORIZONTAL);
				lRow.setLayoutParams(params);
				lContent.addView(lRow);
			}

			lRow.addView(ed);
			lRow.addView(tvFactor);
		}
	}

	public String[] getContent() {
		String[] result = new String[degree + 1];

		for (int i = 0; i <= degree; i++) {
			EditTextNumbers ed = (EditTextNumbers) cxt
					.findViewById(i + idOffset);
			result[i] = ed.getText().toString();
		}

		return result;
	}
}
