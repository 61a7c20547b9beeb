/*
 * Represents complex numbers with final real and imaginary parts, so no method alters an operand;
 * arithmetic, power, root and trigonometric methods return other instances. Zero and equality
 * tests use vMath.isZero instead of exact comparison, and pow and dividedBy rely on them to reject
 * zero. Text is written by the static toString through a NumberFormat and read by parseComplex
 * through a DecimalFormat.
 */
package de.belvoro.algebra;

import de.belvoro.math.Algorithms;
import de.belvoro.math.vMath;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class Complex extends Number {

	private static final long serialVersionUID = -1562997994338391833L;

	public static final Complex ZERO= new Complex(0, 0);
	public static final Complex ONE= new Complex(1, 0);
	public static final Complex I= new Complex(0, 1);
	public static final Complex INFINITY= new Complex(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

	public final double real;
	public final double imaginary;


	public Complex() {
		real= 0.0;
		imaginary= 0.0;
	}

	public Complex(double real, double imaginary) {
		this.real= real;
		this.imaginary= imaginary;
	}
	public Complex(Complex input) {
		this.real= input.real;
		this.imaginary= input.imaginary;
	}

	public double getReal() {
		return real;
	}
	public double getImaginary() {
		return imaginary;
	}
	public boolean isZero() {
		return vMath.isZero(imaginary) && vMath.isZero(real);
	}
	public boolean isInfinity() {
		return real == Double.POSITIVE_INFINITY && imaginary == Double.POSITIVE_INFINITY;
	}

	public boolean equals(Complex op) {
		return vMath.isZero(imaginary-op.imaginary) && vMath.isZero(real-op.real);
	}
	@Override
	public boolean equals(Object obj) {
		boolean equal= false;
		// A non-Complex argument fails the cast, and null fails inside equals(Complex); both
		// exceptions are swallowed and leave the result false.
		try {
			Complex c= (Complex) obj;
			equal= equals(c);
		}
		catch(Exception e) {}
		return equal;
	}

	public Complex plus(Complex b){
		double real= this.real+b.real;
		double imag= this.imaginary + b.imaginary;
		return new Complex(real, imag);
	}
	public Complex plus(double x){
		return new Complex(real+x, imaginary);
	}
	public Complex minus(Complex b){
		double real= this.real-b.real;
		double imag= imaginary-b.imaginary;
		return new Complex(real, imag);
	}
	public Complex minus(double x){
		return new Complex(real-x, imaginary);
	}
	public Complex uminus(){
		return new Complex(-real,-imaginary);
	}
	public Complex times(Complex b) {
		double real= this.real*b.real-this.imaginary*b.imaginary;
		double imag= this.real*b.imaginary+this.imaginary*b.real;
		return new Complex(real, imag);
	}
	public Complex times(double s) {
		return new Complex(real*s, imaginary*s);
	}
	public Complex dividedBy(Complex b) throws ArithmeticException {
		if(b.isZero()) throw new ArithmeticException("division by complex zero");
		return times(b.inverse());
	}
	public Complex dividedBy(double x) throws ArithmeticException {
		if(x==0)throw new ArithmeticException("division by real zero");
		return new Complex(real/x, imaginary/x);
	}

	public Complex pow(long x) throws ArithmeticException{
		Complex C;
		// Negative exponents invert the positive power. Positive ones multiply x-1 times: for x=3
		// the loop starts from this and multiplies twice.
		if(x<0)C=pow(-x).inverse();
		else if(x==0){
			if(isZero()) throw new ArithmeticException("zero to the power of zero is somewhat 1,"
					+" but sometimes it isn't.");
			C=Complex.ONE;
		}
		else{ C= new Complex(this); for(long i=1; i<x; i++) C=C.times(this); }
		return C;
	}

	public Complex pow(Complex x) throws ArithmeticException{
		if(isZero() && x.isZero()) throw new ArithmeticException("zero to the power of zero is somewhat 1,"
				+" but sometimes it isn't.");
		// Writes this as r·e^(it) and the exponent as c+di, so the result has length r^c·e^(-dt)
		// and angle ct + d·ln r. For i^i, r=1, t=π/2, c=0 and d=1 give 0.2079 on the real axis.
		double r=abs(), t=getAngle(), c=x.real, d=x.imaginary;
		double base= Math.pow(r,c)*Math.exp(-d*t);
		// With a real exponent (d = 0) the ln r term is left out: ln 0 is minus infinity, and its
		// product with 0 would make zero to a positive power NaN instead of 0.
		double inner= c*t+(d==0 ? 0 : Math.log(r)*d);
		return new Complex(base*Math.cos(inner), base*Math.sin(inner));
	}

	public Complex sqrt(){
		// Takes the principal root from half the sum of the modulus and the real part, copying the
		// imaginary sign from this; 3+4i gives 2+i and -4 gives 2i.
		double a= Math.sqrt( (real+this.abs())/2);
		double b= Math.sqrt( (-real+this.abs())/2);
		if(imaginary!=0) b *= Math.signum(imaginary);
		return new Complex(a,b);
	}

	/**
	 * Returns a single root: the atan2 angle divided by n, scaled by Algorithms.root(n, r).
	 */
	public Complex root(int n) {
		double r= abs(), phi= getAngle();
		double prefactor= Algorithms.root(n,r);
		double real= Math.cos(phi/n), imag= Math.sin(phi/n);
		return new Complex(prefactor*real, prefactor*imag);
	}

	public static Complex polar(double r, double theta) {
		return new Complex(r*Math.cos(theta), r*Math.sin(theta));
	}

	public Complex conjugate(){
		return new Complex(real, -imaginary);
	}

	public Complex sin() {
		// Uses sin(a+bi) = sin a·cosh b + i·cos a·sinh b; cos below uses cos a·cosh b − i·sin
		// a·sinh b.
		return new Complex(Math.sin(real)*Math.cosh(imaginary), Math.cos(real)*Math.sinh(imaginary));
	}

	public Complex cos() {
		return new Complex(Math.cos(real)*Math.cosh(imaginary), -Math.sin(real)*Math.sinh(imaginary));
	}

	public Complex tan() {
		Complex cos= this.cos();
		return cos.isZero() ? INFINITY : this.sin().dividedBy(cos);
	}

	public Complex exponential(){
		double length= Math.exp(real);
		return new Complex(length*Math.cos(imaginary), length*Math.sin(imaginary));
	}

	public Complex inverse(){
		// Divides the conjugate by the squared length, so 3+4i gives 0.12−0.16i; callers such as
		// dividedBy check for zero first.
		double length= real*real + imaginary*imaginary;
		return new Complex(real/length, -imaginary/length);
	}

	public double getNorm(){
		return Math.sqrt(real*real+imaginary*imaginary);
	}

	public double getAngle() {
		return Math.atan2(imaginary, real);
	}

	public Complex round() {
		return new Complex(Math.rint(this.real), Math.rint(this.imaginary));
	}

	public double abs(){
		return Math.hypot(real,imaginary);
	}

	@Override
	public String toString(){
		return this.toString(new DecimalFormat(), true);
	}

	public String toString(NumberFormat nf, boolean parenthesis) {
		return Complex.toString(this, nf, parenthesis);
	}

	public static Complex[] solveQE(Complex a, Complex b, Complex c) throws IllegalArgumentException {
		if(a.isZero()) throw new IllegalArgumentException("a must not be zero");
		// Applies the quadratic formula with the complex square root; a=1, b=0, c=1 gives
		// discriminant −4, root 2i, and solutions i then −i.
		Complex discriminant= b.pow(2);
		discriminant= discriminant.minus(a.times(c).times(4));
		Complex denominator= a.times(2);

		Complex[] list= new Complex[2];
		list[0]= Complex.ZERO.minus(b);
		list[0]= list[0].plus(discriminant.sqrt());
		list[0]= list[0].dividedBy(denominator);

		list[1]= Complex.ZERO.minus(b).minus(discriminant.sqrt());
		list[1]= list[1].dividedBy(denominator);

		return list;
	}

	public static Complex parseComplex(String string) throws ParseException {
		return parseComplex(string, new DecimalFormat());
	}

	public static Complex parseComplex(String string, DecimalFormat df) throws ParseException {
		if(string == null) return null;
		string= string.replace(" ", "");
		double re, im;
		if(!string.contains("i")) {
			re = df.parse(string).doubleValue();
			im = 0.0;
		}
		else {
			int pos_last, pos_first;
			pos_last = string.lastIndexOf("i");
			// The imaginary part runs from the last sign to the last i: for "3-4.5i" it is "-4.5"
			// and the real part is "3". A sign at index 0, or no sign, means no real part.
			pos_first = Math.max(string.lastIndexOf("+"), string.lastIndexOf("-"));
			if(pos_first < 0) pos_first = 0;

			String ims = string.substring(pos_first, pos_last).replace("+", "");
			// A bare i has no digits, so "i" or "+i" means 1 and "-i" means −1.
			if(ims.equals(""))	im = 1.0;
			else if(ims.equals("-")) 	im = -1.0;
			else im = df.parse(ims).doubleValue();

			if(pos_first > 0) re = df.parse(string.substring(0, pos_first)).doubleValue();
			else re = 0.0;
		}
		// DecimalFormat returns NaN when it reads its NaN symbol. The imaginary case reports the
		// index of the first i as the error offset.
		if(Double.isNaN(re)) throw new ParseException("real part of \""+string+"\" is not a number (NaN)", 0);
		if(Double.isNaN(im)) throw new ParseException("imaginary part of \"" + string + "\" is not a number (NaN)", string.indexOf("i"));
		return new Complex(re,im);
	}

	public static String toString(Complex c, NumberFormat nf, boolean parenthesis) {
		// The zero tests below run on the formatted strings, so a part that the format rounds to
		// zero is left out.
		String a= nf.format(c.real);
		String b= nf.format(c.imaginary);
		String result;

		if(vMath.isZero(a)) {
			if(vMath.isZero(b)) return nf.format(0.0);
			else result = b + "i";
		}
		else if(vMath.isZero(b)) {
			result = a;
		}
		else {
			if(c.imaginary < 0)	result= a + b + "i";
			else result= a + (( b.startsWith("+") || b.startsWith("-") ) ? b : "+"+b) + "i";
		}
		String decimal_separator_string= String.valueOf( ((DecimalFormat)nf).getDecimalFormatSymbols().getDecimalSeparator() );
		// "1i" becomes "i" only when the imaginary part formats as 1 or -1, so "2.1i" and "21i"
		// keep their digits.
		if(!result.contains(decimal_separator_string) && (b.equals("1") || b.equals("-1") || b.equals("+1"))) {
			// Cutting the last two characters and appending i turns "3+1i" into "3+i" and "-1i"
			// into "-i".
			result= result.substring(0, result.length()-2) + "i";
		}
		result= result.replace("+0i", "").replace("-0i","");
		if(result.contains("NaN")) result= "NaN";
		else if(parenthesis && (result.lastIndexOf("+") > 0 || result.lastIndexOf("-") > 0)) result= "("+result+")";
		return result;
	}
	public static Complex random() {
		return new Complex(Math.random(), Math.random());
	}

	@Override
	public double doubleValue() {
		return real;
	}
	@Override
	public float floatValue() {
		return (float) real;
	}
	@Override
	public int intValue() {
		// Rounds the real part to the nearest integer instead of truncating, so 2.6 gives 3;
		// longValue does the same.
		return (int) Math.round(real);
	}
	@Override
	public long longValue() {
		return Math.round(real);
	}

	public static class ExceptionComplexNotSupported extends Exception {
		private static final long serialVersionUID = 368146108864552804L;
	}
	public static class ExceptionMath_NotDefinedForComplexNumbers extends Exception {
		private static final long serialVersionUID = 90666867516343026L;
	}
}
