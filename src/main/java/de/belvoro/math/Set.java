package de.belvoro.math;

import android.text.Html;
import android.text.Spanned;

public enum Set {
	/**
	 * {@code \(\mathbb{N}\)}
	 */
	NATURAL("N"),

	/**
	 * {@code \(\mathbb{Z}\)} {@code \(\supset \mathbb{N}\)}
	 */
	INTEGER("Z"),

	/**
	 * {@code \(\mathbb{Q}\)} {@code \(\supset \mathbb{Z}\)}
	 */
	RATIONAL("Q"),

	/**
	 * {@code \(\mathbb{C}\)} {@code \(\supset \mathbb{Z}\)}
	 */
	COMPLEX("C"),
	Z_MODULO_NZ("Z/nZ");
	private String name;
	public static final double EPSILON = Math.pow(2.0, -50.0);

	private Set(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * @throws IllegalArgumentException if no entry has the given text
	 */
	public static Set textValueOf(String value) {
		// Compares against the display text, not the constant name; a null value throws
		// NullPointerException.
		for (Set entry : Set.values()) {
			if (value.equals(entry.name)) {
				return entry;
			}
		}
		throw new IllegalArgumentException("No Set for value: " + value);
	}

	public static Spanned[] asList(Set upTo) {
		if(upTo == null)
			upTo = values()[values().length-1];
		// Passing null lists every entry; otherwise entries 0 through upTo by ordinal, so
		// reordering the constants changes which sets a caller gets.
		final Spanned sets[] = new Spanned[upTo.ordinal() + 1];
		for (int i = 0; i <= upTo.ordinal(); i++)
			sets[i] = Html.fromHtml(values()[i].toString());
		return sets;
	}

	/**
	 * Just necessary to compensate numerical issues
	 */
	public static boolean equal(double d1, double d2) {
		// Exact match first so equal infinities pass; their difference would be NaN and fail the
		// tolerance test.
		if (d1 == d2)
			return true;
		else
			return (Math.abs(d1 - d2) < EPSILON);
	}

	public static double round(double d, int precision) {
		// Half-up rounding at the given decimal places, e.g. 2.345 with precision 2 gives
		// round(234.5) = 235, times 0.01, so about 2.35.
		return Math.round(Math.pow(10.0, precision) * d) * Math.pow(10.0, -precision);
	}
}
