/*
 * Checks how UserMatrix reads and writes its text forms, follows its static locale for decimal
 * separators, copies itself and keeps sets and flags. It also checks that an all-zero imaginary
 * part is dropped and how free names are suggested. UserMatrix.locale is static, so every test's
 * change is undone afterwards.
 */
package de.belvoro.math;

import static de.belvoro.math.MatrixCalculatorTest.assertMatrix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import Jama.Matrix;

import de.belvoro.algebra.Complex;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserMatrixTest {
	private final Locale locale = UserMatrix.locale;

	@After
	public void restoreLocale() {
		UserMatrix.locale = locale;
	}

	@Test
	public void readAndWriteTheTextForms() throws Exception {
		UserMatrix.locale = Locale.GERMANY;
		// With true as the last argument, the German 1,5 is read as 1.5.
		assertMatrix("1.5 2\n3 4", new UserMatrix("A", Set.RATIONAL, "1,5 2\n3 4", true).getReal());
		UserMatrix.locale = Locale.US;
		// parseCSV splits on commas by default, or on the separator given.
		UserMatrix A = UserMatrix.parseCSV("A", "1,2\n3,4");
		assertMatrix("1 2\n3 4", A.getReal());
		assertMatrix("1 2\n3 4", UserMatrix.parseCSV("A", "1;2\n3;4", ';').getReal());

		assertEquals("1,2\n3,4", A.asCSV());
		assertTrue(A.asHTML().contains("<caption>A</caption>"));
		assertTrue(A.asHTML().contains("<tr><td>1</td><td>2</td></tr>"));
		assertEquals("{{1,2},{3,4}}", A.asMATHEMATICA());

		Intent csv = A.getShareIntentCSV(), html = A.getShareIntentHTML(), math = A.getShareIntentMATHEMATICA();
		assertEquals(Intent.ACTION_SEND, csv.getAction());
		assertEquals("text/csv", csv.getType());
		assertEquals("A", csv.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(A.asCSV(), csv.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/html", html.getType());
		assertEquals(A.asHTML(), html.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/mathematica", math.getType());
		assertEquals(A.asMATHEMATICA(), math.getStringExtra(Intent.EXTRA_TEXT));

		// " b " blocks B, so names are compared trimmed and without regard to case, and the first
		// free letter, C, is returned.
		List<UserMatrix> taken = new ArrayList<UserMatrix>(Arrays.asList(A, new UserMatrix(" b ", A.getReal())));
		assertEquals("C", UserMatrix.suggestName(taken, "M"));
	}

	@Test
	public void theParseableFormReadsBackToTheSameMatrix() throws Exception {
		UserMatrix.locale = Locale.GERMANY;
		UserMatrix A = new UserMatrix("A", Set.RATIONAL, "1234.56789 -0.25\n0 7", false);
		// Text from getMatrixAsString(false) under the German locale reads back, with false, to
		// exactly equal values, both through the constructor and through setMatrix.
		String text = A.getMatrixAsString(false);
		UserMatrix B = new UserMatrix("B", Set.RATIONAL, text, false);
		assertEquals(A.getReal(), B.getReal());
		B.setMatrix(Set.RATIONAL, A.getMatrixAsString(false), null, false);
		assertEquals(A.getReal(), B.getReal());
	}

	@Test
	public void aCommaDecimalLocaleReadsAndWritesDecimals() throws Exception {
		UserMatrix.locale = Locale.GERMANY;
		UserMatrix Z = new UserMatrix("Z", Set.COMPLEX, "1,5 2", "0,5 1", true);
		assertEquals(new Complex(1.5, 0.5), Z.get(0, 0));
		// getArrayAsString writes the German comma, while the Mathematica form keeps the dot. The
		// CSV written here parses back to the same values under both the German and the US locale.
		UserMatrix A = new UserMatrix("A", Set.RATIONAL, "1234.5678 2", false);
		assertEquals("1234,5678", A.getArrayAsString()[0][0]);
		assertEquals("{{1234.5678,2}}", A.asMATHEMATICA());
		assertEquals(A.getReal(), UserMatrix.parseCSV("B", A.asCSV()).getReal());
		UserMatrix.locale = Locale.US;
		assertEquals(A.getReal(), UserMatrix.parseCSV("B", A.asCSV()).getReal());
	}

	@Test
	public void copiesAndStoredMatricesKeepTheirSetAndData() throws Exception {
		UserMatrix Z = new UserMatrix("Z", Set.RATIONAL, "1 2", false);
		Z.setSet(Set.COMPLEX);
		// The copy is independent: changing its entry leaves Z at 1, and the copy keeps the
		// COMPLEX set Z was given after construction.
		UserMatrix copy = Z.copy();
		copy.set(0, 0, new Complex(5, 1));
		assertEquals(new Complex(5, 1), copy.get(0, 0));
		assertEquals(new Complex(1, 0), Z.get(0, 0));
		UserMatrix N = UserMatrix.parse("N", Set.INTEGER, "1 2", null, UserMatrix.FLAG_HIDDEN);
		assertEquals(Set.INTEGER, N.getSet());
		assertTrue(N.HasFlag(UserMatrix.FLAG_HIDDEN));
	}

	@Test
	public void theImaginaryPartIsKeptUnlessItIsZero() throws Exception {
		UserMatrix Z = new UserMatrix("Z", Set.COMPLEX, "1 2", "3 4", false);
		assertTrue(Z.IsComplex());
		assertEquals(new Complex(1, 3), Z.get(0, 0));
		assertEquals("1+3i,2+4i", Z.asCSV());

		// An all-zero imaginary part is dropped: the matrix is not complex, its set falls back to
		// RATIONAL and getImag is null. Parts of different shapes, 1x2 and 2x1, are refused.
		UserMatrix R = new UserMatrix("R", Z.getReal(), Matrix.zero(1, 2));
		assertFalse(R.IsComplex());
		assertEquals(Set.RATIONAL, R.getSet());
		assertNull(R.getImag());
		try {
			new UserMatrix("X", Z.getReal(), Z.getImag().transpose());
			fail();
		} catch (InvalidMatrixException expected) {
		}
	}

	@Test
	public void suggestedNamesRunFromAToZThenTheDefault() {
		Matrix m = Matrix.zero(1, 1);
		List<UserMatrix> taken = new ArrayList<UserMatrix>();
		assertEquals("A", UserMatrix.suggestName(taken, "M"));
		// Once A to Z are all taken, the default comes back. Removing index 7, the matrix H, frees
		// H again, and a null list also gives the default.
		for (char c = 'A'; c <= 'Z'; c++)
			taken.add(new UserMatrix(String.valueOf(c), m));
		assertEquals("M", UserMatrix.suggestName(taken, "M"));
		taken.remove(7);
		assertEquals("H", UserMatrix.suggestName(taken, "M"));
		assertEquals("M", UserMatrix.suggestName(null, "M"));
	}
}
