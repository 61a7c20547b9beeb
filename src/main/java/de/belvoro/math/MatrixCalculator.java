/*
 * Runs a batch of MatrixCalculation requests on a worker thread and sends each one through
 * Compute, which picks a helper by operation and returns each failure it handles as a
 * CalculationException result. Results are gathered into a ResultList, or a ResultCanceled marker
 * replaces them if the task was cancelled. Progress goes out on a 0 to 9999 scale after each
 * request, and the UI-thread callbacks forward progress and the final result to each registered
 * listener. Real input goes through Matrix methods on getReal and getImag, and complex input goes
 * through getComplex or through its real and imaginary parts separately. The free version refuses
 * complex input before any helper runs.
 */
package de.belvoro.math;

import Jama.CholeskyDecomposition;
import Jama.EigenvalueDecomposition;
import Jama.LUDecomposition;
import Jama.Matrix;
import Jama.QRDecomposition;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import de.belvoro.algebra.Complex;
import de.belvoro.algebra.Complex.ExceptionComplexNotSupported;
import de.belvoro.algebra.Complex.ExceptionMath_NotDefinedForComplexNumbers;
import de.belvoro.extensions.vException;
import de.belvoro.extensions.vVersion;
import de.belvoro.math.CalculationResult.CalculationException;
import de.belvoro.math.CalculationResult.ResultList;
import de.belvoro.math.CalculationResult.ResultMatrix;
import de.belvoro.math.MatrixCalculation.CalculationListener;
import de.belvoro.matrix.Matrix_Complex;

import java.util.ArrayList;

/**
 * Runs matrix calculations in the background and notifies its listeners
 * of progress and results. Failed calculations are returned as
 * CalculationException results instead of being thrown.
 */
public class MatrixCalculator extends AsyncTask<MatrixCalculation, Integer, CalculationResult> {
	
	/**
	 * Used here only to look up localized titles and messages for error results through getString.
	 */
	private Activity cxt;
	private static final String DEBUG_TAG = "MatrixCalculator";
	
	/**
	 * Iterated on the UI thread by onProgressUpdate and onPostExecute; the constructor puts the
	 * first listener in, so the list never starts empty.
	 */
	private ArrayList<CalculationListener> listeners = new ArrayList<CalculationListener>();
	
	
	public MatrixCalculator(Activity parent, CalculationListener listener) {
		this.cxt = parent;
		this.listeners.add(listener);
	}
	
	

	/**
	 * Runs on the worker thread and handles the requests strictly in array order, one Compute call
	 * each, so the list holds the results in the order the requests were given.
	 */
	@Override
	protected CalculationResult doInBackground(MatrixCalculation... calculations) {
		
		// With no request there is no first ID to borrow, so the error result gets ID -1 and a
		// fresh NullPointerException as its cause.
		if (calculations == null || calculations.length == 0) {
			return new CalculationResult.CalculationException(
					-1L, 
					cxt.getString(R.string.eNoCalculation_title), 
					cxt.getString(R.string.eNoCalculation_message), 
					new NullPointerException());
		}
		
		// else
		Log.i(DEBUG_TAG, "Start calculation with " + calculations.length + " operations in ToDo List");
		// Progress starts at 0 before the first request is computed.
		publishProgress(0);
		
		// The list takes the first request's ID, so a multi-result batch is identified by that ID
		// alone.
		CalculationResult.ResultList results = new CalculationResult.ResultList(calculations[0].calculationID);
		
		int i;
		for (i=0; i<calculations.length; i++) {
			Log.v(	  DEBUG_TAG, 
					  "Calculate ID " + calculations[i].calculationID + ": " 
					+ calculations[i].operation.toString());
			// Failures that Compute handles come back as CalculationException entries rather than
			// exceptions, so one bad request does not stop the later ones.
			results.add(Compute(calculations[i]));
			
			// Cancellation is only looked at between requests; a request that is already running
			// finishes first.
			if (this.isCancelled()) {
				// leave the calculations; the canceled result is returned below
				break;
			}
			// else provide normal publishing
			else {
				// Integer division on the index of the request just finished, scaled to 9999; with
				// 4 requests the values are 0, 2499, 4999 and 7499, so the loop itself never
				// reports the top of the scale.
				publishProgress(Math.round(i * 9999 / calculations.length));
			}
		}
		
		// if nothing was canceled, everything is all right
		
		// only return the list from position 1 as non-list, if it is only one result
		if (this.isCancelled()) {
			// Results already computed are dropped; listeners only get the canceled marker
			// carrying the first request's ID.
			return new CalculationResult.ResultCanceled(calculations[0].calculationID);
		}
		else {
			// A batch of one returns its result unwrapped, so callers receive either a single
			// result or a ResultList depending on batch size.
			return (results.size() == 1) ? results.get(0) : results;
		}
	}

	
	/**
	 * Helpers report failure by throwing CalculationException, which is itself a
	 * CalculationResult, so the catch blocks below can hand the thrown object or a newly built one
	 * back as the result.
	 */
	protected CalculationResult Compute(MatrixCalculation c) {
		
		Exception e;
		CalculationResult result = null;
		// The null check on B lets one-argument operations, which leave B null, pass this test; a
		// complex A or a complex B present gives a ProRequiredException result without any
		// calculation.
		if (vVersion.IsFree() 							// free version
				&& (c.A.IsComplex()						// one argument is complex
				|| (c.B != null && c.B.IsComplex())) ) {	// in case of two arguments, the second may not be null
				// Exception: GO PRO!
				// Version required: PRO
				e = new vVersion.ProRequiredException();
				result = new CalculationResult.CalculationException(c.calculationID, 
					cxt.getString(R.string.GoPro_title), cxt.getString(R.string.GoPro_complex_message), e);
		}
		// else try to calculate:
		else {
		    try {
				switch (c.operation) {
				case norm1:
					result = Compute_Norm1(c.calculationID, c.A);
					break;
				case norm2:
					result = Compute_Norm2(c.calculationID, c.A);
					break;
				case normInfinity:
					result = Compute_NormInfinity(c.calculationID, c.A);
					break;
				case A_toThePowerOf_n:
					// scalarA serves as the exponent here; the helper rounds it to a whole number.
					result = Compute_A_toThePowerOf_n(c.calculationID, c.A, c.scalarA);
					break;
				case rank:
					result = Compute_rank(c.calculationID, c.A);
					break;
				case trace:
					result = Compute_trace(c.calculationID, c.A);
					break;
				case condition:
					result = Compute_condition(c.calculationID, c.A);
					break;
				case determinant:
					result = Compute_determinant(c.calculationID, c.A);
					break;
				case isSymmetric:
					result = ComputeSymmetric(c.calculationID, c.A);
					break;
				case positiv_semidefinit:
					result = ComputePositiveSemidefinite(c.calculationID, c.A);
					break;
				case sA:
					// scalarA is the factor that every entry is multiplied by.
					result = Compute_sA(c.calculationID, c.A, c.scalarA);
					break;
				case A_plus_B:
					result = ComputeA_plus_B(c.calculationID, c.A, c.B);
					break;
				case A_minus_B:
					result = ComputeA_minus_B(c.calculationID, c.A, c.B);
					break;
				case Ax_b:
					// B is taken as the right-hand side b of the system.
					result = ComputeAx_b(c.calculationID, c.A, c.B);
					break;
				case crossProduct:
					result = Compute_crossProduct(c.calculationID, c.A, c.B);
					break;
				case AB:
					result = ComputeAB(c.calculationID, c.A, c.B);
					break;
				case invert:
					result = ComputeA_inverse(c.calculationID, c.A);
					break;
				case adjugate:
					result = ComputeA_adjugate(c.calculationID, c.A);
					break;
				case rref:
					result = ComputeA_rref(c.calculationID, c.A);
					break;
				case transpose:
					result = ComputeA_transpose(c.calculationID, c.A);
					break;
				case submatrix:
					// B carries the 1-based row and column coordinates as a 2x1 matrix.
					result = ComputeA_submatrix(c.calculationID, c.A, c.B);
					break;
				case round:
					result = Compute_round_A(c.calculationID, c.A);
					break;
				case absolute:
					result = Compute_Abs_A(c.calculationID, c.A);
					break;
				case Re:
					result = ComputeA_realPart(c.calculationID, c.A);
					break;
				case Im:
					result = ComputeA_imagPart(c.calculationID, c.A);
					break;
				case merge:
					// B's real part becomes the imaginary part of the result.
					result = Compute_A_plus_Bi(c.calculationID, c.A, c.B);
					break;
				case complex_conjugate:
					result = ComputeA_complexconjugate(c.calculationID, c.A);
					break;
				case Hermitian_conjugate:
					result = ComputeA_HermitianConjugate(c.calculationID, c.A);
					break;
				case uniteRight:
					result = ComputeA_uniteRight_B(c.calculationID, c.A, c.B);
					break;
				case uniteDown:
					result = ComputeA_uniteDown_B(c.calculationID, c.A, c.B);
					break;
				
				
				///////////////////
				// DECOMPOSITIONS!
				
				case decompositionLU:
					// Decomposition cases put a ResultList into result, which doInBackground then
					// adds as one entry of its own list.
					result = ComputeLU(c.calculationID, c.A);
					break;
				case decompositionCholesky:
					result = ComputeCholesky(c.calculationID, c.A);
					break;
				case decompositionQR:
					result = ComputeQR(c.calculationID, c.A);
					break;
				case decompositionEigen:
					result = ComputeEigenvalueDecomp(c.calculationID, c.A);
					break;
				
				////////////
				// EIGEN-stuff
				case eigenvalue:
					// the eigenvalues, one column of real and imaginary parts, are the last entry of
					// the eigen decomposition
					result = ComputeEigenvalueDecomp(c.calculationID, c.A).get(2);
					break;
				default:
					Log.w(DEBUG_TAG, "[DEFAULT CASE] for calculation " + c.operation.toString());
					// An unknown operation gets an error result with no cause exception.
					e = null;
					result = new CalculationResult.CalculationException(c.calculationID, 
							cxt.getString(R.string.eUnsupportedOperation_title), 
							cxt.getString(R.string.eUnsupportedOperation_message),
							e);
					break;
				}
				
			} catch (CalculationException cE) {
				// This was thrown and should not crash -> handle softly!
				vException.OnQuietException(DEBUG_TAG, cE.original);
				// The wrapped cause goes to vException.OnQuietException, and then the exception
				// object itself serves as the result.
				result = cE;
			} catch (StackOverflowError stackOverflow) {
				// StackOverflowError is an Error, not an Exception, so the helpers' catch blocks
				// do not turn it into a result; it is turned into one here.
				Log.w(DEBUG_TAG, "StackOverflow in Calculator @operation: " + c.toString());
				result = new CalculationResult.CalculationException(c.calculationID, 
						cxt.getString(R.string.eStackOverflow_title), 
						cxt.getString(R.string.eStackOverflow_message),
						stackOverflow);
			} catch (ExceptionComplexNotSupported eCNS) {
			    // Thrown by the LU, Cholesky, eigen, condition and positive-semidefinite helpers
			    // before their try blocks, so it arrives here unwrapped.
			    result = new CalculationResult.CalculationException(c.calculationID, 
                        cxt.getString(R.string.eUnsupportedComplex_title), 
                        cxt.getString(R.string.eUnsupportedComplex_message),
                        eCNS);
            } catch (ExceptionMath_NotDefinedForComplexNumbers nC) {
			    // Only ComputeQR throws this one, again before its try block.
			    result = new CalculationResult.CalculationException(c.calculationID, 
                        cxt.getString(R.string.eMath_NotDefinedForComplexNumber_title), 
                        cxt.getString(R.string.eMath_NotDefinedForComplexNumber_message),
                        nC);
			}
		}
		
		// This is null only when a helper returned null, as Compute_Abs_A and Compute_round_A do
		// after an InvalidMatrixException.
		return result;
		
	}

	
	
	
	
	
	/**
	 * adds a CalculationListener to notify him of results and progress.
	 * @param listener
	 */
	public void addListener(CalculationListener listener) {
		// Appended without a duplicate check, so a listener added twice is notified twice.
		listeners.add(listener);
	}
	
	/**
	 * removes a CalculationListener.
	 * @param listener
	 */
	public void removeListener(CalculationListener listener) {
		// ArrayList.remove drops only the first matching entry.
		listeners.remove(listener);
	}
	
	/**
	 * Runs on the UI thread; only the first value is forwarded because doInBackground publishes
	 * one value per call.
	 */
	@Override
    protected void onProgressUpdate(Integer... progress) {
		for (CalculationListener l: listeners) {
			l.onCalculationProgress(progress[0]);
		}
    }

    /**
     * Runs on the UI thread with the value doInBackground returned, and every listener receives
     * the same result object.
     */
    @Override
    protected void onPostExecute(CalculationResult result) {
    	for (CalculationListener l: listeners) {
			l.onCalculationResult(result);
		}
    }

    /**
     * A cancelled task ends here instead of in onPostExecute; its listeners get the canceled
     * marker all the same.
     */
    @Override
    protected void onCancelled(CalculationResult result) {
    	onPostExecute(result);
    }
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	

////////////////////////////////
////////////////////////////////
// Calculator Stuff
////////////////////////////////
////////////////////////////////

	
	
    /**
     * just a little helper-method to calculate the absolute Value each member. 
     * @param A
     * @return
     */
    protected CalculationResult.ResultMatrix Compute_Abs_A(long ID, UserMatrix A) throws CalculationException {
    	// Each part is made absolute separately, entry by entry, so an entry -1-2i becomes 1+2i
    	// rather than its modulus.
    	CalculationResult.ResultMatrix result = null;
    	String name = "abs(" + A.getNameWithTags() + ")";
    	if (A.IsComplex()) {
    		try {
				result = new CalculationResult.ResultMatrix(name, A.getReal().abs(), A.getImag().abs(), ID);
			} catch (InvalidMatrixException e) {
				// The stack trace is printed and null is returned, and Compute passes that null on
				// as the result.
				e.printStackTrace();
				result = null;
			}
    	}
    	else {
    		result = new CalculationResult.ResultMatrix(
    				name,
    				A.getReal().abs(),
    				ID);
    	}
    	return result;
    }
	
    /**
     * just a little helper-method to round each member. 
     * @param A
     * @return
     */
    protected CalculationResult.ResultMatrix Compute_round_A(long ID, UserMatrix A) throws CalculationException {
    	CalculationResult.ResultMatrix result = null;
    	String name = "round(" + A.getNameWithTags() + ")";
    	if (A.IsComplex()) {
    		try {
				// The real and imaginary parts are rounded independently by Matrix.round.
				result = new CalculationResult.ResultMatrix(name, A.getReal().round(), A.getImag().round(), ID);
			} catch (InvalidMatrixException e) {
				e.printStackTrace();
				result = null;
			}
    	}
    	else {
    		result = new CalculationResult.ResultMatrix(
    				name,
    				A.getReal().round(),
    				ID);
    	}
    	return result;
    }
	
    /**
     * A+B
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_plus_B(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
    	
    	try {
	    	// The display name joins the tagged names, for example A+B.
	    	String name = A.getNameWithTags() + "+" + B.getNameWithTags();
	    	
	    	// if any is complex -> complex result
	    	if (A.IsComplex() && B.IsComplex()) {
	    		// Both complex: the real parts are added, and so are the imaginary parts.
	    		return new CalculationResult.ResultMatrix(name, A.getReal().plus(B.getReal()), A.getImag().plus(B.getImag()), ID);
	    	}
	    	else {
	    		if (A.IsComplex()) {
	    			// B is real, so its imaginary part counts as zero and A's imaginary part is
	    			// the result's.
	    			return new CalculationResult.ResultMatrix(name, A.getReal().plus(B.getReal()), A.getImag(), ID);
	    		}
	    		else if (B.IsComplex()) {
	    			// A is real, so B's imaginary part passes through unchanged.
	    			return new CalculationResult.ResultMatrix(name, A.getReal().plus(B.getReal()), B.getImag(), ID);
	    		}
	    		else {
	    			return new CalculationResult.ResultMatrix(name, A.getReal().plus(B.getReal()), ID);
	    		}
	    	}
    	}
    	catch (Exception e) {
    		// Any failure, such as the dimension mismatch Matrix.plus rejects, becomes a
    		// CalculationException with the original exception as its cause.
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_plus_B_title), 
    				cxt.getString(R.string.eInvalid_A_plus_B_message), 
    				e);
    	}
    }
    
    /**
     * A-B
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_minus_B(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
    	
    	try {
	    	String name = A.getNameWithTags() + "-" + B.getNameWithTags();
	    	
	    	// if any is complex -> complex result
	    	if (A.IsComplex() && B.IsComplex()) {
	    		return new CalculationResult.ResultMatrix(name, A.getReal().minus(B.getReal()), A.getImag().minus(B.getImag()), ID);
	    	}
	    	else {
	    		if (A.IsComplex()) {
	    			return new CalculationResult.ResultMatrix(name, A.getReal().minus(B.getReal()), A.getImag(), ID);
	    		}
	    		else if (B.IsComplex()) {
	    			// With only B complex, the imaginary part is 0 minus B's, hence the factor -1;
	    			// A=1 and B=2+3i give -1-3i.
	    			return new CalculationResult.ResultMatrix(name, A.getReal().minus(B.getReal()), B.getImag().times(-1.0), ID);
	    		}
	    		else {
	    			return new CalculationResult.ResultMatrix(name, A.getReal().minus(B.getReal()), ID);
	    		}
	    	}
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_minus_B_title), 
    				cxt.getString(R.string.eInvalid_A_minus_B_message), 
    				e);
    	}
    }
    
    /**
     * A * B
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeAB(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
    	
    	try {
	    	String name = A.getNameWithTags() + "*" + B.getNameWithTags();

	    	// if any of the matrices is complex -> result is complex
	    	if (A.IsComplex() || B.IsComplex()) {
	    		// When either side is complex, both go through getComplex so that a real operand
	    		// joins the complex product.
	    		return new CalculationResult.ResultMatrix(name, A.getComplex().times(B.getComplex()), ID);
	    	}
	    	else {
	    		return new CalculationResult.ResultMatrix(name, A.getReal().times(B.getReal()), ID);
	    	}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_AB_title), 
    				cxt.getString(R.string.eInvalid_AB_message), 
    				e);
    	}
    }
    
    
    /**
     * sA
     * @return
     */
    protected CalculationResult.ResultMatrix Compute_sA(long ID, UserMatrix A, double s) throws CalculationException {
    	
		try {
	    	// The double is concatenated as text, so s=2 with matrix A gives the name 2.0A.
	    	String name = s + "" + A.getNameWithTags();
	    	
	    	if (A.IsComplex()) {
	    		return new CalculationResult.ResultMatrix(name, A.getReal().times(s), A.getImag().times(s), ID);
	    	}
	    	else {
	    		return new CalculationResult.ResultMatrix(name, A.getReal().times(s), ID);
	    	}
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_sA_title), 
    				cxt.getString(R.string.eMiscalculated), 
    				e);
    	}
		
    }
    
    protected CalculationResult.ResultMatrix Compute_A_toThePowerOf_n(long ID, UserMatrix A, double n) throws CalculationException {
    	try {
	    	// The name shows the exponent as given, before rounding.
	    	String name = A.getNameWithTags() + "<sup>" + n + "</sup>";
	    	
	    	// Math.round rounds half up: 2.4 gives 2, 2.5 gives 3, -2.5 gives -2.
	    	long x = Math.round(n);
	    	
	    	CalculationResult.ResultMatrix result;
	    	
	    	Matrix realA = A.getReal();
	    	Matrix imagA = A.getImag();
	    	
	    	if (A.IsComplex()) {
	    		// A complex power needs both parts together, so they are joined into a
	    		// Matrix_Complex before toThePowerOf.
	    		Matrix_Complex cm = new Matrix_Complex(realA, imagA);
	    		cm = cm.toThePowerOf(x);
	    		result = new CalculationResult.ResultMatrix(name, cm, ID);
	    	}
	    	else {
	    		result = new CalculationResult.ResultMatrix(name, realA.toThePowerOf(x), ID);
	    	}
    		return result;
    		
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_toThePowerOf_n_title), 
    				cxt.getString(R.string.eInvalid_A_toThePowerOf_n_message), 
    				e);
    	}
		
    }
    
    /**
     * A * x = b
     * @return
     */
    protected ResultMatrix ComputeAx_b(long ID, UserMatrix A, UserMatrix b) throws CalculationException {
    	
    	try {
	    	String name = A.getNameWithTags() + "x=" +  b.getNameWithTags();
	    	
	    	ResultMatrix result;
	    	
	    	// if any argument is complex -> result is complex
	    	if (A.IsComplex() || b.IsComplex()) {
	    		// Either side being complex makes the whole system complex, so both are taken
	    		// through getComplex.
	    		result = new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getComplex().solve(b.getComplex()),
	    				ID);
	    	}
	    	else {
	    		// Matrix.solve gives the exact solution for square A and a least-squares solution
	    		// otherwise; a singular square A throws, and the catch below wraps that.
	    		result = new CalculationResult.ResultMatrix(
	    				name,
	    				A.getReal().solve(b.getReal()),
	    				ID);
	    	}
	    	return result;    		
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_Ax_b_title), 
    				cxt.getString(R.string.eInvalid_Ax_b_message), 
    				e);
    	}
    }
    
    /**
     * requires that both arguments are 3x1 vectors!
     * @return
     */
    protected CalculationResult.ResultMatrix Compute_crossProduct(long ID, UserMatrix crossA, UserMatrix crossB) throws CalculationException {
    	// The shape is checked before the try block, so this error carries no cause exception.
    	if (   crossA.getRowDimension() != 3 || crossA.getColumnDimension() != 1 
    		|| crossB.getRowDimension() != 3 || crossB.getColumnDimension() != 1) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_crossProductSize_title), 
    				cxt.getString(R.string.eInvalid_crossProductSize_message));
    	}
    	else {
    		try {
    			String name = crossA.getNameWithTags() + "x" + crossB.getNameWithTags();
    		
    			Complex[] leftArray = new Complex[3];
    			// Component k is left[k] minus right[k], using cyclic indices; a=(1,0,0) and
    			// b=(0,1,0) give left (0,0,1) and right (0,0,0), so the result is (0,0,1). get
    			// returns Complex, so real vectors also take this complex path.
    			leftArray[0] = (crossA.get(1, 0).times(crossB.get(2, 0)));
    			leftArray[1] = (crossA.get(2, 0).times(crossB.get(0, 0)));
    			leftArray[2] = (crossA.get(0, 0).times(crossB.get(1, 0)));
    			
    			Matrix_Complex leftVector = new Matrix_Complex(leftArray); 
    			
    			Complex[] rightArray = new Complex[3];
    			rightArray[0] = (crossA.get(2, 0).times(crossB.get(1, 0)));
    			rightArray[1] = (crossA.get(0, 0).times(crossB.get(2, 0)));
    			rightArray[2] = (crossA.get(1, 0).times(crossB.get(0, 0)));
    			
    			Matrix_Complex rightVector = new Matrix_Complex(rightArray); 
    			
    			return new CalculationResult.ResultMatrix(name, leftVector.minus(rightVector), ID);
    		}
    		catch (Exception e) {
    			// Any other failure reuses the size messages but keeps its cause.
    			throw new CalculationException(ID, 
        				cxt.getString(R.string.eInvalid_crossProductSize_title), 
        				cxt.getString(R.string.eInvalid_crossProductSize_message),
        				e);
    		}
    	}
    }
    
    /**
     * inverts Matrix A
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_inverse(long ID, UserMatrix A) throws CalculationException {
    	
		try {
	    	String name = A.getNameWithTags() + "<sup>-1</sup>";
	    	
	    	// if number is complex -> result is complex
	    	if (A.IsComplex()) {
	    		return new CalculationResult.ResultMatrix(name, A.getComplex().inverse(), ID);
	    	}
	    	else {
	    		// Matrix.inverse rejects a singular matrix by throwing, and the catch below wraps
	    		// that.
	    		return new CalculationResult.ResultMatrix(name, A.getReal().inverse(), ID);
	    	}
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_invert_title), 
    				cxt.getString(R.string.eInvalid_A_invert_message), 
    				e);
    	}
    }
    
    /**
     * returns the transpose of Matrix A
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_transpose(long ID, UserMatrix A) throws CalculationException {
    	
		try {
	    	String name = A.getNameWithTags() + "<sup>T</sup>";
	    	
	    	if (A.IsComplex()) {
	    		// The parts are transposed separately with no conjugation;
	    		// ComputeA_HermitianConjugate adds the conjugation.
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getReal().transpose(),
	    				A.getImag().transpose(),
	    				ID);
	    	}
	    	else {
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getReal().transpose(),
	    				ID);
	    	}
		}
		catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_transpose_title), 
    				cxt.getString(R.string.eMiscalculated), 
    				e);
		}
    }
    
    /**
     * returns A(coordinates(1), coordinates(2))
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_submatrix(long ID, UserMatrix A, UserMatrix coordinates) throws CalculationException {
        // some simple required checks:
        if (    (coordinates == null) ||
                (coordinates.getRowDimension() != 2 ) ||
                (coordinates.getColumnDimension() != 1) )
        {
        	// A null B or a B that is not 2x1 is rejected before any entry is read.
        	throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_CoordinatesMatrix_title), 
    				cxt.getString(R.string.eInvalid_CoordinatesMatrix_message));
        }
        
    	// The row becomes 0-based here, while the column stays 1-based and is lowered at each use;
    	// coordinates (2,3) call submatrix(1,2) and give the name A<sub>1x2</sub>. The int cast
    	// truncates, so 2.7 counts as 2.
    	int row = ((int) coordinates.getReal().get(0, 0))-1;
		int col = (int) coordinates.getReal().get(1, 0);
		
		try {
	    	String name = A.getNameWithTags() + "<sub>" + row + "x" + (col-1) + "</sub>";
	    	
	    	
	    	if (A.IsComplex()) {
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getReal().submatrix(row, col-1),
	    				A.getImag().submatrix(row, col-1),
	    				ID);
	    	}
	    	else {
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getReal().submatrix(row, col-1),
	    				ID);
	    	}
		}
		catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_submatrix_title), 
    				cxt.getString(R.string.eMiscalculated), 
    				e);
		}
		
    }
    
    /**
     * returns the adjugate of A
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_adjugate(long ID, UserMatrix A) throws CalculationException {
    	try {
	        String name = "adj(" + A.getNameWithTags() + ")";
	        
	        // The adjugate is not linear, so a complex one comes from the complex cofactors.
	        if (A.IsComplex()) {
	            return new CalculationResult.ResultMatrix(
	                    name, 
	                    A.getComplex().adjugate(),
	                    ID);
	        }
	        else {
	            // A real matrix uses Matrix.adjugate directly.
	            return new CalculationResult.ResultMatrix(
	                    name, 
	                    A.getReal().adjugate(),
	                    ID);
	        }
	    }
	    catch (Exception e) {
	        throw new CalculationException(ID, 
	                cxt.getString(R.string.eInvalid_A_submatrix_title), 
	                cxt.getString(R.string.eMiscalculated), 
	                e);
	    }
    }
    
    /**
     * returns the reduced row echolon form of A
     * @return
     */
    protected CalculationResult.ResultMatrix ComputeA_rref(long ID, UserMatrix A) throws CalculationException {
    	
		try {
	    	String name = "rref(" + A.getNameWithTags() + ")";
	    	
	    	if (A.IsComplex()) {
	    		// rref of a complex matrix is computed on the Matrix_Complex from getComplex.
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getComplex().rref(),
	    				ID);
	    	}
	    	else {
	    		return new CalculationResult.ResultMatrix(
	    				name, 
	    				A.getReal().rref(),
	    				ID);
	    	}
		}
		catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_transpose_title), 
    				cxt.getString(R.string.eMiscalculated), 
    				e);
		}
    	
    }
    
    
	
	
	
	
	
	
	
	

  		
	/**
	 * LU-decomposition for a given Matrix A
	 * L, U and P are stacked into a ResultList
	 * @return
	 */
	protected ResultList ComputeLU(long ID, UserMatrix A) throws CalculationException, ExceptionComplexNotSupported {
		
		// check if A is complex:
		if (A.IsComplex()) {
			// Complex input is rejected before the try block, so the exception reaches Compute
			// unwrapped and not as a LU failure.
			throw new ExceptionComplexNotSupported();
		}
		
		
		try {
			// Matrix.lu returns JAMA's LUDecomposition, which pivots rows; the three factors are
			// read from it.
			LUDecomposition lu = A.getReal().lu();
			
			// The factors go in at indexes 0, 1 and 2 in the order given below.
			ResultList list = new ResultList(ID);
			// fixed order in which the matrices are being added to the list:
			// L, U, p
			list.add(new CalculationResult.ResultMatrix("(L)" + A.getNameWithTags(), lu.getL(), ID));
			list.add(new CalculationResult.ResultMatrix("(U)" + A.getNameWithTags(), lu.getU(), ID));
			list.add(new CalculationResult.ResultMatrix("(P)" + A.getNameWithTags(), lu.getP(), ID));
			
			return list;
		} catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_LU_decomposition_title), 
    				cxt.getString(R.string.eInvalid_LU_decomposition_message), 
    				e);
		}
		
	}
	
	/**
	 * QR-decomposition for a given Matrix A
	 * all 3 returns are stacked into a ResultList
	 * @return
	 */
	protected ResultList ComputeQR(long ID, UserMatrix A) throws CalculationException, ExceptionMath_NotDefinedForComplexNumbers {
		
		// check if A is complex:
		if (A.IsComplex()) {
			// QR rejects complex input with the not-defined-for-complex exception, so users see a
			// different message than for LU.
			throw new ExceptionMath_NotDefinedForComplexNumbers();
		}
		
		
		try {
			// JAMA computes QR with Householder reflections; H holds the Householder vectors,
			// added as the third entry.
			QRDecomposition qr = A.getReal().qr();
			
			ResultList list = new ResultList(ID);
			// fixed order in which the matrices are being added to the list:
			// Q, R, H
			list.add(new CalculationResult.ResultMatrix("(Q)" + A.getNameWithTags(), qr.getQ(), ID));
			list.add(new CalculationResult.ResultMatrix("(R)" + A.getNameWithTags(), qr.getR(), ID));
			list.add(new CalculationResult.ResultMatrix("(H)" + A.getNameWithTags(), qr.getH(), ID));
			
			return list;
		} catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_QR_decomposition_title), 
    				cxt.getString(R.string.eInvalid_QR_decomposition_message), 
    				e);
		}
	}
	
	/**
	 * Cholesky-decomposition for a given Matrix A.
	 * A must be symmetric and positv definite.
	 * If not, no result will be returned, and an Exception will be thrown.
	 * 
	 * @return L in an CalculationResult
	 */
	protected ResultMatrix ComputeCholesky(long ID, UserMatrix A) throws CalculationException, ExceptionComplexNotSupported {
		// check if A is complex:
		if (A.IsComplex()) {
			// The complex check comes before the try block, as in ComputeLU.
			throw new ExceptionComplexNotSupported();
		}
		
		
		try {
			// JAMA's chol does not throw for a matrix that is not symmetric positive definite; it
			// only clears the flag read by isSPD.
			CholeskyDecomposition cho = A.getReal().chol();
			
			// A cleared flag throws a plain Exception, which the catch below reports with the same
			// messages as any other Cholesky failure.
			if (cho.isSPD()) {
				return new CalculationResult.ResultMatrix("(L)" + A.getNameWithTags(), cho.getL(), ID);
			}
			else {
				// TODO: change to special Cholesky-Exception!
				throw new Exception();
			}
			
			
		} catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_CholeskyDecomposition_title), 
    				cxt.getString(R.string.eInvalid_CholeskyDecomposition_message), 
    				e);
		}
	}
	
	/**
	 * EigenvalueDecomposition for a given Matrix A.
	 * The V and D from JAMA will be returned in an CalculationResult
	 * TODO: OPTIONAL: realEigenvalues and imagEigenvalues in eigenvector form
	 * 
	 * @return D, V and the eigenvalues (real and imaginary parts)
	 */
	protected ResultList ComputeEigenvalueDecomp(long ID, UserMatrix A) throws CalculationException, ExceptionComplexNotSupported {
		// check if A is complex:
		if (A.IsComplex()) {
			throw new ExceptionComplexNotSupported();
		}
		
		
		try {
			// JAMA's eig chooses between its symmetric and its nonsymmetric algorithm by testing
			// A.
			EigenvalueDecomposition ev = A.getReal().eig();
			
			ResultList list = new ResultList(ID);
			// For a nonsymmetric A, JAMA's D holds each complex conjugate pair as a 2x2 block, so
			// D can differ from a plain diagonal of eigenvalues.
			list.add(new CalculationResult.ResultMatrix("(D)" + A.getNameWithTags(), ev.getD(), ID));
			list.add(new CalculationResult.ResultMatrix("(V)" + A.getNameWithTags(), ev.getV(), ID));
            // The eigenvalue case in Compute reads this entry by index 2, so the first two entries
            // have to stay where they are.
            list.add(new CalculationResult.ResultMatrix(
                    "(eigenvalues)" + A.getNameWithTags(),
                    new Matrix(ev.getRealEigenvalues()),
                    new Matrix(ev.getImagEigenvalues()),
                    ID));
			
			return list;
		} catch (Exception e) {
			throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_EigenvalueDecomposition_title), 
    				cxt.getString(R.string.eInvalid_EigenvalueDecomposition_message), 
    				e);
		}
	}
	
	
	/**
	 * returns true if A is positive semidefinit and symmetric
	 * @return
	 */
	protected CalculationResult.ResultBool ComputePositiveSemidefinite(long ID, UserMatrix A) throws CalculationException, ExceptionComplexNotSupported {
	    // check if A is complex:
        if (A.IsComplex()) {
            // Complex input is rejected before the try block, so it never falls through to the
            // false result.
            throw new ExceptionComplexNotSupported();
        }
            
		CalculationResult.ResultBool CR;
		
		/*
		 * A symmetric matrix is positive semidefinite if none of its eigenvalues is negative;
		 * the Cholesky Algorithm A = L*LT would refuse the singular ones.
		 * If the check fails with an Exception, the result is false.
		 */
		try {
			// Any exception inside this block, from the symmetry test or from eig, yields false
			// and not an error result.
			Matrix M = A.getReal();
			// psd starts from the symmetry test, and the &= below can only clear it, so a
			// non-symmetric matrix stays false.
			boolean psd = M.isSymmetric();
			// a zero eigenvalue may come out a rounding error below zero
			double tolerance = vMath.epsilon * M.norm1() * M.getRowDimension();
			// Every real eigenvalue is checked against the tolerance epsilon * norm1 * n; a 3x3
			// matrix with norm1 5 accepts eigenvalues down to -15 * epsilon. The loop does not
			// stop early.
			for (double lambda : M.eig().getRealEigenvalues())
				psd &= lambda >= -tolerance;
			CR = new CalculationResult.ResultBool(ID, psd);
		} catch (Exception e) {
			CR = new CalculationResult.ResultBool(ID, false);
		}
		
		
		
		return CR;
	}

	/**
	 * returns true if A is symmetric
	 * @return
	 */
	protected CalculationResult.ResultBool ComputeSymmetric(long ID, UserMatrix A) throws CalculationException {
		
	    CalculationResult.ResultBool result;
	    
	    try {
    		// both parts needs be symmetric!
    		if (A.IsComplex()) {
    			// Both parts symmetric means symmetric without conjugation, so the Hermitian
    			// [[1,i],[-i,1]] gives false: its imaginary part [[0,1],[-1,0]] is not symmetric.
    			result = new CalculationResult.ResultBool(ID, A.getReal().isSymmetric() && A.getImag().isSymmetric());
    		}
    		else {
    			result = new CalculationResult.ResultBool(ID, A.getReal().isSymmetric());
    		}
	    }
	    catch (Exception e) {
	        // Any failure during the test is reported as not symmetric.
	        result = new CalculationResult.ResultBool(ID, false);
	    }

		return result;
	}
	
	/**
	 * returns det(A) if square matrix
	 * @return
	 */
	protected CalculationResult Compute_determinant(long ID, UserMatrix A) throws CalculationException {
	    
    	try {
    		if (A.IsComplex()) {
    			// A complex determinant is returned as a ResultComplex, and a real one as a
    			// ResultDouble.
    			return new CalculationResult.ResultComplex(ID, A.getComplex().det());
    		}
    		else {
    			// JAMA's det uses an LU decomposition and throws for a non-square matrix; the
    			// catch below wraps that.
    			return new CalculationResult.ResultDouble(ID, A.getReal().det());
    		}
	    }
	    catch (Exception e) {
	        throw new CalculationException(ID, 
	                cxt.getString(R.string.eInvalid_determinant_title), 
	                cxt.getString(R.string.eInvalid_determinant_message), 
	                e);
	    }
	}
	
	/**
	 * computes the condition number of A.
	 * @return	A double in an CalculationResult
	 */
	protected CalculationResult Compute_condition(long ID, UserMatrix A) throws CalculationException, ExceptionComplexNotSupported {
	    // check if A is complex:
        if (A.IsComplex()) {
            // Checked before the try block, as in the other helpers that accept only real input.
            throw new ExceptionComplexNotSupported();
        }
        
		CalculationResult CR;
		
		try {
			// JAMA's cond is the largest singular value divided by the smallest, so a singular
			// matrix gives infinity and not an exception.
			CR = new CalculationResult.ResultDouble(ID, A.getReal().cond());
		} catch (Exception e) {
	        throw new CalculationException(ID, 
	                cxt.getString(R.string.eInvalid_condition_title), 
	                cxt.getString(R.string.eMiscalculated), 
	                e);
		}
		
		return CR;
	}
	
	/**
	 * 	computes the rank of A.
	 * @return	A double (round if neccessary) in an CalculationResult
	 */
	protected CalculationResult Compute_rank(long ID, UserMatrix A) throws CalculationException {
        
        try {
            if (A.IsComplex()) {
                // The complex rank goes through Math.round before it is stored as a double.
                return new CalculationResult.ResultDouble(ID, Math.round(A.getComplex().rank()));
            }
            else {
                // JAMA's rank counts the singular values above a tolerance scaled by size and the
                // largest singular value.
                return new CalculationResult.ResultDouble(ID, A.getReal().rank());
            }
        }
        catch (Exception e) {
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_rank_title), 
                    cxt.getString(R.string.eInvalid_rank_message), 
                    e);
        }
	}
	
	/**
	 *  computes the sum of the diagonal elements.
	 * @return	A double in an CalculationResult
	 */
	protected CalculationResult Compute_trace(long ID, UserMatrix A) throws CalculationException {
        
        try {
            if (A.IsComplex()) {
                // Trace is linear, so the parts are traced separately; a diagonal of 1+2i and 3-i
                // gives 4+1i.
                return new CalculationResult.ResultComplex(ID, new Complex(A.getReal().trace(), A.getImag().trace()));
            }
            else {
                return new CalculationResult.ResultDouble(ID, A.getReal().trace());
            }
        }
        catch (Exception e) {
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_trace_title), 
                    cxt.getString(R.string.eInvalid_trace_message), 
                    e);
        }
	}
	
	/**
	 *  computes the 1-norm of the Matrix
	 * @return	A double in an CalculationResult
	 * @throws CalculationException
	 */
	protected CalculationResult Compute_Norm1(long ID, UserMatrix A) throws CalculationException {
        
        try {
            if (A.IsComplex()) {
                return new CalculationResult.ResultDouble(ID, A.getComplex().norm1());
            }
            else {
                // JAMA's norm1 is the largest column sum of absolute values.
                return new CalculationResult.ResultDouble(ID, A.getReal().norm1());
            }
        }
        catch (Exception e) {
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_Norm1_title), 
                    cxt.getString(R.string.eInvalid_Norm1_message), 
                    e);
        }
	}
	
	/**
	 *  computes the 2-norm of the Matrix
	 * @return	A double in an CalculationResult
	 * @throws CalculationException
	 */
	protected CalculationResult Compute_Norm2(long ID, UserMatrix A) throws CalculationException {
        
        try {
            if (A.IsComplex()) {
                return new CalculationResult.ResultDouble(ID, A.getComplex().norm2());
            }
            else {
                // JAMA's norm2 is the largest singular value, found by an SVD.
                return new CalculationResult.ResultDouble(ID, A.getReal().norm2());
            }
        }
        catch (Exception e) {
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_Norm2_title), 
                    cxt.getString(R.string.eInvalid_Norm2_message), 
                    e);
        }
	}
	
	/**
	 *  computes the infinity-norm of the Matrix.
	 * @return	A double in an CalculationResult
	 */
	protected CalculationResult Compute_NormInfinity(long ID, UserMatrix A) throws CalculationException {
        
        try {
            if (A.IsComplex()) {
                return new CalculationResult.ResultDouble(ID, A.getComplex().normInf());
            }
            else {
                // JAMA's normInf is the largest row sum of absolute values.
                return new CalculationResult.ResultDouble(ID, A.getReal().normInf());
            }
        }
        catch (Exception e) {
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_NormInfinity_title), 
                    cxt.getString(R.string.eInvalid_NormInfinity_message), 
                    e);
        }
        
	}
	
	
	
	/**
	 * There is no try block here, so a failure from getReal is not turned into a
	 * CalculationException by this helper.
	 */
	protected ResultMatrix ComputeA_realPart(long ID, UserMatrix A) throws CalculationException {
	    // just handle real part...
		String name = "Re(" + A.getNameWithTags() + ")";
	    // getReal is returned for real and complex input alike, so Re of a real matrix is the
	    // matrix itself.
	    return new CalculationResult.ResultMatrix(name, A.getReal(), ID);
	}
	
	protected ResultMatrix ComputeA_imagPart(long ID, UserMatrix A) throws CalculationException {
		String name = "Im(" + A.getNameWithTags() + ")";
		if (A.IsComplex()) {
			return new CalculationResult.ResultMatrix(name, A.getImag(), ID);
		}
		else {
	        // A real matrix has an all-zero imaginary part of the same shape as A.
	        return new CalculationResult.ResultMatrix(name, Matrix.zero(A.getRowDimension(), A.getColumnDimension()), ID);
		}
	}
	
	protected ResultMatrix Compute_A_plus_Bi(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
		String name = A.getNameWithTags() + "+" +  B.getNameWithTags() + "i";
		try {
	    	// Only the real parts are used, and any imaginary parts of A or B are dropped; A=[1]
	    	// and B=[2] give [1+2i].
	    	return new CalculationResult.ResultMatrix(name, A.getReal(), B.getReal(), ID);
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_A_plus_B_title), 
    				cxt.getString(R.string.eInvalid_A_plus_B_message), 
    				e);
    	}
	}
	
	protected ResultMatrix ComputeA_complexconjugate(long ID, UserMatrix A) throws CalculationException {
		try {
	    	String name = A.getNameWithTags() + "<sup>*</sup>";
	    	
	    	// if number is complex -> result is complex
	    	if (A.IsComplex()) {
	    		// getComplex().conjugate() negates the imaginary part, so the name gets a star
	    		// superscript.
	    		return new CalculationResult.ResultMatrix(name, A.getComplex().conjugate(), ID);
	    	}
	    	else {
	    		// Conjugating a real matrix leaves it unchanged.
	    		return new CalculationResult.ResultMatrix(name, A.getReal(), ID);
	    	}
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_ComplexConjugate_title), 
    				cxt.getString(R.string.eInvalid_ComplexConjugate_message), 
    				e);
    	}
	}
	
	protected ResultMatrix ComputeA_HermitianConjugate(long ID, UserMatrix A) throws CalculationException {
		try {
	    	String name = "hermitian conj.(" + A.getNameWithTags() + ")";
	    	
	    	// if number is complex -> result is complex
	    	if (A.IsComplex()) {
	    		// Conjugate and transpose commute, so the order of these two calls does not change
	    		// the result.
	    		return new CalculationResult.ResultMatrix(name, A.getComplex().conjugate().transpose(), ID);
	    	}
	    	else {
	    		// For a real matrix the Hermitian conjugate is just the transpose.
	    		return new CalculationResult.ResultMatrix(name, A.getReal().transpose(), ID);
	    	}
    	}
    	catch (Exception e) {
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_ComplexConjugate_title), 
    				cxt.getString(R.string.eInvalid_ComplexConjugate_message), 
    				e);
    	}
	}
	
	
	protected ResultMatrix ComputeA_uniteRight_B(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
	    try {
	        // When only one side is complex, the other side's zero imaginary block is its real
	        // part times 0.0, so the block matches that side's shape; A 2x2 complex and B 2x1 real
	        // give an imaginary part [Im(A) | 2x1 zeros].
	        String name = "[" + A.getNameWithTags() + " " + B.getNameWithTags() + "]";
	        
	        // check if both are complex or both are not
	        if (A.IsComplex() && B.IsComplex()) {
	            // both are complex
	            return new CalculationResult.ResultMatrix(
	                    name,
	                    A.getReal().uniteRight(B.getReal()),
	                    A.getImag().uniteRight(B.getImag()),
	                    ID);
	        }
	        else if (A.IsComplex()) {
	            // B is real
	            return new CalculationResult.ResultMatrix(
	                    name,
	                    A.getReal().uniteRight(B.getReal()),
	                    A.getImag().uniteRight(B.getReal().times(0.0)),
	                    ID);
	        }
	        else if (B.IsComplex()) {
	            // A is real
	            return new CalculationResult.ResultMatrix(
	                    name,
	                    A.getReal().uniteRight(B.getReal()),
	                    A.getReal().times(0.0).uniteRight(B.getImag()),
	                    ID);
	        }
	        else {
	            //both are real
	            return new CalculationResult.ResultMatrix(
	                    name,
	                    A.getReal().uniteRight(B.getReal()),
	                    ID);
	        }
        }
        catch (Exception e) {
    		// Row counts that do not match make uniteRight fail, and the failure is wrapped here
    		// with its cause.
    		throw new CalculationException(ID, 
    				cxt.getString(R.string.eInvalid_reformat_uniteRight_title), 
    				cxt.getString(R.string.eInvalid_reformat_uniteRight_message), 
    				e);
        }
	    
	}
	
	protected ResultMatrix ComputeA_uniteDown_B(long ID, UserMatrix A, UserMatrix B) throws CalculationException {
        try {
            // The same zero-block rule holds for stacking; A 1x3 complex over B 2x3 real gives a
            // 3x3 imaginary part whose bottom two rows are zero.
            String name = "[<sup>" + A.getNameWithTags() + "</sup><sub>" + B.getNameWithTags() + "</sub>]";
            
            // check if both are complex or both are not
            if (A.IsComplex() && B.IsComplex()) {
                // both are complex
                return new CalculationResult.ResultMatrix(
                        name,
                        A.getReal().uniteDown(B.getReal()),
                        A.getImag().uniteDown(B.getImag()),
                        ID);
            }
            else if (A.IsComplex()) {
                // B is real
                return new CalculationResult.ResultMatrix(
                        name,
                        A.getReal().uniteDown(B.getReal()),
                        A.getImag().uniteDown(B.getReal().times(0.0)),
                        ID);
            }
            else if (B.IsComplex()) {
                // A is real
                return new CalculationResult.ResultMatrix(
                        name,
                        A.getReal().uniteDown(B.getReal()),
                        A.getReal().times(0.0).uniteDown(B.getImag()),
                        ID);
            }
            else {
                //both are real
                return new CalculationResult.ResultMatrix(
                        name,
                        A.getReal().uniteDown(B.getReal()),
                        ID);
            }
        }
        catch (Exception e) {
            // Column counts that do not match make uniteDown fail, and the failure is wrapped here
            // with its cause.
            throw new CalculationException(ID, 
                    cxt.getString(R.string.eInvalid_reformat_uniteDown_title), 
                    cxt.getString(R.string.eInvalid_reformat_uniteDown_message), 
                    e);
        }
        
	}

	
}
