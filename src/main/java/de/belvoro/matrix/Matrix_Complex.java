package de.belvoro.matrix;

import Jama.Matrix;

import de.belvoro.algebra.Complex;

import java.text.NumberFormat;

/**
 * A matrix with complex entries. Products, powers, row reduction and determinants are computed on
 * the complex entries; solving, rank and the 2-norm use the real form [[Re, -Im], [Im, Re]],
 * which represents the same linear map on twice as many real coordinates.
 */
public class Matrix_Complex {
	/** below this a pivot counts as zero */
	private static final double EPSILON = 1e-12;

	private final Complex[][] A;
	/**
	 * m rows and n columns, fixed at construction.
	 */
	private final int m, n;

	private Matrix_Complex(int m, int n) {
		this.m = m;
		this.n = n;
		A = new Complex[m][n];
		// Every entry starts at zero, so identity and times can fill in or add onto them.
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				A[i][j] = Complex.ZERO;
	}

	public Matrix_Complex(Matrix real, Matrix imag) {
		this(real.getRowDimension(), real.getColumnDimension());
		// The real part decides m and n; the imaginary part must have the same shape.
		if (imag.getRowDimension() != m || imag.getColumnDimension() != n)
			throw new IllegalArgumentException("Re(M) mxn != Im(M) mxn");
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				A[i][j] = new Complex(real.get(i, j), imag.get(i, j));
	}

	/** a column vector */
	public Matrix_Complex(Complex[] column) {
		this(column.length, 1);
		// The array's elements are stored as they are; the array itself is not kept.
		for (int i = 0; i < m; i++)
			A[i][0] = column[i];
	}

	private static Matrix_Complex identity(int size) {
		Matrix_Complex I = new Matrix_Complex(size, size);
		for (int i = 0; i < size; i++)
			I.A[i][i] = Complex.ONE;
		return I;
	}

	public Matrix getReal() {
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.set(i, j, A[i][j].real);
		return X;
	}

	public Matrix getImag() {
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.set(i, j, A[i][j].imaginary);
		return X;
	}

	public String toString(NumberFormat nf, boolean aligned, char separator) {
		String[][] cells = new String[m][n];
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				cells[i][j] = A[i][j].toString(nf, false);
		return Matrix.format(cells, aligned, separator);
	}

	public Matrix_Complex times(Matrix_Complex B) {
		if (n != B.m)
			throw new IllegalArgumentException("Matrix inner dimensions must agree.");
		Matrix_Complex X = new Matrix_Complex(m, B.n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < B.n; j++)
				for (int k = 0; k < n; k++)
					X.A[i][j] = X.A[i][j].plus(A[i][k].times(B.A[k][j]));
		return X;
	}

	public Matrix_Complex minus(Matrix_Complex B) {
		if (m != B.m || n != B.n)
			throw new IllegalArgumentException("Matrix dimensions must agree.");
		Matrix_Complex X = new Matrix_Complex(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = A[i][j].minus(B.A[i][j]);
		return X;
	}

	/**
	 * A^0 is the identity; a negative power is the power of the inverse.
	 */
	public Matrix_Complex toThePowerOf(long power) {
		checkSquare();
		// A negative power inverts first, so it needs an invertible matrix.
		if (power < 0)
			return inverse().toThePowerOf(-power);
		Matrix_Complex result = identity(m);
		// One multiplication per step, linear in power: power 3 gives I·A·A·A, and power 0 leaves
		// the identity.
		for (long i = 0; i < power; i++)
			result = result.times(this);
		return result;
	}

	/** the real form [[Re, -Im], [Im, Re]] */
	private Matrix realForm() {
		Matrix re = getReal(), im = getImag();
		// A 2×2 complex matrix becomes a 4×4 real one. (a+bi)(u+iv) = (au-bv) + (bu+av)i, which is
		// the row [a, -b] and the row [b, a] applied to [u; v].
		return re.uniteRight(im.times(-1.0)).uniteDown(im.uniteRight(re));
	}

	/**
	 * The solution X of A*X = B (least squares when A has more rows than columns).
	 */
	public Matrix_Complex solve(Matrix_Complex B) {
		// B is stacked as [Re; Im] to match the real form; x has 2n rows, with the real parts on
		// top and the imaginary parts below.
		Matrix x = realForm().solve(B.getReal().uniteDown(B.getImag()));
		Matrix_Complex X = new Matrix_Complex(n, B.n);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < B.n; j++)
				X.A[i][j] = new Complex(x.get(i, j), x.get(i + n, j));
		return X;
	}

	public Matrix_Complex inverse() {
		// The solution of A*X = I, m columns wide.
		return solve(identity(m));
	}

	/**
	 * The reduced row echelon form, by Gauss-Jordan elimination with partial pivoting.
	 */
	public Matrix_Complex rref() {
		// Works on a copy, so this matrix stays unchanged.
		Matrix_Complex X = copy();
		Complex[][] R = X.A;
		int row = 0;
		// row counts the pivots found so far, and it can stop short of m when the columns run out.
		for (int col = 0; col < n && row < m; col++) {
			int pivot = row;
			// Partial pivoting: the entry of largest modulus at or below row becomes the pivot,
			// which keeps the division error small.
			for (int i = row + 1; i < m; i++)
				if (R[i][col].abs() > R[pivot][col].abs())
					pivot = i;
			// A column without a usable pivot is zeroed from row down, so rounding residue does
			// not show; row stays for the next column.
			if (R[pivot][col].abs() < EPSILON) {
				for (int i = row; i < m; i++)
					R[i][col] = Complex.ZERO;
				continue;
			}
			// Swaps the row references, not the entries.
			Complex[] swap = R[row];
			R[row] = R[pivot];
			R[pivot] = swap;
			// p is saved first because R[row][col] itself changes inside the next loop.
			Complex p = R[row][col];
			for (int j = 0; j < n; j++)
				R[row][j] = R[row][j].dividedBy(p);
			// Clears the column both above and below the pivot, which gives the reduced form
			// rather than a plain echelon form.
			for (int i = 0; i < m; i++) {
				if (i == row)
					continue;
				// f is read before the row changes, since R[i][col] becomes zero in the inner
				// loop.
				Complex f = R[i][col];
				for (int j = 0; j < n; j++)
					R[i][j] = R[i][j].minus(f.times(R[row][j]));
			}
			row++;
		}
		return X;
	}

	public Matrix_Complex conjugate() {
		Matrix_Complex X = new Matrix_Complex(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = A[i][j].conjugate();
		return X;
	}

	public Matrix_Complex transpose() {
		Matrix_Complex X = new Matrix_Complex(n, m);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[j][i] = A[i][j];
		return X;
	}

	/**
	 * The product of the pivots of Gaussian elimination, its sign flipped by each row swap.
	 */
	public Complex det() {
		checkSquare();
		// copy clones each row, so the swaps and writes below leave this matrix untouched.
		Complex[][] R = copy().A;
		Complex det = Complex.ONE;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int i = col + 1; i < n; i++)
				if (R[i][col].abs() > R[pivot][col].abs())
					pivot = i;
			// A column without a pivot means the matrix is singular within EPSILON, so the
			// determinant is zero.
			if (R[pivot][col].abs() < EPSILON)
				return Complex.ZERO;
			if (pivot != col) {
				Complex[] swap = R[col];
				R[col] = R[pivot];
				R[pivot] = swap;
				// Each row swap flips the sign: [[0,1],[1,0]] needs one swap to become the
				// identity, so its det is -1.
				det = det.uminus();
			}
			// Multiplied in before the rows below are eliminated; elimination does not change the
			// pivot row.
			det = det.times(R[col][col]);
			for (int i = col + 1; i < n; i++) {
				Complex f = R[i][col].dividedBy(R[col][col]);
				// Starts at col because the entries left of it are already zero.
				for (int j = col; j < n; j++)
					R[i][j] = R[i][j].minus(f.times(R[col][j]));
			}
		}
		return det;
	}

	/** the transposed cofactors, det(A without row i and column j) with sign (-1)^(i+j) */
	public Matrix_Complex adjugate() {
		checkSquare();
		// Starting from the identity gives the 1×1 adjugate [1] without entering the loop.
		Matrix_Complex X = identity(m);
		Matrix re = getReal(), im = getImag();
		if (m > 1)
			for (int i = 0; i < m; i++)
				for (int j = 0; j < m; j++)
					X.A[j][i] = new Matrix_Complex(re.submatrix(i, j), im.submatrix(i, j))
							.det().times((i + j) % 2 == 0 ? 1 : -1);
		return X;
	}

	/** the real form has twice the rank */
	public int rank() {
		// The real form doubles every rank: a rank-1 complex 2×2 becomes a rank-2 real 4×4.
		return realForm().rank() / 2;
	}

	/** maximum column sum of the absolute values */
	public double norm1() {
		// The column sums of A are the row sums of its transpose.
		return transpose().normInf();
	}

	/** the real form has the same singular values, each twice */
	public double norm2() {
		return realForm().norm2();
	}

	/** maximum row sum of the absolute values */
	public double normInf() {
		// Starts at 0, so a matrix with no rows gives 0.
		double max = 0;
		for (Complex[] row : A) {
			double sum = 0;
			for (Complex c : row)
				sum += c.abs();
			max = Math.max(max, sum);
		}
		return max;
	}

	private Matrix_Complex copy() {
		Matrix_Complex X = new Matrix_Complex(m, n);
		for (int i = 0; i < m; i++)
			X.A[i] = A[i].clone();
		return X;
	}

	private void checkSquare() {
		if (m != n)
			throw new IllegalArgumentException("Matrix must be square.");
	}
}
