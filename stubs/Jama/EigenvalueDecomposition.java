// Stand-in for JAMA's eigenvalue decomposition (Jama.EigenvalueDecomposition): only the members
// the app calls, computed by commons-math3 (A*V = V*D, complex eigenvalues as 2x2 blocks of D).
package Jama;

import org.apache.commons.math3.linear.EigenDecomposition;

public class EigenvalueDecomposition {
	private final EigenDecomposition eig;

	public EigenvalueDecomposition(Matrix A) {
		// May throw on non-convergence, unlike JAMA.
		eig = new EigenDecomposition(A.toRealMatrix());
	}

	public Matrix getD() {
		return Matrix.from(eig.getD());
	}

	public Matrix getV() {
		return Matrix.from(eig.getV());
	}

	public double[] getRealEigenvalues() {
		return eig.getRealEigenvalues();
	}

	public double[] getImagEigenvalues() {
		return eig.getImagEigenvalues();
	}
}
