/*
 * Shows a finished calculation. newInstance gives it the result, the equation, the source screen's
 * class and an optional explanation string, and from these it builds an HTML solution text. The
 * text is built once, on first need, and reused for display, for the clipboard copy on long press
 * and for the share intent. The four inputs are saved in the instance state and restored in
 * onActivityCreated, because the fields newInstance sets do not survive re-creation. The host must
 * implement OnFragResultListener, which supplies the print format.
 */
package de.belvoro.complexnumbers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;

import de.belvoro.extensions.vShare;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.MathML;
import de.belvoro.math.components.TextViewNumbers;
import de.belvoro.math.vMath;

import java.text.DecimalFormat;

public class FragResult extends Fragment {

	/**
	 * Bundle keys under which onSaveInstanceState stores the four inputs.
	 */
	public static String id_result = "id result", id_source = "id source",
		id_explan = "id explanationID", id_equati = "id equation";
	
	private Activity cxt;
	protected CalculationResult result;
	protected String equation;
	protected OnFragResultListener listener;
	protected Class<FragCalculation> source;
	protected int explanationID;
	/**
	 * Cache of the built HTML; it stays null until buildSolution runs.
	 */
	private String solution = null;
	private TextViewNumbers tV_result, tV_explanation;
	protected ShareActionProvider mShareActionProvider;
	
	public interface OnFragResultListener {
		public DecimalFormat getDecimalFormat();
	}
	
	public static FragResult newInstance(CalculationResult result, String equation,
			Class<FragCalculation> source, int explanationID) {
		Log.d("Result", "new Instance with " + result);
		FragResult frag = new FragResult();
		frag.result = result; frag.source = source;
		
		frag.equation = equation; frag.explanationID = explanationID;
		
		return frag;
	}
	
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try{ listener = (OnFragResultListener)activity; }
		catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragResultListener"); }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// Without setHasOptionsMenu, onCreateOptionsMenu would not be called and the share action
		// would not appear.
		cxt = this.getActivity(); setHasOptionsMenu(true);
		return inflater.inflate(R.layout.frag_result, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View v = getView();
		tV_result = (TextViewNumbers)v.findViewById(R.id.TV_result);
		tV_explanation = (TextViewNumbers)v.findViewById(R.id.TV_explanation);
		// Restored before buildSolution, which reads result, equation and source.
		if(savedInstanceState != null) {
			result = (CalculationResult)savedInstanceState.getSerializable(id_result);
			equation = savedInstanceState.getString(id_equati);
			source = (Class<FragCalculation>)savedInstanceState.getSerializable(id_source);
			explanationID = savedInstanceState.getInt(id_explan);
		} if (solution == null) buildSolution();
		
		tV_result.setMathText(solution);
		tV_result.setMovementMethod(LinkMovementMethod.getInstance());
		// A long press copies the plain-text form of the solution.
		tV_result.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				vShare.CopyToClipboard(cxt, null,
						FragResult.this.getResultSimpleText(), true); return true;
			}
		});
		
		// An explanationID of 0 means there is no explanation, and the view is then hidden.
		if(explanationID != 0) {
			tV_explanation.setMathText(explanationID);
			tV_explanation.setMovementMethod(LinkMovementMethod.getInstance());
		} tV_explanation.setVisibility((explanationID==0)?View.GONE:View.VISIBLE);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate menu resource file.
		inflater.inflate(R.menu.frag_result, menu);
		
		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.action_share);

		// Fetch and store ShareActionProvider
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();

		// Set ShareActionProvider's share intent
		if(mShareActionProvider != null) {
			// getResultSimpleText builds the solution itself if needed, so the share text is
			// correct even when the menu is created before onActivityCreated.
			Intent shareIntent = vShare.getPlainTextIntent(
					getString(R.string.app_name), getResultSimpleText());
			mShareActionProvider.setShareIntent(shareIntent);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(id_result, result);
		outState.putSerializable(id_source, source);
		outState.putInt(id_explan, explanationID);
		outState.putString(id_equati, equation);
		super.onSaveInstanceState(outState);
	}

	private void buildSolution() {
		DecimalFormat df = listener.getDecimalFormat();
		// Explanation results are shown alone, formatted with the listener's DecimalFormat.
		if(result.getClass() == CalculationResult.ResultExplanation.class) {
			solution = result.toString(df);
		} else { if(source.isAssignableFrom(FragRoots.class)) solution
			= equation + " " + MathML.LOG_FOLLOWS.getHTML();
			else solution = equation == null ? "x=" : equation+"=";
			
			solution = String.format(vMath.math_pattern, solution);
			
			if(result.getClass() == CalculationResult.ResultList.class) {
				CalculationResult.ResultList list = (CalculationResult.ResultList)result;
				// Every list entry is cast to ResultComplex and shown on its own line as x₁, x₂
				// and so on; two roots give "x₁=…<br />x₂=…".
				for(int i=0;i<list.size();i++) {
					CalculationResult.ResultComplex l = (CalculationResult.ResultComplex)list.get(i);
					String lambda = "x<sub><small>"+(i+1)+"</small></sub>=" + l.toString(df, true);
					lambda = String.format(vMath.math_pattern, lambda);
					solution += "<br />" + lambda;
				} } else solution += String.format(vMath.math_pattern,
					result.toString(df));
		}
	}
	
	public CalculationResult getResult() {
		return result;
	}
	
	public String getResultSimpleText() {
		if(solution == null) buildSolution();
		// Removes markup for plain text and strips "##" markers; this serves both clipboard and
		// share.
		return MathML.HTMLtoSimpleText(solution).replace("##", "");
	}
	
	public String getEquation() {
		return equation;
	}
}
