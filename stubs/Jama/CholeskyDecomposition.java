// Stand-in for JAMA's Cholesky decomposition (Jama.CholeskyDecomposition): only the members the
// app calls, computed by commons-math3. As in JAMA it does not throw: isSPD tells whether the
// matrix was symmetric positive definite and L (A = L*L^T) is usable.
package Jama;

import org.apache.commons.math3.exception.MathIllegalArgumentException;

public class CholeskyDecomposition {
	private final Matrix L;

	public CholeskyDecomposition(Matrix A) {
		Matrix l;
		try {
			l = Matrix.from(new org.apache.commons.math3.linear.CholeskyDecomposition(A.toRealMatrix()).getL());
		} catch (MathIllegalArgumentException e) {
			// getL is then null, unlike JAMA's.
			l = null;
		}
		L = l;
	}

	public boolean isSPD() {
		return L != null;
	}

	/** null when the matrix is not symmetric positive definite */
	public Matrix getL() {
		return L;
	}
}
