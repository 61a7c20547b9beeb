/*
 * Represents fractions of two longs; the long constructor and the double conversion both divide by
 * Algorithms.egcd and negate both parts when the denominator is negative. Magnitudes below
 * vMath.epsilon become 0/1. plus and times go through the long constructor, and parseRational
 * reads "n" or "n/d".
 */
package de.belvoro.algebra;

import de.belvoro.math.Algorithms;
import de.belvoro.math.vMath;

public class Rational extends Number {
	private static final long serialVersionUID = 1202321449103457717L;

	long numerator, denominator;

	public Rational(long numerator, long denominator) {
		if (denominator == 0) throw new IllegalArgumentException("denominator must not be zero");
		long gcd = Algorithms.egcd(numerator, denominator);
		if (denominator < 0) {
			this.numerator= -numerator/gcd;
			this.denominator= -denominator/gcd;
		}
		else {
			this.numerator= numerator/gcd;
			this.denominator= denominator/gcd;
		}
	}

	// Builds the fraction from the IEEE 754 sign, exponent and mantissa bits
	public Rational(double value) {
		if (Math.abs(value) < vMath.epsilon) {
			numerator= 0;
			denominator= 1;
			return;
		}
		assert !Double.isNaN(value) : "value is not a number (NaN)";
		long bits = Double.doubleToLongBits(value);
		long sign = bits >>> 63;
		// XOR with sign<<11 clears the sign bit before the bias 1023 is subtracted. fraction holds
		// the 52 mantissa bits at the top of the long.
		long exponent = ((bits >>> 52) ^ (sign << 11)) - 1023;
		long fraction = (bits << 12);

		long a = 1, b = 1;

		// The loop makes a/b equal 1.mantissa with b = 2^52. For 0.75, exponent −1 leaves a =
		// 3·2^50 after the shift below and b = 2^52, which reduces to 3/4.
		for (int i = 63; i >= 12; --i) {
			a = a * 2 + ((fraction >>> i) & 1);
			b *= 2;
		}

		// The power of two first cancels the factors of two in b (or a), so that neither
		// overflows; a denominator beyond 2^61 drops the lowest bits of a instead.
		if (exponent > 0) {
			long fromB = Math.min(exponent, Long.numberOfTrailingZeros(b));
			b >>= fromB;
			a <<= exponent - fromB;
		}
		else {
			long fromA = Math.min(-exponent, Long.numberOfTrailingZeros(a));
			a >>= fromA;
			long shift = -exponent - fromA, room = Long.numberOfLeadingZeros(b) - 2;
			if (shift > room) {
				a >>= shift - room;
				shift = room;
			}
			b <<= shift;
		}

		if (sign == 1) {
			a *= -1;
		}

		long gcd= Algorithms.egcd(a, b);
		if (b < 0) {
			a= -a / gcd;
			b= -b / gcd;
		}
		else {
			a= a / gcd;
			b= b / gcd;
		}
		numerator= a;
		denominator= b;
	}

	public long getNumerator() {
		return numerator;
	}
	public long getDenominator() {
		return denominator;
	}
	public boolean isWholeNumber() {
		return denominator==1;
	}


	@Override
	public double doubleValue() {
		return (double) numerator/denominator;
	}
	@Override
	public float floatValue() {
		return (float) numerator/denominator;
	}
	@Override
	public int intValue() {
		// Integer division truncates toward zero, so −7/2 gives −3.
		return (int) (numerator/denominator);
	}
	@Override
	public long longValue() {
		return numerator/denominator;
	}

	@Override
	public String toString() {
		return denominator==1 ? String.valueOf(numerator)
				: numerator + "/" + denominator;
	}

	public Rational plus(Rational B) {
		// The cross products are formed in long before the constructor reduces them, so they wrap
		// on overflow.
		return new Rational(numerator*B.denominator+B.numerator*denominator, this.denominator*B.denominator);
	}
	public Rational times(Rational B) {
		return new Rational(numerator*B.numerator, this.denominator*B.denominator);
	}


	public static Rational parseRational(String string) throws NumberFormatException {
		if(string == null) return null;
		string= string.replace(" ", "");
		long numerator, denominator;

		if(!string.contains("/")) {
			try {
				return new Rational(Long.parseLong(string), 1);
			}
			catch(Throwable e) {
				throw new NumberFormatException("could not parse whole number as rational in US format");
			}
		} else {
			String[] numbers= string.split("/");
			if(numbers.length != 2) throw new NumberFormatException("too many / signs");
			// Every failure, including the IllegalArgumentException for a zero denominator, is
			// rethrown as NumberFormatException, so "3/0" fails here.
			try {
				numerator = Long.parseLong(numbers[0]);
				denominator = Long.parseLong(numbers[1]);
				return new Rational(numerator, denominator);
			}
			catch(Throwable e) {
				throw new NumberFormatException("could not parse numbers in US format");
			}
		}
	}
}
