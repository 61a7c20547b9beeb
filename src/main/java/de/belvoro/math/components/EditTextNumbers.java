package de.belvoro.math.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.belvoro.algebra.Complex;
import de.belvoro.math.R;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Extends {@link EditText} to have fast user input if only numeric input is
 * needed. It manages all the stuff about different decimal separators and
 * parsing of user input.
 *
 */
public class EditTextNumbers extends EditText {

	// Useful stuff
	protected final Context cxt;
	
	// Configuration
	private final int mTextAppearanceResID;
	
	// UI
	private final int RED_BACKGROUND = R.color.translucent_red;

	// Helper
	private Drawable mOriginalBackground = getBackground();
	/**
	 * Set on every background change to red so the next parse restores mOriginalBackground only
	 * once; the drawable is read during field initialisation, after the super constructor has run.
	 */
	private boolean isRed = false;

	
	public EditTextNumbers(Context context, int textAppearanceResID) {
		super(context);

		this.cxt = context;
		this.mTextAppearanceResID = textAppearanceResID;
		configureView();

	}

	public EditTextNumbers(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.cxt = context;
		this.mTextAppearanceResID = 0;
		configureView();
	}

	/**
	 * With a text appearance given, that style is applied; without one, the medium text
	 * appearance is applied outside edit mode.
	 */
	private void configureView() {
		setMaxLines(1);
		setGravity(Gravity.RIGHT);
		if (mTextAppearanceResID != 0) {
			setTextAppearance(cxt, mTextAppearanceResID);
		}
		if (!isInEditMode()) {
			if (mTextAppearanceResID == 0)
				setTextAppearance(cxt,
						android.R.style.TextAppearance_Medium);
			setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		}
	}

	/**
	 * Finishes the custom initalization of the view.
	 * 
	 * @param listener
	 *            You can pass an {@link TextWatcher} which should update the
	 *            value in the {@link EditTextNumbers#setTag(Object)}
	 * @param allowDecimal
	 *            Set the inputType for the view. Should be an integer or a
	 *            decimal
	 * @param allowNegative
	 *            Though currently not supported. User is not allowed to type in
	 *            a negative value.
	 * @param contentDescription
	 *            (Optional) Set the content description for the view.
	 * @param hint
	 *            Resource ID for the String hint
	 */
	public void configure(TextWatcher listener, boolean allowDecimal,
			boolean allowNegative, String contentDescription, int hint) {
		if (contentDescription != null) {
			setContentDescription(contentDescription);
		}
		setHint(hint);
		if (listener != null) {
			addTextChangedListener(listener);
		}

		int type;
		if (allowDecimal) {
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		} else {
			type = InputType.TYPE_CLASS_NUMBER;
		}
		setRawInputType(type);
	}

	/**
	 * Pass it to your TextWatchers
	 */
	public int parseInteger(DecimalFormat df, boolean colorException) throws ParseException {

		// Each parse starts by clearing a red marking left from an earlier failed parse, so the
		// view only stays red while its input is still invalid.
		if (isRed) {
			this.setBackgroundDrawable(mOriginalBackground);
			isRed = false;
		}

		int result;
		try {
			// DecimalFormat.parse returns a Number; intValue truncates toward zero, so "3,9" with
			// a German format gives 3.
			result = df.parse(getText().toString()).intValue();
		} catch (ParseException e) {
			// Unlike parseDouble and parseComplex, with colorException set the integer parse turns
			// red and throws at once, before trying the hint.
			if (colorException) {
				setBackgroundColor(cxt.getResources().getColor(
						RED_BACKGROUND));
				isRed = true;
				throw e;
			}
			// The hint stands in for an empty or unparsable field; if it fails too, the exception
			// from the text is rethrown, not the one from the hint.
			try {
				result = df.parse(getHint().toString()).intValue();
			} catch (ParseException e1) {
				throw e;
			}
		}
		return result;
	}
	
	
	/**
	 * Pass it to your TextWatchers
	 * 
	 * @return The parsed text, or the parsed hint if the text can't be parsed.
	 * @throws ParseException if neither can be parsed or the result is NaN.
	 */
	public double parseDouble(DecimalFormat df, boolean colorException) throws ParseException {

		if (isRed) {
			this.setBackgroundDrawable(mOriginalBackground);
			isRed = false;
		}

		double result;
		try {
			result = df.parse(getText().toString()).doubleValue();
		} catch (ParseException e) {
			try {
				result = df.parse(getHint().toString()).doubleValue();
			} catch (ParseException e1) {
				if (colorException) {
					setBackgroundColor(cxt.getResources().getColor(
							RED_BACKGROUND));
					isRed = true;
				}
				throw e;
			}
		}
		// DecimalFormat can parse its NaN symbol, so a NaN from the text or the hint is rejected
		// here instead of being returned.
		if (Double.isNaN(result)) {
			throw new ParseException(getText().toString()+" is not a number (NaN)", 0);
		}
		return result;
	}
	
	/**
	 * Pass it to your TextWatchers
	 */
	public Complex parseComplex(DecimalFormat df, boolean colorException) throws ParseException {

		if (isRed) {
			this.setBackgroundDrawable(mOriginalBackground);
			isRed = false;
		}

		Complex result;
		try {
			// Same order as parseDouble: the text first, then the hint, and the background turns
			// red only when both fail.
			result = Complex.parseComplex(getText().toString(), df);
		} catch (ParseException e) {
			try {
				result = Complex.parseComplex(getHint().toString(), df);
			} catch (ParseException e1) {
				if (colorException) {
					setBackgroundColor(cxt.getResources().getColor(
							RED_BACKGROUND));
					isRed = true;
				}
				throw e;
			}
		}
		return result;
	}

}
