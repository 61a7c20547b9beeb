package de.belvoro.math.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import de.belvoro.components.htmlimage.ResourcesImageGetter;
import de.belvoro.math.vMath;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements a TextView where mathematical LaTeX markup <code>$x_{42}$</code>
 * is parsed automatically.
 * It looks a bit better then monospaced fonts, means it has typographically
 * correct spacing (also for html) and automatically converts the LaTeX markup. 
 * 
 *
 */
public class TextViewNumbers extends TextView {

	// fonts
	final static private String FILENAME_FONT = "fonts/computer_modern_roman.ttf";
	/**
	 * Static and reassigned by every configure call, so all instances share the last font loaded.
	 */
	static Typeface fontMath;		

	final Context cxt;
	
	public TextViewNumbers(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cxt = context;
		configure();
	}

	public TextViewNumbers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.cxt = context;
		configure();
	}

	public TextViewNumbers(Context context) {
		super(context);
		this.cxt = context;
		configure();
	}
	
	public void setMathText(int resourceID) {
		super.setText(cxt.getResources().getString(resourceID));
		configure();
	}
	
	public void setMathText (String text) {
		super.setText(text);
		configure();
	}


	/**
	 * Runs again after every setMathText, so text already in the view is reparsed; all braces are
	 * dropped before matching, which turns "$x_{42}$" into "$x_42$".
	 */
	private void configure() {
		if (!isInEditMode()) {
			String text = getText().toString()
				.replace("{", "")
				.replace("}", "");

			// added font stuff
			fontMath = Typeface.createFromAsset(cxt.getAssets(), FILENAME_FONT);			

			// The pattern is vMath.math_pattern with a lazy group inserted, so adjacent math
			// sequences match separately and not as one long match.
			Pattern pattern = Pattern.compile(String.format(vMath.math_pattern, "(.*?)"));
			ResourcesImageGetter imageGetter = new ResourcesImageGetter(this, cxt);
			Spanned htmlSpan = Html.fromHtml(text, imageGetter, null);				
			setText(makeMath(htmlSpan, pattern));
		}
	}
	
	/**
	 * Applies the math font to each matched sequence and removes its delimiters
	 * @param s CharSequence (e.g. String)
	 * @param pattern has to include what is used for the math sequences
	 * @return The transformed CharSequence
	 */
	static private CharSequence makeMath(CharSequence s, Pattern pattern) {
		// Matching runs on the unchanged input s while deletions shorten ssb, so match positions
		// have to be shifted by the characters already removed.
		SpannableStringBuilder ssb = new SpannableStringBuilder(s);
		if (pattern != null) {		
			int offset = 0;
			Matcher m = pattern.matcher(s);
			while (m.find()) {
				// every earlier match removed two leading and two trailing characters
				int start = m.start() - offset * 4;
				int end = m.end() - offset * 4;
				
				TypefaceSpanFonts mathSpan = new TypefaceSpanFonts("sans-serif", fontMath);
				// The span covers the match without its outer character at each end; the deletes
				// that follow take two characters off each end, the end first so start stays
				// valid.
				ssb.setSpan(mathSpan, start + 1, end - 1, 0);
				ssb.delete(end - 2, end);
				ssb.delete(start, start + 2);
				offset+=1;
			}
			return ssb;
		} else {
			return ssb;
		}
	}
}
