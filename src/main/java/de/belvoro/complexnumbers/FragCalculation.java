/*
 * Abstract base for calculation screens: subclasses supply the calculation through
 * getCurrentResult and getEquation, and this class wires up the input fields, the quick-result
 * line and the result pane. Every input edit reaches updateQuickResult through the shared
 * TextWatcher. On tablet layouts that runs the full calculation at once; otherwise a preview,
 * computed with forceUser false, is shown in the quick-result view. The full calculation, started
 * from the menu action or a button, asks for the result with forceUser true and places a
 * FragResult in the result frame. The host must be an ActivityMain that implements
 * OnCalculationListener.
 */
package de.belvoro.complexnumbers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import de.belvoro.algebra.Complex;
import de.belvoro.extensions.vAd;
import de.belvoro.extensions.vException;
import de.belvoro.extensions.vUI;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.components.EditTextNumbers;
import de.belvoro.math.components.TextViewNumbers;
import de.belvoro.math.vMath;

import java.text.DecimalFormat;
import java.text.ParseException;

public abstract class FragCalculation extends Fragment implements View.OnTouchListener {
	/**
	 * Both formats come from the activity in onActivityCreated: dfParse reads user input, and
	 * dfPrint is for subclasses that format output.
	 */
	protected DecimalFormat dfParse;
	protected DecimalFormat dfPrint;
	protected ActivityMain cxt;
	/**
	 * Set in onAttach; its tablet check decides whether touches hide the result pane and whether
	 * edits run the full calculation.
	 */
	protected OnCalculationListener listener;
	
	/**
	 * Container that subclasses inflate their own input layout into, after super.onCreateView has
	 * created it.
	 */
	protected FrameLayout mFrameCalculation;
	protected TextViewNumbers mTVquickResult;
	protected View mFrameResult;
	protected View mAdView;
	
	public interface OnCalculationListener {
		public boolean isTabletLayout();
		public void rememberDialog(Dialog d);
	}

	/**
	 * One watcher shared by all input fields, so any edit in any field recomputes the whole
	 * result; it ignores its Editable argument.
	 */
	protected TextWatcher QuickResultUpdater = new TextWatcher() {
		@Override public void afterTextChanged(Editable s) {
			updateQuickResult();
		}
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	public abstract int getExplanationID();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// layout_content holds the calculation frame, the result frame and the ad view that
		// subclasses build on.
		View v = inflater.inflate(R.layout.layout_content, container, false);
		
		mFrameCalculation = (FrameLayout)v.findViewById(R.id.layout_content_frame_calc);
		mAdView = v.findViewById(R.id.adView);
		vAd.ConfigureAndLoadAd(getActivity(), mAdView, R.array.ad_list);
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Failing at attach time surfaces a wrong host at once, not at the first listener call.
		try{ listener = (OnCalculationListener)activity; }
		catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement OnCalculationListener"); }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Casts to ActivityMain, so the host must be that class as well as an
		// OnCalculationListener.
		cxt = (ActivityMain)getActivity();
		dfParse = cxt.getParseFormat();
		dfPrint = cxt.getDecimalFormat();
		
		View v = getView();
		// Looked up only here, after the view exists, so quick-result and result-pane calls before
		// this point would find these fields null.
		mTVquickResult = (TextViewNumbers)v.findViewById(R.id.frag_calc_tVquickResult);
		mFrameResult = v.findViewById(R.id.layout_content_frame_result);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item!=null)Log.i(this.toString(), "selected options item: " + item.toString());
		// Only the calculate action is consumed; any other item returns false so other handlers
		// can process it.
		boolean ret = true;
		switch(item.getItemId()) {
		case R.id.action_calculate:
			onClick_bCalculate(null);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
		
	public void addEditTextListeners(EditTextNumbers ed) {
		ed.addTextChangedListener(QuickResultUpdater);
		ed.setOnTouchListener(this);
	}

	/**
	 * On phone layouts, touching a field hides the result pane so input gets the space. The event
	 * is still passed to the EditText, and returning true stops further handling. The view must be
	 * an EditText.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		EditText ed = (EditText)v;
		if(!listener.isTabletLayout()) mFrameResult.setVisibility(View.GONE);
		ed.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Both parts are always parsed, imaginary first. With forceUser, each failing field requests
	 * focus, so when both fail the real field ends up focused. One failure makes the whole result
	 * null; for example real "2" with imaginary "x" gives null.
	 */
	public Complex parseComplex(EditTextNumbers real, EditTextNumbers imag,
			boolean forceUser)
	{
		DecimalFormat parseFormat = dfParse;
		
		boolean correct = true;
		double val_real = 0, val_imag = 0;
		try { val_imag = imag.parseDouble(parseFormat, forceUser); }
		catch (ParseException e) { correct = false;
			if(forceUser) { imag.requestFocus();
				// Formatting 123.456 logs the grouping and decimal separators the parse format
				// expects.
				Log.i("parse Complex", "failed for input " + imag.getText().toString()
					+ " with decimal format " + parseFormat.format(123.456));
		} }
		
		try { val_real = real.parseDouble(parseFormat, forceUser); }
		catch (ParseException e) { correct = false;
			if(forceUser) { real.requestFocus();
				Log.i("parse Complex", "failed for input " + real.getText().toString()
					+ " with decimal format " + parseFormat.format(123.456));
		} }
		
		if(!correct) return null;
		
		return new Complex(val_real, val_imag);
	}
	
	public void onClick_bCalculate(View v) {
		// A null result means invalid input, and then nothing on screen changes.
		CalculationResult r = getCurrentResult(true); 
			
		if(r!=null) {
			if(!listener.isTabletLayout()) vUI.KeyboardHide(cxt, cxt.findViewById(android.R.id.content));
			// The source class is that of the fragment currently in the content frame; FragResult
			// uses it to choose the solution layout.
			FragResult frag = FragResult.newInstance(r, getEquation(),
					(Class<FragCalculation>) getFragmentManager().findFragmentById(
							R.id.activity_navdrawer_frame_content).getClass(),
				getExplanationID());
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// The pane is made visible before the replace, and the quick result is hidden because
			// the full result now shows the same answer.
			mFrameResult.setVisibility(View.VISIBLE);
			transaction.replace(R.id.layout_content_frame_result, frag);
			transaction.commit();
			mTVquickResult.setVisibility(View.GONE);
		}
	}
	
	public void updateQuickResult() {
		// On tablets every edit triggers the full calculation, with forceUser true.
		if(listener.isTabletLayout()) onClick_bCalculate(null);
		else {
			CalculationResult result = getCurrentResult(false);
			
			if(result!=null) {
				if(mTVquickResult == null) vException.OnQuietException(cxt,
					new Throwable("quick result TextView not found, so not showing quick result"));
				else { String content;
					// Exact class match: explanation results are shown as they are, and all others
					// are wrapped in vMath.math_pattern.
					if(result.getClass() == CalculationResult.ResultExplanation.class)
						content = result.toString();
					else content = String.format(vMath.math_pattern, result.toString());
					mTVquickResult.setMathText(content);
					mTVquickResult.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a result the quick line is cleared and hidden, so stale answers do not
				// remain.
				mTVquickResult.setText("");
				mTVquickResult.setVisibility(View.GONE);
			}
		}
	}
	
	public abstract CalculationResult getCurrentResult(boolean forceUser);
	public abstract String getEquation();
}
