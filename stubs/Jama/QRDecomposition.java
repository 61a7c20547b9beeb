// Stand-in for JAMA's QR decomposition (Jama.QRDecomposition): only the members the app calls,
// computed by commons-math3 (A = QR, H holding the Householder vectors).
package Jama;

public class QRDecomposition {
	private final org.apache.commons.math3.linear.QRDecomposition qr;

	public QRDecomposition(Matrix A) {
		qr = new org.apache.commons.math3.linear.QRDecomposition(A.toRealMatrix());
	}

	public Matrix getQ() {
		// m x m, not JAMA's m x n.
		return Matrix.from(qr.getQ());
	}

	public Matrix getR() {
		return Matrix.from(qr.getR());
	}

	public Matrix getH() {
		return Matrix.from(qr.getH());
	}
}
