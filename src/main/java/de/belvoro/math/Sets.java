package de.belvoro.math;

import android.text.Html;
import android.text.Spanned;

public enum Sets {
	/**
	 * {@code emptyset}
	 */
	EMPTY(MathML.SET_EMPTY.getHTML()),

	/**
	 * {@code \(\mathbb{N}\)}
	 */
	NATURAL(MathML.SET_NATURAL.getHTML()),

	/**
	 * {@code \(\mathbb{Z}\)} {@code \(\supset \mathbb{N}\)}
	 */
	INTEGER(MathML.SET_INTEGER.getHTML()),

	/**
	 * {@code \(\mathbb{Q}\)} {@code \(\supset \mathbb{Z}\)}
	 */
	RATIONAL(MathML.SET_RATIONAL.getHTML()),
	REAL(MathML.SET_REAL.getHTML()),

	/**
	 * {@code \(\mathbb{C}\)} {@code \(\supset \mathbb{R}\)}
	 */
	COMPLEX(MathML.SET_COMPLEX.getHTML()),
	/**
	 * Builds the integer symbol, "/n", then the integer symbol again.
	 */
	Z_MODULO_NZ(MathML.SET_INTEGER.getHTML() + "/n" + MathML.SET_INTEGER.getHTML()),

	/**
	 * {@code \(K[T]\)}
	 */
	POLYNOMIAL("K[T]"),

	/**
	 * {@code \(\M_{mxn}\)}
	 */
	MATRICES("M<sub>mxn</sub>(K)");
	private String name;

	public Sets getSubset() {
		return subset;
	}

	/**
	 * Never assigned in this enum, so getSubset always returns null.
	 */
	private Sets subset;
	public static final double EPSILON = Math.pow(2.0, -50.0);

	private Sets(String name) {
		this.name = name;
	}
	
	private Sets(String name, Sets superset){
		this(name);
		// Replaces every K in the text with the superset's display text, e.g. "K[T]" with superset
		// S gives the polynomial label over S.
		this.name = name.replace("K", superset.name);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * @throws IllegalArgumentException if no entry has the given text
	 */
	public static Sets textValueOf(String value) {
		for (Sets entry : Sets.values()) {
			// Matches on the HTML display text, so callers must pass the same markup getHTML
			// produces.
			if (value.equals(entry.name)) {
				return entry;
			}
		}
		throw new IllegalArgumentException("No Set for value: " + value);
	}

	public static Spanned[] asList() {
		// One HTML-parsed label per constant, in declaration order, so list positions match
		// ordinals.
		final Spanned sets[] = new Spanned[Sets.values().length];
		for (int i = 0; i < sets.length; i++)
			sets[i] = Html.fromHtml(Sets.values()[i].toString());
		return sets;
	}

	/**
	 * Just necessary to compensate numerical issues
	 */
	public static boolean equal(double d1, double d2) {
		if (d1 == d2)
			return true;
		else
			return (Math.abs(d1 - d2) < EPSILON);
	}

	public static double round(double d, int precision) {
		return Math.round(Math.pow(10.0, precision) * d) * Math.pow(10.0, -precision);
	}
}
