/*
 * Models the outcomes of a calculation as serializable values that each carry the numeric id of
 * the calculation they answer, so a result can be matched back to its request, as
 * ResultList.findResultById does. Each variant renders itself in two ways: plain toString, and
 * toString(NumberFormat), which the numeric variants use to format their numbers while the others
 * ignore the format and return their plain text. ResultList nests results and joins their
 * renderings, ResultMatrix takes its data from a UserMatrix, and CalculationException is both a
 * throwable and a result, so a failure can go wherever a value goes.
 */
package de.belvoro.math;

import Jama.Matrix;

import de.belvoro.algebra.Complex;
import de.belvoro.matrix.Matrix_Complex;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public interface CalculationResult extends Serializable {
	public long getCalculationID();

	/**
	 * Renders the result with the given number format; ResultDouble and ResultList accept a null
	 * format, the first falling back to plain text and the second to a default-locale number
	 * format.
	 */
	public String toString(NumberFormat nf);

	/**
	 * Both an exception and a result, so a failed calculation can be thrown or handed on like any
	 * other result; its toString(NumberFormat) ignores the format.
	 */
	public static class CalculationException extends Exception implements CalculationResult {
		private static final long serialVersionUID = -6691314958997395291L;
		public final long calculationID;
		public final String title;
		/**
		 * The underlying cause, or null when built with the three-argument constructor.
		 */
		public final Throwable original;
		public final String message;

		public CalculationException(long calculationID, String title, String message) {
			super(message);
			this.calculationID = calculationID;
			this.title = title;
			this.message = message;
			this.original = null;
		}

		public CalculationException(long calculationID, String title, String message,
				Throwable original) {
			this.calculationID = calculationID;
			this.title = title;
			this.message = message;
			this.original = original;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString(NumberFormat nf) {
			return toString();
		}
	}

	public static class ResultBool implements CalculationResult {
		private static final long serialVersionUID = 1L;
		public final long calculationID;
		public final boolean value;

		public ResultBool(long calculationID, boolean value) {
			this.calculationID = calculationID;
			this.value = value;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString() {
			return value + "";
		}

		@Override
		public String toString(NumberFormat nf) {
			return toString();
		}
	}

	public static class ResultCanceled implements CalculationResult {
		private static final long serialVersionUID = 1L;
		public final long calculationID;

		public ResultCanceled(long calculationID) {
			this.calculationID = calculationID;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString() {
			return "-";
		}

		@Override
		public String toString(NumberFormat nf) {
			return toString();
		}
	}

	public static class ResultComplex implements CalculationResult {
		private static final long serialVersionUID = 1L;
		public final long calculationID;
		public final Complex value;

		public ResultComplex(long calculationID, Complex value) {
			this.calculationID = calculationID;
			this.value = value;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString() {
			return value.toString();
		}

		/**
		 * Without the flag the value is rendered without parentheses; ResultList calls the
		 * two-argument overload with true when it lists several values.
		 */
		@Override
		public String toString(NumberFormat nf) {
			return value.toString(nf, false);
		}

		public String toString(NumberFormat nf, boolean parenthesis) {
			return value.toString(nf, parenthesis);
		}
	}

	public static class ResultDouble implements CalculationResult {
		private static final long serialVersionUID = 1L;
		public final long calculationID;
		public final double value;

		public ResultDouble(long calculationID, double value) {
			super();
			this.calculationID = calculationID;
			this.value = value;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString() {
			return value + "";
		}

		@Override
		public String toString(NumberFormat nf) {
			// A null format falls back to Java's default double text, e.g. 0.5 gives "0.5".
			return nf != null ? nf.format(value) : value + "";
		}
	}

	/**
	 * Holds free text that both toString methods return unchanged; the id is stored widened from
	 * the int parameter.
	 */
	public static class ResultExplanation implements CalculationResult {
		private static final long serialVersionUID = 1L;
		private long calculationID;
		private String text;

		public ResultExplanation(int calculationID, String text) {
			this.calculationID = calculationID;
			this.text = text;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString(NumberFormat nf) {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}

	}

	/**
	 * Adds no behavior; only its type tells it apart from ResultExplanation.
	 */
	public static class ResultFormula extends ResultExplanation {
		private static final long serialVersionUID = 1L;

		public ResultFormula(int calculationID, String text) {
			super(calculationID, text);
		}
	}

	public static class ResultList extends ArrayList<CalculationResult>implements
			CalculationResult {
		private static final long serialVersionUID = -9205919553965183724L;
		public final long calculationID;

		public ResultList(long calculationID) {
			this.calculationID = calculationID;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		/**
		 * Linear scan that returns the first element whose id equals the given one, or null if
		 * none matches; nested lists are matched by their own id only and are not searched inside.
		 */
		public CalculationResult findResultById(long id) {
			Iterator<CalculationResult> iterator = iterator();
			while (iterator.hasNext()) {
				CalculationResult r = iterator.next();
				if (r.getCalculationID() == id)
					return r;
			}
			return null;
		}

		@Override
		public String toString() {
			return toString(null);
		}

		@Override
		public String toString(NumberFormat nf) {
			if (nf == null)
				nf = NumberFormat.getNumberInstance(Locale.getDefault());
			// A single element is rendered bare, without braces; any other size, including zero,
			// is wrapped, e.g. doubles 1.5 and 2 in an English locale build "{ ; 1.5 ; 2" and end
			// as "{1.5 ; 2}", while an empty list gives "{}".
			if (size() != 1) {
				String result = "{";
				for (CalculationResult r : this) {
					// Exact class check: only ResultComplex itself gets parentheses here, and a
					// subclass of it would take the generic branch.
					if (r.getClass() == ResultComplex.class) {
						ResultComplex rcomplex = (ResultComplex) r;
						result += " ; " + rcomplex.toString(nf, true);
					} else
						result += " ; " + r.toString(nf);
				}
				// Every element adds a leading " ; ", so removing the one right after the opening
				// brace leaves separators only between elements.
				return (result.replace("{ ; ", "{")) + "}";
			} else
				return get(0).toString(nf);
		}
	}

	public static class ResultMatrix extends UserMatrix implements CalculationResult {
		private static final long serialVersionUID = -8701644367232533798L;
		private long calculationID;

		public ResultMatrix(String name, Matrix real, long calculationID) {
			super(name, real);
			this.calculationID = calculationID;
		}

		public ResultMatrix(String name, Matrix real, Matrix imag, long calculationID)
				throws InvalidMatrixException {
			super(name, real, imag);
			this.calculationID = calculationID;
		}

		public ResultMatrix(String name, Matrix_Complex matrix, long calculationID) {
			super(name, matrix);
			this.calculationID = calculationID;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		@Override
		public String toString(NumberFormat nf) {
			// Passes true only when nf equals a number instance for the inherited locale field;
			// any other format, null included, passes false, the same as plain toString.
			return getMatrixAsString(NumberFormat.getNumberInstance(locale).equals(nf));
		}

		@Override
		public String toString() {
			return getMatrixAsString(false);
		}
	}

	public static class ResultSet implements CalculationResult {
		private static final long serialVersionUID = 1L;
		public final long calculationID;
		public final Sets set;

		public ResultSet(int calculationID, Sets set) {
			this.calculationID = calculationID;
			this.set = set;
		}

		@Override
		public long getCalculationID() {
			return calculationID;
		}

		public Sets getSet() {
			return set;
		}

		@Override
		public String toString(NumberFormat nf) {
			return toString();
		}

		@Override
		public String toString() {
			return set.toString();
		}

	}

}
