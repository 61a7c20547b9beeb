/*
 * Checks that MathML.HTMLtoURL URL-encodes a superscript power and passes ± and a character
 * reference through unchanged.
 */
package de.belvoro.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathMLTest {
	@Test
	public void aPowerBecomesAURLAndSymbolsWithoutEscapeStay() {
		assertEquals("x%5E%282%29%3D4", MathML.HTMLtoURL("x<sup><small>2</small></sup>=4"));
		assertEquals("a\u00b1b&#8477;", MathML.HTMLtoURL("a\u00b1b&#8477;"));
	}
}
