/*
 * Factors a real polynomial whose degree is typed into a field, building one number field per
 * coefficient at runtime. When the degree text changes, beforeTextChanged saves the current
 * coefficient texts, afterTextChanged realigns them to the new length, and setPolynomial rebuilds
 * the rows. Field i has id idOffset+i and holds the coefficient of x^(degree−i). parse reads the
 * fields back in that order into a Polynomial whose factorization is the result.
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

import de.belvoro.algebra.Polynomial;
import de.belvoro.extensions.vException;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.components.EditTextNumbers;

import java.text.ParseException;

public class FragPolynomialFac extends FragCalculation implements TextWatcher {
	
	/**
	 * parse and getContent find coefficient fields through the activity by these ids, from i+5000
	 * upward.
	 */
	private final int idOffset = 5000;
	private final String indeterminant = "x";
	private EditText edDegree;
	private LinearLayout lContent;
	
	/**
	 * Always the field count minus one; setPolynomial sets it.
	 */
	private int degree = 0;
	/**
	 * Field texts saved just before the last degree edit; it starts as one empty field, which
	 * gives degree 0.
	 */
	private String[] content = new String[]{""};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.frag_polynomial_fac,
			mFrameCalculation, true);
		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View v = getView();
		edDegree = (EditText)v.findViewById(R.id.frag_polynomial_fac_edDegree);
		lContent = (LinearLayout)v.findViewById(R.id.frag_polynomial_fac_content);
		
		edDegree.addTextChangedListener(this);
		edDegree.setOnTouchListener(this);
		setPolynomial(content);
	}

	/**
	 * Text that is not a number counts as 0, so plus gives "1". Setting the text fires
	 * afterTextChanged, which rebuilds the fields.
	 */
	public void onClick_bPlus(View v) { Integer value;
		try { value = Integer.parseInt(edDegree.getText().toString()); }
		catch(@SuppressWarnings("unused") Throwable e) { value = 0; }
		
		edDegree.setText(String.valueOf(value + 1));
	}
	
	public void onClick_bMinus(View v) { Integer value;
		try { value = Integer.parseInt(edDegree.getText().toString()); }
		catch(@SuppressWarnings("unused") Throwable e) { value = 0; }
		
		// The degree never goes below 0.
		edDegree.setText((value > 0)?String.valueOf(value-1):"0");
	}
	
	@Override
	public CalculationResult getCurrentResult(boolean forceUser) {
		Polynomial p = parse(forceUser);
		
		// An unparsable polynomial gives no result, as on the other screens.
		if(p==null) return null;
		
		return new CalculationResult.ResultFormula(0, p.factorization(dfPrint));
	}
	
	@Override
	public String getEquation() {
		Polynomial p = parse(false);
		return p == null ? null : p.toString();
	}
	
	@Override
	public int getExplanationID() {
		return R.string.explanation_poly_fac;
	}
	
	/**
	 * Index i in the coefficient array is field i, the highest power first. The first field that
	 * fails to parse is reported quietly and makes the whole result null.
	 */
	private Polynomial parse(boolean forceUser) {
		double[] factors = new double[degree+1];
		for(int i=0;i<=degree;i++) {
			EditTextNumbers ed = ((EditTextNumbers)cxt.findViewById(i+idOffset));
			try{ factors[i] = ed.parseDouble(dfParse, forceUser); }
			catch(ParseException e) { vException.OnQuietException(this, e); return null; }
		} return new Polynomial(indeterminant, factors);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Old texts stay aligned to the constant term. For example, content ["1","2","3"] and a
		// typed 4 give count 5 and difference 2: indexes 0 and 1 get "", then "1","2","3" follow.
		// Typing 1 gives difference −1, keeps "2","3" and drops the highest coefficient.
		try { int count = Integer.parseInt(s.toString()) + 1, difference = count - content.length;
			String[] new_content = new String[count];
			for(int i=0;i<new_content.length;i++) {
				int pos = i - difference;
				new_content[i] = ((pos > -1 && pos < content.length)?content[pos]:"");
			} setPolynomial(new_content);
			// The quick result is refreshed only if it is already shown; null is passed because
			// the watcher ignores its argument.
			if(mTVquickResult.getVisibility() == View.VISIBLE) QuickResultUpdater.afterTextChanged(null);
		} catch(@SuppressWarnings("unused") Throwable e) {
			// Any failure, for example an empty degree field, resets to a single empty field of
			// degree 0.
			setPolynomial(new String[]{""});
		} 
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Saves the texts of the current fields before the degree text changes, so
		// afterTextChanged can carry them over.
		content = getContent();
	}
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	public void setPolynomial(String[] data) {
		// degree is set before the loop because each field's power label is computed from it.
		lContent.removeAllViews(); degree = data.length - 1; LinearLayout lRow = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for(int i=0;i<data.length;i++) {
			int ems = 3;
			int padding = ems * 2;
			EditTextNumbers ed = new EditTextNumbers(cxt, R.style.text_medium);
			ed.setText(data[i]);
			ed.setEms(ems);
			ed.setMinEms(ems);
			ed.setMaxEms(ems);
			ed.configure(QuickResultUpdater, false, false,
					"x to the power of " + (degree - i), R.string.numbers_hint);
			ed.setId(i + idOffset);
			ed.setPadding(padding, padding, padding, padding);
			ed.setOnTouchListener(this);
			TextView tvFactor = new TextView(cxt);
			// The label after field i reads x^(degree−i)+ in HTML; the constant term gets an empty
			// label.
			tvFactor.setText(Html.fromHtml(
					((degree-i==0)?"":indeterminant+"<sup><small>"
					+ (degree-i) + "</small></sup>+")));
			tvFactor.setTextAppearance(cxt, R.style.text_medium);
			// Three fields per row: a new row starts at each index that is a multiple of 3, so
			// lRow exists from i=0 onward.
			if(i % 3 == 0) {
				lRow = new LinearLayout(cxt); lRow.setOrientation(LinearLayout.HORIZONTAL);
				lRow.setLayoutParams(params); lContent.addView(lRow);
			} lRow.addView(ed); lRow.addView(tvFactor);
		}
	}
	
	public String[] getContent() {
		String[] result = new String[degree+1];
		for(int i=0;i<=degree;i++) {
			EditTextNumbers ed = ((EditTextNumbers)cxt.findViewById(i+idOffset));
			result[i] = ed.getText().toString();
		} return result;
	}
}
