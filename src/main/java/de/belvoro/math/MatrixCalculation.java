/*
 * Describes one matrix operation to perform: an id, the chosen Operation, one or two UserMatrix
 * operands, and optional scalar factors and integer powers, all fixed at construction. The shorter
 * constructors set B to null and the scalars and powers to 1. Operation also supplies display
 * labels, some with HTML tags, and CalculationListener defines callbacks for progress and for the
 * finished CalculationResult.
 */
package de.belvoro.math;

import java.io.Serializable;

public class MatrixCalculation {
	public enum ComputerSet {
		N, Z, Q;
	}

	public enum Operation implements Serializable {
		absolute, round, eigenvalue, invert, transpose, rref, adjugate, determinant, min_path_length, positiv_semidefinit, isSymmetric, condition, rank, trace, norm1, norm2, normInfinity, A_toThePowerOf_n, sA, A_plus_B, A_minus_B, AB, Ax_b, crossProduct, decompositionLU, decompositionCholesky, decompositionQR, decompositionEigen, complex_conjugate, Hermitian_conjugate, Re, Im, merge, uniteRight, uniteDown, submatrix;
		/**
		 * Filled by the static block below, which runs after all constants exist; entry i holds
		 * the display label from toString of the constant with ordinal i, e.g. "A<sup>-1</sup>"
		 * for invert rather than the constant's name.
		 */
		public static final String[] OPERATION_NAMES = new String[values().length];
		static {
			for (int i = 0; i < values().length; i++)
				OPERATION_NAMES[i] = values()[i] + "";
		}

		@Override
		public String toString() {
			String s;
			// Constants whose case calls super.toString(), and constants with no case at all such
			// as sA, show their declared name.
			switch (this) {
			case absolute:
				s = "abs(A)";
				break;
			case round:
				s = "round(A)";
				break;
			case eigenvalue:
				s = super.toString();
				break;
			case invert:
				s = "A<sup>-1</sup>";
				break;
			case transpose:
				s = "A<sup>T</sup>";
				break;
			case rref:
				s = "rref(A)";
				break;
			case adjugate:
				s = "adj(A)";
				break;
			case determinant:
				s = super.toString();
				break;
			case min_path_length:
				s = "min x: a<sub>ij</sub><sup>x</sup> > 0";
				break;
			case positiv_semidefinit:
				s = "pos semidef";
				break;
			case isSymmetric:
				s = "symmetric";
				break;
			case condition:
				s = super.toString();
				break;
			case rank:
				s = super.toString();
				break;
			case trace:
				s = super.toString();
				break;
			case norm1:
				s = "1 norm";
				break;
			case norm2:
				s = "2 norm";
				break;
			case normInfinity:
				s = "\u221e norm";
				break;
			case A_toThePowerOf_n:
				s = "A<sup>n</sup>";
				break;
			case A_plus_B:
				s = "+";
				break;
			case A_minus_B:
				s = "-";
				break;
			case AB:
				s = "*";
				break;
			case Ax_b:
				s = "x=";
				break;
			case crossProduct:
				s = "AxB";
				break;
			case decompositionLU:
				s = "LU";
				break;
			case decompositionCholesky:
				s = "Cholesky";
				break;
			case decompositionQR:
				s = "QR";
				break;
			case decompositionEigen:
				s = super.toString();
				break;
			case complex_conjugate:
				s = "complex conjugate";
				break;
			case Hermitian_conjugate:
				s = "Hermitian conjugate";
				break;
			case Re:
				s = "Re(A)";
				break;
			case Im:
				s = "Im(A)";
				break;
			case merge:
				s = "A, B in R: A + Bi";
				break;
			case uniteRight:
				s = "[A B]";
				break;
			case uniteDown:
				s = "[A]\n[B]";
				break;
			case submatrix:
				s = "A<sub>ixj</sub>";
				break;
			default:
				s = super.toString();
			}
			return s;
		}
	}

	/**
	 * The result parameter is typed as CalculationResult, so a CalculationException can be
	 * delivered here as well as a value.
	 */
	public interface CalculationListener {
		public void onCalculationProgress(int progress);

		public void onCalculationResult(CalculationResult r);
	}

	public final long calculationID;
	public final UserMatrix A, B;
	public final Operation operation;
	/**
	 * Scale factors for A and B; they stay 1 unless the six- or eight-argument constructor is
	 * used.
	 */
	public final double scalarA, scalarB;
	/**
	 * Integer powers for A and B; they stay 1 unless the eight-argument constructor sets them.
	 */
	public final int Apower, Bpower;

	public MatrixCalculation(long calculationID, Operation operation, UserMatrix A) {
		this.calculationID = calculationID;
		this.A = A;
		this.B = null;
		this.operation = operation;
		this.scalarA = 1;
		this.scalarB = 1;
		this.Apower = 1;
		this.Bpower = 1;
	}

	public MatrixCalculation(long calculationID, Operation operation, UserMatrix A, UserMatrix B) {
		this.calculationID = calculationID;
		this.A = A;
		this.B = B;
		this.operation = operation;
		this.scalarA = 1;
		this.scalarB = 1;
		this.Apower = 1;
		this.Bpower = 1;
	}

	public MatrixCalculation(long calculationID, Operation operation, UserMatrix A, UserMatrix B,
			double scalarA, double scalarB) {
		this.calculationID = calculationID;
		this.A = A;
		this.B = B;
		this.operation = operation;
		this.scalarA = scalarA;
		this.scalarB = scalarB;
		this.Apower = 1;
		this.Bpower = 1;
	}

	public MatrixCalculation(long calculationID, Operation operation, UserMatrix A, UserMatrix B,
			double scalarA, double scalarB, int Apower, int Bpower) {
		this.calculationID = calculationID;
		this.A = A;
		this.B = B;
		this.operation = operation;
		this.scalarA = scalarA;
		this.scalarB = scalarB;
		this.Apower = Apower;
		this.Bpower = Bpower;
	}

	@Override
	public String toString() {
		// Without A or an operation this falls back to Object's toString; otherwise it joins the
		// simple names with the operation label, e.g. operands whose getNameSimple returns A and B
		// with A_plus_B give "A + B", and A alone with transpose gives "A A<sup>T</sup>".
		if (A == null || operation == null)
			return super.toString();
		else if (B != null)
			return A.getNameSimple() + " " + operation.toString() + " " + B.getNameSimple();
		else
			return A.getNameSimple() + " " + operation.toString();
	}
}
