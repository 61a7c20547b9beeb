/*
 * Represents real polynomials as coefficient arrays ordered from the highest power down to the
 * constant, and each array passes through vMath.removeLeadingZeros on construction. A null array
 * is the zero polynomial: plus, minus, derivative, valueFor and toString treat it as 0, and
 * getDegree reports Integer.MIN_VALUE. solveForRoots scales to a monic polynomial and runs a
 * simultaneous Complex iteration. factorization turns those roots into a product string, and
 * exponents print with HTML sup tags.
 */
package de.belvoro.algebra;

import android.util.Log;

import de.belvoro.math.vMath;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class Polynomial {
	private String indeterminant;
	private double[] factors;

	public Polynomial(String indeterminant, double... factors) {
		this.indeterminant= indeterminant;
		this.factors= vMath.removeLeadingZeros(factors);
	}


	public Polynomial plus(Polynomial q) {
		if (factors == null) return new Polynomial(indeterminant, q.factors);
		else if (q.factors == null) return new Polynomial(indeterminant, factors);
		int degree_p= getDegree();
		int degree_q= q.getDegree();
		int new_degree= Math.max(degree_p,degree_q);
		double[] fac= new double[new_degree+1];
		for (int i = 0; i < new_degree+1; i++) {
			// The shorter array is aligned to the right and padded with leading zeros. [1,0,1]
			// plus [2,3] gives [1,2,4], so x²+1 plus 2x+3 is x²+2x+4.
			fac[i]= (i>=new_degree-degree_p? factors[i-new_degree+degree_p] : 0)
					+ (i>=new_degree-degree_q? q.factors[i-new_degree+degree_q] : 0);
		}
		return new Polynomial(indeterminant, fac);
	}

	public Polynomial minus(Polynomial q) {
		if(factors==null) return q.uminus();
		else if(q.factors== null) return new Polynomial(indeterminant, factors);
		int degree_p= getDegree();
		int degree_q= q.getDegree();
		int new_degree= Math.max(degree_p,degree_q);
		double[] fac= new double[new_degree+1];
		for (int i = 0; i < new_degree+1; i++) {
			fac[i]= (i>=new_degree-degree_p? factors[i-new_degree+degree_p] : 0)
					- (i>=new_degree-degree_q? q.factors[i-new_degree+degree_q] : 0);
		}
		return new Polynomial(indeterminant, fac);
	}

	public Polynomial uminus(){
		double[] result= new double[factors.length];
		for(int i=0; i<result.length; i++) {
			result[i]= -factors[i];
		}
		return new Polynomial(indeterminant, result);
	}

	public Polynomial times(Polynomial q) {
		int degree= getDegree();
		int q_degree= q.getDegree();

		double[] result= new double[degree+(q.getDegree())+1];
		for(int i=0; i<result.length; i++) {
			result[i]= 0;
		}
		for(int a=0; a<=degree; a++) {
			for(int b=0; b<=q_degree; b++) {
				// In highest-first order, factors[a] multiplies x^(degree−a) and q.factors[b]
				// multiplies x^(q_degree−b), so their product belongs at index a+b of the
				// degree+q_degree array.
				result[a + b]+= q.factors[b] * factors[a];
			}
		}
		return new Polynomial(indeterminant, result);
	}

	/**
	 * Long division: running collects quotient coefficients from the highest power down, and the
	 * remainder is recomputed from this at each step. Returns the quotient if returnquotient is
	 * set, otherwise the remainder, and null for a zero divisor.
	 */
	public Polynomial divide(Polynomial q, boolean returnquotient) {
		int degree= getDegree();
		int maxdeg= q.getDegree();
		if (q.isNull()) {
			System.out.println("Polynomial divide by zero error");
			return null;
		}
		Polynomial rem= this.clone();
		double[] running= new double[degree - maxdeg + 1];
		for (int i= 0; i <= degree - maxdeg; i++) {
			// running[i] multiplies x^(degree-i); take that power's coefficient of the remainder
			int k= rem.getDegree() - (degree - i);
			// Each coefficient is divided by q's leading coefficient. For x²−1 over x−1, running
			// goes [1,0] then [1,1], so the quotient is x+1. A missing power or a zero remainder
			// contributes 0.
			running[i]= (!rem.isNull() && k >= 0 ? rem.factors[k] : 0) / q.factors[0];
			rem= this.minus(q.times(new Polynomial(indeterminant, running)));
		}
		if (returnquotient) {
			rem= new Polynomial(indeterminant, running);
		}
		return rem;
	}

	public boolean isNull() {
		return factors == null;
	}

	public Polynomial derivative(){
		if (factors == null) return new Polynomial(indeterminant, (double[])null);
		int degree= getDegree();
		double[] fac= new double[degree];
		for(int i= 0; i<degree; i++) {
			// Each coefficient is multiplied by its power, so [3,2,1] (3x²+2x+1) gives [6,2].
			fac[i]= factors[i]*(degree-i);
		}
		return new Polynomial(indeterminant, fac);
	}



	public double valueFor(double x) {
		if(factors != null) {
			double result= 0;
			int degree= getDegree();
			for(int i=0; i<degree; i++){
				result += factors[i]*Math.pow(x,degree-i);
			}
			return result + factors[degree];
		}
		else return 0;
	}
	public Complex valueFor(Complex x) {
		Complex result= Complex.ZERO;

		if(factors != null) {
			int degree= getDegree();
			// The loop stops before the constant, so x.pow never gets exponent 0, which throws for
			// x = 0.
			for(int i=0; i<degree; i++){
				result= result.plus( new Complex(this.factors[i],0.0).times( x.pow(degree-i) ) );
			}
			result= result.plus(this.factors[degree]);
		}
		return result;
	}


	public int getDegree() {
		return factors==null ? Integer.MIN_VALUE : factors.length-1;
	}

	public Polynomial scale(){
		if (factors != null) {
			int degree= getDegree();
			// Dividing by the leading coefficient makes the polynomial monic, which the root
			// iteration needs because its denominator is only the product of differences.
			double scaleFactor= 1.0 / factors[0];
			double[] fac= new double[degree + 1];
			for (int i = 0; i < fac.length; i++) {
				fac[i]= scaleFactor * factors[i];
			}
			return new Polynomial(indeterminant, fac);
		}
		else return new Polynomial(indeterminant, (double[])null);
	}

	// Durand-Kerner iteration on the scaled polynomial
	public Complex[] solveForRoots() {
		if(factors != null) {
			int degree= getDegree();
			Complex[] L= new Complex[degree];
			// Powers of 0.4+0.9i give distinct non-real starting points, so no difference in the
			// first denominators is zero.
			final Complex base= new Complex(0.4, 0.9);
			int i=0;
			for (i = 0; i < degree; i++) {
				L[i] = base.pow(i+1);
			}
			final int maxIterations = 100;
			Complex[] l= new Complex[degree];

			Polynomial scaled= scale();
			for (int j = 0; j < maxIterations; j++) {
				i=0;
				while( i<degree){
					Complex denumerator= Complex.ONE;
					for(int k= 0; k < degree; k++) {
						if(i != k) denumerator = denumerator.times(L[i].minus(L[k]));
					}
					try {
						// Results go into l while L stays fixed, so a whole pass uses only the
						// previous approximations.
						l[i] = L[i].minus(scaled.valueFor(L[i]).dividedBy(denumerator));
						i++;
					}
					catch(ArithmeticException e) {
						Log.w("Math", "failed to correctly finish solveForRoots for \n" + scaled);
						NumberFormat enf= new DecimalFormat("#.000000000000000000000000000000");
						for(int z=0; z < degree; z++) {
							Log.w("Math", "l[" + z + "]: " + (l[z] == null ? null : l[z].toString(enf,true)));
							Log.w("Math", "L[" + z + "]: " + L[z].toString(enf,true));
							L[z]= Complex.ZERO;
						}
						Log.w("Math", "iteration " + j);
						return L;
					}
				}
				// The loop ends when no approximation moved beyond Complex.equals tolerance, or
				// after 100 passes.
				boolean identical= true;
				for (i = 0; i < degree; i++) {
					if(!(L[i].equals(l[i]))) identical= false;
				}

				for (i = 0; i < degree; i++) {
					L[i] = l[i];
				}
				if (identical) break;
			}

			return L;
		}
		else return null;
	}

	/**
	 * Each root r becomes a factor (x+(−r)), with "+-" folded to "-", so roots ±1 give (x-1)(x+1).
	 * Roots that format as zero are gathered into a power of x, and the leading coefficient is
	 * prefixed unless it formats as one and another factor exists.
	 */
	public String factorization(DecimalFormat df) {
		if(factors != null) {
			String result= "";
			int xcount= 0;

			Complex[] roots= this.solveForRoots();
			for(int i=0; i<roots.length; i++) {
				Complex root= roots[i].uminus();
				String root_as_string= root.toString(df, false);
				if(vMath.isZero(root_as_string)) xcount++;
				else result+= "(x+"+root_as_string+")";
			}
			result= result.replace("++", "+").replace("+-", "-");
			if(xcount>0) {
				if(xcount==1) result= "x"+result;
				else result= "x<sup><small>"+xcount+"</small></sup>"+result;
			}
			String fac= df.format(factors[0]);
			if(!vMath.isOne(fac) || result.equals(""))	result= fac + result;
			return result;
		}
		else return df.format(0.0);
	}

	@Override
	public Polynomial clone() {
		return new Polynomial(indeterminant, factors.clone());
	}


	@Override
	public String toString() {
		DecimalFormat df= (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
		return this.toString(df);
	}

	public String toString(DecimalFormat df) {
		String result= "";
		if (factors != null) {
			int degree= getDegree();
			// This loop covers powers of two and up; the linear term and the constant follow
			// separately. A leading "+" is then stripped, so 2x²+3 prints as
			// 2x<sup><small>2</small></sup>+3.
			for (int i= 0; i < degree - 1; i++) {
				String fac= factor(df, i);
				if(!vMath.isZero(fac)) {
					result+= fac	+ indeterminant	+ "<sup><small>" + (degree - i)	+ "</small></sup>";
				}
			}
			if (factors.length > 1) {
				String fac= factor(df, factors.length-2);
				if(!vMath.isZero(fac))
					result+= fac	+ indeterminant;
			}
			if(!vMath.isZero(factors[degree])) {
				if (factors[degree] >= 0) {
					result+= "+";
				}
				result+= df.format(factors[degree]);
			}
			if (result.startsWith("+"))
				result= result.replaceFirst(Pattern.quote("+"), "");

		}
		else
			return "0";
		return result;
	}

	private String factor(DecimalFormat df, int i) {
		if (i > getDegree()) throw new IllegalArgumentException("factor " + i + "/" + factors.length	+ " is not a non-constant factor in p");
		String result= "";
		if (factors[i] >= 0) result+= "+";
		result+= df.format(factors[i]);
		// When vMath.isOne accepts the signed coefficient, only the sign is kept, so the
		// indeterminate is written without a leading 1.
		if(vMath.isOne(result)) result= "+";
		return result;
	}

}
