// Stand-in for the extended JAMA matrix class (Jama.Matrix) that the app calls; the published JAMA
// lacks several of its members. Only the called members are here; the numerical work (LU, QR,
// Cholesky, eigen and singular value decompositions, solving) is handed on to commons-math3.
package Jama;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;

	/** below this a pivot counts as zero in rref */
	private static final double EPSILON = 1e-12;

	private final double[][] A;
	private final int m, n;

	/** an m x n matrix of zeros */
	public Matrix(int m, int n) {
		this.m = m;
		this.n = n;
		A = new double[m][n];
	}

	/** a column vector */
	public Matrix(double[] column) {
		this(column.length, 1);
		for (int i = 0; i < m; i++)
			A[i][0] = column[i];
	}

	private Matrix(double[][] data) {
		this(data.length, data.length == 0 ? 0 : data[0].length);
		for (int i = 0; i < m; i++)
			A[i] = data[i].clone();
	}

	static Matrix from(RealMatrix r) {
		return new Matrix(r.getData());
	}

	RealMatrix toRealMatrix() {
		return new Array2DRowRealMatrix(A, true);
	}

	public static Matrix zero(int m, int n) {
		return new Matrix(m, n);
	}

	private static Matrix identity(int m, int n) {
		Matrix I = new Matrix(m, n);
		for (int i = 0; i < Math.min(m, n); i++)
			I.A[i][i] = 1;
		return I;
	}

	/**
	 * Reads whitespace separated numbers, one row a line, until a blank line or the end.
	 */
	public static Matrix read(BufferedReader input) throws IOException {
		List<double[]> rows = new ArrayList<double[]>();
		String line;
		while ((line = input.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				if (rows.isEmpty())
					continue;
				break;
			}
			String[] tokens = line.split("\\s+");
			if (!rows.isEmpty() && tokens.length != rows.get(0).length)
				throw new IOException("Row " + (rows.size() + 1) + " has " + tokens.length
						+ " entries, expected " + rows.get(0).length);
			double[] row = new double[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				try {
					row[j] = Double.parseDouble(tokens[j]);
				} catch (NumberFormatException e) {
					throw new IOException("not a number: " + tokens[j]);
				}
			}
			rows.add(row);
		}
		if (rows.isEmpty())
			throw new IOException("Unexpected EOF on matrix read.");
		return new Matrix(rows.toArray(new double[rows.size()][]));
	}

	public int getRowDimension() {
		return m;
	}

	public int getColumnDimension() {
		return n;
	}

	public double get(int i, int j) {
		return A[i][j];
	}

	public void set(int i, int j, double s) {
		A[i][j] = s;
	}

	/**
	 * Rows on lines, the entries formatted by nf and separated by separator; aligned pads each
	 * entry to the width of its column.
	 */
	public String toString(NumberFormat nf, boolean aligned, char separator) {
		String[][] cells = new String[m][n];
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				cells[i][j] = nf.format(A[i][j]);
		return format(cells, aligned, separator);
	}

	/** joins the cells row by row; shared with the complex matrix */
	public static String format(String[][] cells, boolean aligned, char separator) {
		int columns = cells.length == 0 ? 0 : cells[0].length;
		int[] width = new int[columns];
		if (aligned)
			for (String[] row : cells)
				for (int j = 0; j < columns; j++)
					width[j] = Math.max(width[j], row[j].length());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			if (i > 0)
				sb.append('\n');
			for (int j = 0; j < columns; j++) {
				if (j > 0)
					sb.append(separator);
				for (int k = cells[i][j].length(); k < width[j]; k++)
					sb.append(' ');
				sb.append(cells[i][j]);
			}
		}
		return sb.toString();
	}

	public Matrix abs() {
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = Math.abs(A[i][j]);
		return X;
	}

	public Matrix round() {
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = Math.rint(A[i][j]);
		return X;
	}

	public Matrix plus(Matrix B) {
		checkSameSize(B);
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = A[i][j] + B.A[i][j];
		return X;
	}

	public Matrix minus(Matrix B) {
		return plus(B.times(-1.0));
	}

	public Matrix times(double s) {
		Matrix X = new Matrix(m, n);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[i][j] = s * A[i][j];
		return X;
	}

	public Matrix times(Matrix B) {
		return from(toRealMatrix().multiply(B.toRealMatrix()));
	}

	/**
	 * A^0 is the identity; a negative power is the power of the inverse.
	 */
	public Matrix toThePowerOf(long power) {
		checkSquare();
		if (power < 0)
			return inverse().toThePowerOf(-power);
		Matrix result = identity(m, m);
		for (long i = 0; i < power; i++)
			result = result.times(this);
		return result;
	}

	/**
	 * The solution of A*X = B; least squares when A has more rows than columns.
	 */
	public Matrix solve(Matrix B) {
		RealMatrix a = toRealMatrix();
		DecompositionSolver solver = m == n
				? new org.apache.commons.math3.linear.LUDecomposition(a).getSolver()
				: new org.apache.commons.math3.linear.QRDecomposition(a).getSolver();
		return from(solver.solve(B.toRealMatrix()));
	}

	public Matrix inverse() {
		return solve(identity(m, m));
	}

	/** a copy that shares no entries with this one */
	public Matrix copy() {
		return new Matrix(A);
	}

	public Matrix transpose() {
		Matrix X = new Matrix(n, m);
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				X.A[j][i] = A[i][j];
		return X;
	}

	/**
	 * This matrix without row i and column j.
	 */
	public Matrix submatrix(int i, int j) {
		if (i < 0 || i >= m || j < 0 || j >= n)
			throw new IllegalArgumentException("no row " + i + " or column " + j);
		Matrix X = new Matrix(m - 1, n - 1);
		for (int r = 0, xr = 0; r < m; r++) {
			if (r == i)
				continue;
			for (int c = 0, xc = 0; c < n; c++) {
				if (c != j)
					X.A[xr][xc++] = A[r][c];
			}
			xr++;
		}
		return X;
	}

	/**
	 * The transposed matrix of cofactors.
	 */
	public Matrix adjugate() {
		checkSquare();
		Matrix X = new Matrix(m, m);
		if (m == 1) {
			X.A[0][0] = 1;
			return X;
		}
		for (int i = 0; i < m; i++)
			for (int j = 0; j < m; j++)
				X.A[j][i] = ((i + j) % 2 == 0 ? 1 : -1) * submatrix(i, j).det();
		return X;
	}

	/**
	 * The reduced row echelon form, by Gauss-Jordan elimination with partial pivoting.
	 */
	public Matrix rref() {
		Matrix X = new Matrix(A);
		double[][] R = X.A;
		int row = 0;
		for (int col = 0; col < n && row < m; col++) {
			int pivot = row;
			for (int i = row + 1; i < m; i++)
				if (Math.abs(R[i][col]) > Math.abs(R[pivot][col]))
					pivot = i;
			if (Math.abs(R[pivot][col]) < EPSILON) {
				for (int i = row; i < m; i++)
					R[i][col] = 0;
				continue;
			}
			double[] swap = R[row];
			R[row] = R[pivot];
			R[pivot] = swap;
			double p = R[row][col];
			for (int j = 0; j < n; j++)
				R[row][j] /= p;
			for (int i = 0; i < m; i++) {
				if (i == row)
					continue;
				double f = R[i][col];
				for (int j = 0; j < n; j++)
					R[i][j] -= f * R[row][j];
			}
			row++;
		}
		return X;
	}

	/** [A B] */
	public Matrix uniteRight(Matrix B) {
		if (B.m != m)
			throw new IllegalArgumentException("row counts differ");
		Matrix X = new Matrix(m, n + B.n);
		for (int i = 0; i < m; i++) {
			System.arraycopy(A[i], 0, X.A[i], 0, n);
			System.arraycopy(B.A[i], 0, X.A[i], n, B.n);
		}
		return X;
	}

	/** A above B */
	public Matrix uniteDown(Matrix B) {
		return transpose().uniteRight(B.transpose()).transpose();
	}

	public boolean isSymmetric() {
		return equals(transpose());
	}

	public double det() {
		return new org.apache.commons.math3.linear.LUDecomposition(toRealMatrix()).getDeterminant();
	}

	public double cond() {
		return new SingularValueDecomposition(toRealMatrix()).getConditionNumber();
	}

	public int rank() {
		return new SingularValueDecomposition(toRealMatrix()).getRank();
	}

	public double norm2() {
		return new SingularValueDecomposition(toRealMatrix()).getNorm();
	}

	public double trace() {
		double t = 0;
		for (int i = 0; i < Math.min(m, n); i++)
			t += A[i][i];
		return t;
	}

	/** maximum column sum */
	public double norm1() {
		return transpose().normInf();
	}

	/** maximum row sum */
	public double normInf() {
		double max = 0;
		for (double[] row : A) {
			double sum = 0;
			for (double v : row)
				sum += Math.abs(v);
			max = Math.max(max, sum);
		}
		return max;
	}

	public LUDecomposition lu() {
		return new LUDecomposition(this);
	}

	public QRDecomposition qr() {
		return new QRDecomposition(this);
	}

	public CholeskyDecomposition chol() {
		return new CholeskyDecomposition(this);
	}

	public EigenvalueDecomposition eig() {
		return new EigenvalueDecomposition(this);
	}

	private void checkSameSize(Matrix B) {
		if (B.m != m || B.n != n)
			throw new IllegalArgumentException("Matrix dimensions must agree.");
	}

	private void checkSquare() {
		if (m != n)
			throw new IllegalArgumentException("Matrix must be square.");
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Matrix))
			return false;
		Matrix B = (Matrix) obj;
		if (m != B.m || n != B.n)
			return false;
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				if (A[i][j] != B.A[i][j])
					return false;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(A);
	}
}
