// Stand-in for JAMA's LU decomposition (Jama.LUDecomposition): only the members the app calls,
// computed by commons-math3 (PA = LU).
package Jama;

public class LUDecomposition {
	private final org.apache.commons.math3.linear.LUDecomposition lu;

	public LUDecomposition(Matrix A) {
		// Non-square throws here, unlike JAMA.
		lu = new org.apache.commons.math3.linear.LUDecomposition(A.toRealMatrix());
	}

	public Matrix getL() {
		return Matrix.from(lu.getL());
	}

	public Matrix getU() {
		return Matrix.from(lu.getU());
	}

	public Matrix getP() {
		return Matrix.from(lu.getP());
	}
}
