package de.belvoro.math;

import java.math.BigDecimal;

/**
 * provides helper math operations
 *
 */

public class vMath {
	/**
	 * 2^-50 is about 8.9e-16, a few units of rounding error near 1.0; it is an absolute bound, so
	 * it does not scale with the size of the values compared.
	 */
	public static double epsilon = Math.pow(2, -50); //sinnvoller Rundungsfehler
	public static String math_pattern = "##%s##";
		
	/**
	 * check if a given double value is close enough to zero
	 * 
	 * should be used accordingly with vMath.epsilon for calculation purposes
	 * 
	 * @param value
	 * @return true if the absolute value is less than epsilon
	 */
	public static boolean isZero(double value){
		return java.lang.Math.abs(value) < epsilon;
	}
	
	// exact decimal representation of the double value
	public static String fullValue(double value){
		// BigDecimal(double) gives the exact binary value, e.g. 0.1 prints as
		// 0.1000000000000000055511151231257827021181583404541015625.
		return new BigDecimal(value).toString();
	}
	
	/**
	 * this method tells if a given string equals 0.0, +0.0 or -0.0.
	 * it also evals true on 0!
	 * @param value
	 * @return
	 */
	public static boolean isZero(String value){
		// Pure text comparison: "0.00", " 0" or "0e0" are not recognised; a null value throws.
		return value.equals("0") || value.equals("0.0") || value.equals("+0") || value.equals("+0.0") || value.equals("-0") || value.equals("-0.0");
	}
	
	/**
	 * this method tells if a given string equals 1.0, +1.0 or 1.0.
	 * it also evals true on 1!
	 * @param value
	 * @return
	 */
	public static boolean isOne(String value){
		// Only these literal forms match; "-1" and "1.00" do not.
		return value.equals("1") || value.equals("1.0") || value.equals("+1") || value.equals("+1.0");
	}
	
	
	/**
	 * erzeugt ein feld, das fuehrende nullen PER SE loescht;
	 * @param feld
	 * @return
	 */
	public static double [] removeLeadingZeros(double [] feld){
		// Returns null for a null array and also when every element is zero within epsilon, not an
		// empty array.
		double [] out = null;
		
		if (feld != null){
			for (int i = 0; i < feld.length; i++){
				// Zeros are judged with epsilon, so a tiny leading value such as 1e-20 is dropped
				// too; only leading zeros are removed, inner and trailing ones are kept.
				if ( ! isZero(feld[i]) ){
					// Length of the remaining tail, e.g. {0, 0, 3, 0} with i = 2 gives j = 2 and
					// out = {3, 0}.
					int j = feld.length - i;
					out = new double[j];
					
					for (int k = 0; k < out.length; k++){
						out[k] = feld[k + i];
					}
					
					break;
				}
			}
		}
		
		return out;
	}
}
