/*
 * Runs matrix operations through MatrixCalculator, an AsyncTask, and checks the values, matrices,
 * lists and error results its listener receives. Every run builds a new calculator, clears a
 * one-slot result holder, executes the MatrixCalculation jobs and pumps the main looper until the
 * listener fills the slot. Matrices are written as text, one row per line with space-separated
 * entries, and compared entry by entry through Jama. The complex cases switch on the pro edition
 * through the static vVersion flag, which is reset after every test.
 */
package de.belvoro.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import Jama.Matrix;

import de.belvoro.algebra.Complex;
import de.belvoro.extensions.vVersion;
import de.belvoro.math.CalculationResult.CalculationException;
import de.belvoro.math.CalculationResult.ResultList;
import de.belvoro.math.CalculationResult.ResultMatrix;
import de.belvoro.math.MatrixCalculation.Operation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class MatrixCalculatorTest {
	private Activity activity;
	/**
	 * The 2x2 matrix [[1,2],[3,4]] used by most tests: its determinant is -2 and its trace is 5.
	 */
	private final UserMatrix A = real("1 2\n3 4");

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void freeEdition() {
		vVersion.SetPro(false);
	}

	/**
	 * Builds a rational UserMatrix named A from row text. InvalidMatrixException is turned into an
	 * AssertionError so tests need not declare it.
	 */
	static UserMatrix real(String rows) {
		try {
			return new UserMatrix("A", Set.RATIONAL, rows, false);
		} catch (InvalidMatrixException e) {
			throw new AssertionError(e);
		}
	}

	static UserMatrix complex(String re, String im) {
		try {
			return new UserMatrix("A", Set.COMPLEX, re, im, false);
		} catch (InvalidMatrixException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Jama Matrix.read takes whitespace-separated numbers, one row per line.
	 */
	static Matrix matrix(String rows) {
		try {
			return Matrix.read(new BufferedReader(new StringReader(rows)));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Fails on a different shape first, then compares every entry within 1e-9, using the expected
	 * text as the failure message.
	 */
	static void assertMatrix(String expected, Matrix actual) {
		Matrix e = matrix(expected);
		assertEquals(e.getRowDimension(), actual.getRowDimension());
		assertEquals(e.getColumnDimension(), actual.getColumnDimension());
		for (int i = 0; i < e.getRowDimension(); i++)
			for (int j = 0; j < e.getColumnDimension(); j++)
				assertEquals(expected, e.get(i, j), actual.get(i, j), 1e-9);
	}

	/** the real and imaginary part of a complex result */
	static void assertMatrix(String re, String im, CalculationResult actual) {
		// The cast requires the result to be a UserMatrix. A result without an imaginary part is
		// compared against a zero matrix of the real part's shape.
		UserMatrix m = (UserMatrix) actual;
		assertMatrix(re, m.getReal());
		assertMatrix(im, m.IsComplex() ? m.getImag() : m.getReal().times(0.0));
	}

	/**
	 * A one-element array lets the anonymous listener store into it. Each run clears it before
	 * starting.
	 */
	private final CalculationResult[] result = new CalculationResult[1];
	private final MatrixCalculation.CalculationListener listener = new MatrixCalculation.CalculationListener() {
		@Override
		public void onCalculationProgress(int progress) {
		}

		@Override
		public void onCalculationResult(CalculationResult r) {
			result[0] = r;
		}
	};

	/**
	 * A fresh MatrixCalculator is made for every run, since an AsyncTask may execute only once.
	 */
	private CalculationResult run(MatrixCalculation... calculations) {
		return run(new MatrixCalculator(activity, listener), calculations);
	}

	/** runs the calculations as an AsyncTask and returns what its listener gets */
	private CalculationResult run(MatrixCalculator task, MatrixCalculation... calculations) {
		result[0] = null;
		task.execute(calculations);
		// Idles the main looper, where AsyncTask posts its finishing callbacks, and sleeps 10 ms
		// between tries. After 500 tries, about five seconds, it gives up and returns null, which
		// the tests' casts then reject.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return result[0];
	}

	private CalculationResult run(Operation operation, UserMatrix a) {
		return run(new MatrixCalculation(1, operation, a));
	}

	private CalculationResult run(Operation operation, UserMatrix a, UserMatrix b) {
		return run(new MatrixCalculation(1, operation, a, b));
	}

	/**
	 * Passes no second matrix. As the tests below show, the scalar is the exponent for powers and
	 * the factor for sA.
	 */
	private CalculationResult run(Operation operation, UserMatrix a, double scalar) {
		return run(new MatrixCalculation(1, operation, a, null, scalar, 1));
	}

	private static double value(CalculationResult r) {
		return ((CalculationResult.ResultDouble) r).value;
	}

	private static boolean bool(CalculationResult r) {
		return ((CalculationResult.ResultBool) r).value;
	}

	/**
	 * Checks both that the result is a CalculationException and that its title equals the given
	 * string resource.
	 */
	private void assertError(int title, CalculationResult r) {
		assertTrue(String.valueOf(r), r instanceof CalculationException);
		assertEquals(activity.getString(title), ((CalculationException) r).title);
	}

	@Test
	public void severalCalculationsComeBackAsOneList() {
		UserMatrix B = real("0 1\n1 0");
		CalculationResult r = run(new MatrixCalculation(7, Operation.determinant, A),
				new MatrixCalculation(8, Operation.A_plus_B, A, B),
				new MatrixCalculation(9, Operation.AB, A, B),
				new MatrixCalculation(10, Operation.invert, A));
		ResultList list = (ResultList) r;
		assertEquals(7, list.getCalculationID());
		assertEquals(-2.0, value(list.findResultById(7)), 1e-12);
		assertMatrix("1 3\n4 4", ((ResultMatrix) list.findResultById(8)).getReal());
		assertMatrix("2 1\n4 3", ((ResultMatrix) list.findResultById(9)).getReal());
		assertMatrix("-2 1\n1.5 -0.5", ((ResultMatrix) list.findResultById(10)).getReal());
	}

	@Test
	public void numbersOfARealMatrix() {
		assertEquals(6.0, value(run(Operation.norm1, A)), 1e-12);
		assertEquals(5.4649857, value(run(Operation.norm2, A)), 1e-6);
		assertEquals(7.0, value(run(Operation.normInfinity, A)), 1e-12);
		assertEquals(2.0, value(run(Operation.rank, A)), 0);
		assertEquals(1.0, value(run(Operation.rank, real("1 2\n2 4"))), 0);
		assertEquals(5.0, value(run(Operation.trace, A)), 0);
		assertEquals(14.933034, value(run(Operation.condition, A)), 1e-5);
		assertEquals(0.0, value(run(Operation.determinant, real("1 2\n2 4"))), 1e-12);
		assertTrue(bool(run(Operation.isSymmetric, real("2 1\n1 2"))));
		assertFalse(bool(run(Operation.isSymmetric, A)));
		assertTrue(bool(run(Operation.positiv_semidefinit, real("2 1\n1 2"))));
		assertFalse(bool(run(Operation.positiv_semidefinit, A)));
		assertTrue(bool(run(Operation.positiv_semidefinit, real("1 1\n1 1"))));
		assertFalse(bool(run(Operation.positiv_semidefinit, real("1 2\n2 1"))));
	}

	@Test
	public void aCancelledTaskStillTellsItsListeners() {
		CalculationResult r = run(new MatrixCalculator(activity, listener) {
			@Override
			protected CalculationResult Compute(MatrixCalculation c) {
				cancel(false);
				return super.Compute(c);
			}
		}, new MatrixCalculation(3, Operation.trace, A), new MatrixCalculation(4, Operation.rank, A));
		assertTrue(String.valueOf(r), r instanceof CalculationResult.ResultCanceled);
		assertEquals(3, r.getCalculationID());
	}

	@Test
	public void productsPowersAndSolutions() {
		assertMatrix("7 10\n15 22", ((ResultMatrix) run(Operation.A_toThePowerOf_n, A, 2)).getReal());
		assertMatrix("1 0\n0 1", ((ResultMatrix) run(Operation.A_toThePowerOf_n, A, 0)).getReal());
		assertMatrix("5.5 -2.5\n-3.75 1.75", ((ResultMatrix) run(Operation.A_toThePowerOf_n, A, -2)).getReal());
		assertMatrix("2 4\n6 8", ((ResultMatrix) run(Operation.sA, A, 2)).getReal());
		assertMatrix("1 1\n2 2", ((ResultMatrix) run(Operation.A_minus_B, A, real("0 1\n1 2"))).getReal());
		assertMatrix("1\n2", ((ResultMatrix) run(Operation.Ax_b, A, real("5\n11"))).getReal());
		assertMatrix("-3\n6\n-3", ((ResultMatrix) run(Operation.crossProduct, real("1\n2\n3"), real("4\n5\n6"))).getReal());
	}

	@Test
	public void reshapedAndRoundedMatrices() {
		UserMatrix M = real("1 2 3\n4 5 6\n7 8 9");
		assertMatrix("1 3\n2 4", ((ResultMatrix) run(Operation.transpose, A)).getReal());
		assertMatrix("4 -2\n-3 1", ((ResultMatrix) run(Operation.adjugate, A)).getReal());
		assertMatrix("1 0 -1\n0 1 2\n0 0 0", ((ResultMatrix) run(Operation.rref, M)).getReal());
		assertMatrix("4 6\n7 9", ((ResultMatrix) run(Operation.submatrix, M, real("1\n2"))).getReal());
		assertMatrix("-1 3", ((ResultMatrix) run(Operation.round, real("-1.4 2.6"))).getReal());
		assertMatrix("1.4 2.6", ((ResultMatrix) run(Operation.absolute, real("-1.4 2.6"))).getReal());
		assertMatrix("1 2\n3 4", ((ResultMatrix) run(Operation.Re, A)).getReal());
		assertMatrix("0 0\n0 0", ((ResultMatrix) run(Operation.Im, A)).getReal());
		assertMatrix("1 2\n3 4", "0 1\n1 0", run(Operation.merge, A, real("0 1\n1 0")));
		assertMatrix("1 2 5\n3 4 6", ((ResultMatrix) run(Operation.uniteRight, A, real("5\n6"))).getReal());
		assertMatrix("1 2\n3 4\n5 6", ((ResultMatrix) run(Operation.uniteDown, A, real("5 6"))).getReal());
	}

	@Test
	public void decompositionsRebuildTheMatrix() {
		// Partial pivoting swaps A's rows, so L times U and P times A both give [[3,4],[1,2]]
		// rather than A itself.
		ResultList lu = (ResultList) run(Operation.decompositionLU, A);
		Matrix L = ((ResultMatrix) lu.get(0)).getReal(), U = ((ResultMatrix) lu.get(1)).getReal();
		Matrix P = ((ResultMatrix) lu.get(2)).getReal();
		assertEquals(0.0, L.get(0, 1), 0);
		assertEquals(0.0, U.get(1, 0), 0);
		assertMatrix("3 4\n1 2", L.times(U));
		assertMatrix("3 4\n1 2", P.times(A.getReal()));

		ResultList qr = (ResultList) run(Operation.decompositionQR, A);
		assertMatrix("1 2\n3 4", ((ResultMatrix) qr.get(0)).getReal().times(((ResultMatrix) qr.get(1)).getReal()));

		// For the Cholesky factor of [[4,2],[2,3]]: 2*2=4, 2*1=2 and 1+sqrt(2)^2=3.
		Matrix C = ((ResultMatrix) run(Operation.decompositionCholesky, real("4 2\n2 3"))).getReal();
		assertMatrix("2 0\n1 1.41421356237", C);

		// V D V^-1 rebuilds the symmetric matrix, and its eigenvalues 1 and 3 sum to the trace 4.
		// The rotation [[0,-1],[1,0]] has eigenvalues i and -i, which come back as real parts 0
		// and imaginary parts 1 and -1.
		ResultList eig = (ResultList) run(Operation.decompositionEigen, real("2 1\n1 2"));
		Matrix D = ((ResultMatrix) eig.get(0)).getReal(), V = ((ResultMatrix) eig.get(1)).getReal();
		assertMatrix("2 1\n1 2", V.times(D).times(V.inverse()));
		assertEquals(4.0, D.trace(), 1e-12);
		assertMatrix("0\n0", "1\n-1", run(Operation.eigenvalue, real("0 -1\n1 0")));
	}

	@Test
	public void badInputGivesErrorResults() {
		assertError(R.string.eInvalid_A_plus_B_title, run(Operation.A_plus_B, A, real("1 2 3")));
		assertError(R.string.eInvalid_crossProductSize_title, run(Operation.crossProduct, real("1\n2"), real("3\n4")));
		assertError(R.string.eInvalid_A_invert_title, run(Operation.invert, real("1 2\n2 4")));
		assertError(R.string.eInvalid_CholeskyDecomposition_title, run(Operation.decompositionCholesky, A));
		assertError(R.string.eInvalid_determinant_title, run(Operation.determinant, real("1 2 3")));
		CalculationResult none = run();
		assertError(R.string.eNoCalculation_title, none);
		assertEquals(-1L, none.getCalculationID());
	}

	@Test
	public void theProEditionCalculatesWithComplexMatrices() {
		// Z = [[1+i,2],[0,1-i]] has determinant (1+i)(1-i)=2. Z times (1,1) gives (3+i,1-i). Its
		// inverse has diagonal (1-i)/2 and (1+i)/2 and off-diagonal -2/2=-1.
		vVersion.SetPro(true);
		UserMatrix Z = complex("1 2\n0 1", "1 0\n0 -1");
		assertEquals(new Complex(2, 0), ((CalculationResult.ResultComplex) run(Operation.determinant, Z)).value);
		assertMatrix("3\n1", "1\n-1", run(Operation.AB, Z, real("1\n1")));
		assertMatrix("0.5 -1\n0 0.5", "-0.5 0\n0 0.5", run(Operation.invert, Z));
	}

	@Test
	public void numbersOfAComplexMatrix() {
		vVersion.SetPro(true);
		// The diagonal 1+i and 1-i adds to a trace of 2. For N = [[1+i,2],[0,3i]] the norms use
		// moduli: the largest column sum is 2+3=5 and the largest row sum is sqrt(2)+2. diag(3i,4)
		// has singular values 3 and 4. isSymmetric compares with the plain transpose, so
		// [[1,2+i],[2+i,1]] counts as symmetric.
		UserMatrix Z = complex("1 2\n0 1", "1 0\n0 -1");
		assertEquals(new Complex(2, 0), ((CalculationResult.ResultComplex) run(Operation.trace, Z)).value);
		assertEquals(2.0, value(run(Operation.rank, Z)), 0);
		assertEquals(1.0, value(run(Operation.rank, complex("1 1\n1 1", "1 1\n1 1"))), 0);
		UserMatrix N = complex("1 2\n0 0", "1 0\n0 3");
		assertEquals(5.0, value(run(Operation.norm1, N)), 1e-12);
		assertEquals(2 + Math.sqrt(2), value(run(Operation.normInfinity, N)), 1e-12);
		assertEquals(4.0, value(run(Operation.norm2, complex("0 0\n0 4", "3 0\n0 0"))), 1e-9);
		assertFalse(bool(run(Operation.isSymmetric, Z)));
		assertTrue(bool(run(Operation.isSymmetric, complex("1 2\n2 1", "0 1\n1 0"))));
	}

	@Test
	public void productsPowersAndSolutionsOfComplexMatrices() {
		vVersion.SetPro(true);
		// Squaring Z gives (1+i)^2=2i, (1-i)^2=-2i and the corner (1+i)2+2(1-i)=4. Real and
		// complex operands mix in either order, and (i,0,0)x(0,1,0)=(0,0,i).
		UserMatrix Z = complex("1 2\n0 1", "1 0\n0 -1");
		assertMatrix("0 4\n0 0", "2 0\n0 -2", run(Operation.A_toThePowerOf_n, Z, 2));
		assertMatrix("0.5 -1\n0 0.5", "-0.5 0\n0 0.5", run(Operation.A_toThePowerOf_n, Z, -1));
		assertMatrix("2 4\n0 2", "2 0\n0 -2", run(Operation.sA, Z, 2));
		assertMatrix("2 2\n0 2", "1 0\n0 -1", run(Operation.A_plus_B, Z, real("1 0\n0 1")));
		assertMatrix("0 0\n0 0", "0 0\n0 0", run(Operation.A_minus_B, Z, Z));
		assertMatrix("0 -2\n0 0", "-1 0\n0 1", run(Operation.A_minus_B, real("1 0\n0 1"), Z));
		assertMatrix("1\n1", "0\n0", run(Operation.Ax_b, Z, complex("3\n1", "1\n-1")));
		assertMatrix("1 0\n0 1", "0 0\n0 0", run(Operation.rref, Z));
		assertMatrix("0\n0\n0", "0\n0\n1", run(Operation.crossProduct, complex("0\n0\n0", "1\n0\n0"), real("0\n1\n0")));
	}

	@Test
	public void reshapedAndConjugatedComplexMatrices() {
		vVersion.SetPro(true);
		// transpose keeps the imaginary signs, complex_conjugate negates them, and
		// Hermitian_conjugate does both. absolute works on the real and imaginary parts
		// separately, so 1+i stays 1 and 1 while -1 becomes 1. round takes 1.4-0.6i to 1-i. Real
		// operands joined to Z get zero imaginary parts.
		UserMatrix Z = complex("1 2\n0 1", "1 0\n0 -1");
		assertMatrix("1 0\n2 1", "1 0\n0 -1", run(Operation.transpose, Z));
		assertMatrix("1 2\n0 1", "-1 0\n0 1", run(Operation.complex_conjugate, Z));
		assertMatrix("1 0\n2 1", "-1 0\n0 1", run(Operation.Hermitian_conjugate, Z));
		assertMatrix("1 0 -1\n-1 1 0\n0 -1 1", "0 -1 0\n0 0 -1\n-1 0 0",
				run(Operation.adjugate, complex("1 0 0\n0 1 0\n0 0 1", "0 1 0\n0 0 1\n1 0 0")));
		assertMatrix("1 2\n0 1", "1 0\n0 1", run(Operation.absolute, Z));
		assertMatrix("1 3", "-1 0", run(Operation.round, complex("1.4 2.6", "-0.6 0")));
		assertMatrix("1 2\n0 1", ((ResultMatrix) run(Operation.Re, Z)).getReal());
		assertMatrix("1 0\n0 -1", ((ResultMatrix) run(Operation.Im, Z)).getReal());
		assertMatrix("1 2 5\n0 1 6", "1 0 0\n0 -1 0", run(Operation.uniteRight, Z, real("5\n6")));
		assertMatrix("1 2\n0 1\n5 6", "1 0\n0 -1\n0 0", run(Operation.uniteDown, Z, real("5 6")));
	}

	@Test
	public void decompositionsConditionAndDefinitenessRefuseComplexMatrices() {
		vVersion.SetPro(true);
		UserMatrix Z = complex("2 1\n1 2", "1 0\n0 1");
		assertError(R.string.eUnsupportedComplex_title, run(Operation.decompositionLU, Z));
		assertError(R.string.eMath_NotDefinedForComplexNumber_title, run(Operation.decompositionQR, Z));
		assertError(R.string.eUnsupportedComplex_title, run(Operation.decompositionCholesky, Z));
		assertError(R.string.eUnsupportedComplex_title, run(Operation.decompositionEigen, Z));
		assertError(R.string.eUnsupportedComplex_title, run(Operation.condition, Z));
		assertError(R.string.eUnsupportedComplex_title, run(Operation.positiv_semidefinit, Z));
	}

	@Test
	public void theFreeEditionRefusesComplexMatrices() {
		CalculationResult r = run(Operation.A_plus_B, A, complex("1", "1"));
		assertError(R.string.GoPro_title, r);
		assertTrue(((CalculationException) r).original instanceof vVersion.ProRequiredException);
	}
}
