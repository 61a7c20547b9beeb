/*
 * Reports a matrix entry that could not be used, keeping the offending text and, when known, its
 * zero-based position.
 */
package de.belvoro.math;

public class InvalidMatrixException extends Exception {
	private static final long serialVersionUID = 7452254737568229116L;
	public final String invalidValue;
	public final int i, j;

	public InvalidMatrixException(int i, int j, String invalidValue) {
		this.invalidValue = invalidValue;
		this.i = i;
		this.j = j;
	}

	public InvalidMatrixException(String invalidValue) {
		this.invalidValue = invalidValue;
		this.i = -1;
		this.j = -1;
	}

	@Override
	public String getMessage() {
		// Positions are shown one-based, e.g. i=0, j=2 and "x" give "[1][3] = {x}"; the -1 values
		// set by the position-less constructor give just "{x}".
		if (i >= 0 && j >= 0)
			return "[" + (i + 1) + "][" + (j + 1) + "] = {" + invalidValue + "}";
		else
			return "{" + invalidValue + "}";
	}

}
