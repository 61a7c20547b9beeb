/*
 * Checks polynomial, rational and complex arithmetic through their printed forms, using up to five
 * decimals in US format and writing superscript tags as ^.
 */
package de.belvoro.algebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class AlgebraTest {
	private static final DecimalFormat DF = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));

	/**
	 * Coefficients run from the highest power down, so p(1, 2, 3) is x^2+2x+3.
	 */
	private static Polynomial p(double... factors) {
		return new Polynomial("x", factors);
	}

	private static String text(Polynomial p) {
		return p.toString(DF).replace("<sup><small>", "^").replace("</small></sup>", "");
	}

	@Test
	public void polynomialsRationalsAndComplexNumbers() throws ParseException {
		Polynomial a = p(1, 1), b = p(1, 2, 3);
		assertEquals("x^2+3x+4", text(a.plus(b)));
		assertEquals("x^2+x+2", text(b.minus(a)));
		assertEquals("x^3+3x^2+5x+3", text(a.times(b)));
		// True selects the quotient and false the remainder: x^2+2x+3 = (x+1)(x+1) + 2.
		assertEquals("x+1", text(b.divide(a, true)));
		assertEquals("2", text(b.divide(a, false)));
		assertEquals("2x+2", text(b.derivative()));
		// 2^2 + 2*2 + 3 = 11.
		assertEquals(11.0, b.valueFor(2.0), 0);
		assertEquals(Complex.ZERO, p(1, 0, 1).valueFor(Complex.I));

		assertEquals("-1/2", Rational.parseRational("-1/2").toString());
		assertEquals("5/6", new Rational(1, 2).plus(new Rational(1, 3)).toString());
		assertEquals("1/2", new Rational(2, 3).times(new Rational(3, 4)).toString());
		assertEquals(0.1, new Rational(0.1).doubleValue(), 0);
		assertEquals("3/4", new Rational(0.75).toString());
		assertEquals("-5/2", new Rational(-2.5).toString());

		assertEquals(new Complex(3, -4), Complex.parseComplex("3-4i", DF));
		assertEquals(new Complex(0, -1), Complex.parseComplex("-i", DF));
		// With both parts nonzero, the bracketed form wraps the number in parentheses; a purely
		// imaginary number stays bare.
		assertEquals("(1-i)", new Complex(1, -1).toString(DF, true));
		assertEquals("2i", new Complex(0, 2).toString(DF, true));
	}

	@Test
	public void sumsAndDifferencesAlignTheConstantsWhateverTheDegrees() {
		Polynomial a = p(1, 1), b = p(1, 2, 3);
		assertEquals("x^2+3x+4", text(b.plus(a)));
		// Terms line up by power whatever the degrees: x+1 minus x^2+2x+3 is -x^2-x-2, and a
		// leading coefficient that cancels to zero is dropped.
		assertEquals("-1x^2-1x-2", text(a.minus(b)));
		assertEquals("3", text(p(1, 0).minus(p(1, -3))));
	}

	@Test
	public void divisionGivesQuotientAndRemainderAndRefusesZero() {
		Polynomial b = p(2, 0, 0, -2);
		assertEquals("2x^2+2x+2", text(b.divide(p(1, -1), true)));
		assertEquals("0", text(b.divide(p(1, -1), false)));
		assertEquals("x+1", text(p(1, 0, -1).divide(p(1, -1), true)));
		assertEquals("x^2", text(p(1, -1, 0, 0).divide(p(1, -1), true)));
		// 4x^2+1 over 2x^2+1 gives quotient 2 and remainder 1 - 2 = -1.
		assertEquals("-1", text(p(4, 0, 1).divide(p(2, 0, 1), false)));
		assertEquals("0.4x^3-0.4", text(b.divide(p(5), true)));
		assertEquals("0", text(b.divide(p(5), false)));
		// A zero divisor yields null rather than an exception.
		assertNull(b.divide(p(0), true));
	}

	/**
	 * The timeout fails the test if turning doubles into fractions runs longer than five seconds.
	 */
	@Test(timeout = 5000)
	public void rationalsReduceNegativeAndBinaryFractions() {
		assertEquals("-1/2", new Rational(-1, 2).toString());
		assertEquals("-1/2", new Rational(2, -4).toString());
		assertEquals("0", new Rational(0, -7).toString());
		assertEquals(1 / 3.0, new Rational(1 / 3.0).doubleValue(), 0);
		assertEquals("-3/4", Rational.parseRational("-6/8").toString());
		// 3000.5 is 6001/2 in lowest terms.
		assertEquals("6001/2", new Rational(3000.5).toString());
		assertEquals(1e-5, new Rational(1e-5).doubleValue(), 1e-18);
	}

	@Test
	public void complexFormsKeepTheirDigitsAndZeroToARealPowerIsZero() {
		assertEquals("(3+21i)", new Complex(3, 21).toString(DF, true));
		assertEquals(Complex.ZERO, Complex.ZERO.pow(new Complex(2, 0)));
	}

	@Test
	public void aNotANumberPartIsRefused() {
		// Each text must throw ParseException; reaching fail means the text was accepted.
		for (String text : new String[] { "NaNi", "1+NaNi", "NaN" }) {
			try {
				Complex.parseComplex(text, DF);
				fail(text);
			} catch (ParseException expected) {
			}
		}
	}
}
