/*
 * Maps mathematical symbols to three spellings each: a plain-text form, an HTML form and a
 * URL-escaped form, and toString yields the HTML form. The static converters rewrite a string with
 * plain replace passes over a list of constants, which defaults to all constants in declaration
 * order. An empty spelling means the constant takes no part in that direction of conversion, and
 * null input comes back as null.
 */
package de.belvoro.math;

public enum MathML {
	SET_EMPTY("{}", "&#8709;", "%D8"),
	SET_NATURAL("N", "&#8469;", ""),
	SET_COMPLEX("C", "&#8450;", ""),
	SET_INTEGER("Z", "&#8484;", ""),
	SET_RATIONAL("Q", "&#8474;", ""),
	SET_REAL("R", "&#8477;", ""),
	INFINITY("inf", "&#8734;", ""),
	PLUS("+", "&#43;", "%2B", true),
	MINUS("-", "", "%2D", true),
	DIV("/", "&#8260;", "%2F", true),
	PLUSMINUS("\u00b1", "&#0177;", "", true),
	TIMES("*", "&#8226;", "%2A", true),
	SQRT("sqrt", "&#8730", ""),
	ANGLE("angle", "&ang;", ""),
	POW_START("^(", "<sup><small>", "%5E%28", true),
	POW_END(")", "</small></sup>", "%29", true),
	NUM_START("_(", "<sub><small>", "", true),
	NUM_END(")", "</small></sub>", ""),
	LOG_FOLLOWS("=>", "&#8658;", "", true),
	EQUIVALENT_TO("<=>", "&#8660;", "", true),
	FORALL("forall", "&#8704;", ""),
	EXISTS("thereis", "&#8707;", ""),
	AND("AND", "&#8743;", ""),
	OR("OR", "&#8744;", ""),
	IN("in", "&#8712;", ""),
	NOTIN("notin", "&#8713;", ""),
	EQUAL("=", "", "%3D", true),
	NOT_EQUAL("<>", "&#8800;", "", true),
	LESS_THAN("<", "&#60;", "%3C", true),
	GREATER_THAN(">", "&#62;", "%3E", true),
	LESS_OR_EQ("<=", "&#8804;", "", true),
	GREATER_OR_EQ(">=", "&#8805;", "", true),
	APPROXIMATELY("~", "&#8773;", ""),
	MICRO("\u00b5", "&#181;", ""),
	NBSP(" ", "&#160;", "%20", true),
	LINE_BREAK("\n", "<br />", ""),
	OVERLINE("", "&#773;", "%CC%85");

	private String simpletext, html, urlescape;
	/**
	 * Set only by the four-argument constructor; when true, HTMLtoURL also escapes the plain-text
	 * form and not just the HTML form.
	 */
	private boolean simpleToURL;

	private MathML(String simpletext, String html, String urlescape) {
		this.simpletext = simpletext;
		this.html = html;
		this.urlescape = urlescape;
		this.simpleToURL = false;
	}

	private MathML(String simpletext, String html, String urlescape, boolean simpleToURL) {
		this.simpletext = simpletext;
		this.html = html;
		this.urlescape = urlescape;
		this.simpleToURL = simpleToURL;
	}

	@Override
	public String toString() {
		return html;
	}

	public String getHTML() {
		return html;
	}

	public String getSimpleText() {
		return simpletext;
	}

	public static String HTMLtoURL(String mathml) {
		return HTMLtoURL(mathml, values());
	}

	/**
	 * All HTML forms are replaced first, so that tags such as "</small></sup>" are matched whole;
	 * then the plain-text forms, in the order given: with values() that is declaration order,
	 * which puts multi-character forms like "<=" after "<".
	 */
	public static String HTMLtoURL(String mathml, MathML... mathMLs) {
		String result;
		if (mathml == null)
			result = null;
		else {
			result = mathml;
			for (MathML element : mathMLs) {
				// First pass example: "a &#43; b" becomes "a %2B b"; constants lacking an HTML or
				// URL form, such as SET_NATURAL, are skipped.
				if (!element.html.equals("") && !element.urlescape.equals(""))
					result = result.replace(element.html, element.urlescape);
			}
			for (MathML element : mathMLs) {
				// Plain text is converted only for flagged symbols, so common characters such as
				// "=" or "+" are escaped while words like "in" are left alone.
				if (element.simpleToURL && !element.simpletext.equals("") && !element.urlescape.equals("")) {
					// Continuing the example, NBSP turns each space into %20, giving
					// "a%20%2B%20b".
					result = result.replace(element.simpletext, element.urlescape);
				}
			}
		}
		return result;
	}

	public static String HTMLtoSimpleText(String html) {
		return HTMLtoSimpleText(html, values());
	}

	public static String HTMLtoSimpleText(String mathml, MathML... mathMLs) {
		String result;
		if (mathml == null)
			result = null;
		else {
			result = mathml;
			// Each nonempty HTML form is replaced by its plain text, e.g. "x &#8804; 1" becomes "x
			// <= 1"; no URL escaping happens here.
			for (MathML element : mathMLs) {
				if (!element.html.equals(""))
					result = result.replace(element.html, element.simpletext);
			}
		}
		return result;
	}
}
