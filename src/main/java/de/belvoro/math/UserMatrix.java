package de.belvoro.math;

import Jama.Matrix;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import de.belvoro.algebra.Complex;
import de.belvoro.extensions.vStorage;
import de.belvoro.matrix.Matrix_Complex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Represents a locally stored Matrix, either with pure real elements or
 * also with an optional imaginary part. Integer and natural matrices are
 * also implemented, with integer matrices being a subset of the rational
 * matrices, and natural matrices being a subset of integer matrices
 * (no negative entries are accepted).
 * 
 * Matrix information flags store meta-information about the matrices.
 * 
 */
public class UserMatrix implements Serializable, Comparable<UserMatrix>{

	/**
	 * Fixed so that serialized UserMatrix objects stay readable as long as the field layout is
	 * compatible; changing it breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = -908236858652142298L;
	
	public static final int FLAG_HIDDEN = 1;
	public static final String DEFAULT_FORMAT = "#.#####";

	private String name;
	private Matrix real;
	private Matrix imag;
	private Set set;
	
	private long id;
	private int flags;
	
	/**
	 * Used only by asHTML to separate table rows; it is read once per instance from the running
	 * system.
	 */
	private String BREAK = java.lang.System.getProperty("line.separator");
	
	/** decides how to represent decimal separators, etc.;
	 * default: Locale.getDefault() */
	public static Locale locale = Locale.getDefault();
	
	/** row/column format, see DecimalFormat class; default: #.#####
	 * @see java.text.DecimalFormat  */
	public static String format = DEFAULT_FORMAT;
	
	/**
	 * the constructor with
	 * only one matrix, w/o imaginary part
	 * @param name
	 * @param real
	 */
	public UserMatrix(String name, Matrix real){
		// setMatrix(Matrix) also resets imag to null and set to RATIONAL, so name is assigned
		// afterwards without affecting the matrix state.
		setMatrix(real);
		this.name = name;
	}

	/**
	 * this constructor expects two matrices
	 * @param name
	 * @param real
	 * @param imag
	 * @throws InvalidMatrixException
	 */
	public UserMatrix(String name, Matrix real, Matrix imag) throws InvalidMatrixException{
		this.name = name;
		setMatrix(real, imag);
	}
	
	/**
	 * this constructor does NOT check matrices for completeness
	 * @param name
	 * @param set
	 * @param real
	 * @param imag
	 * @param flags
	 */
	public UserMatrix(String name, Set set, Matrix real, Matrix imag, int flags) {
		// No dimension or set consistency is checked here; a COMPLEX set with a null imag makes
		// get, set and asCSV fail later.
		this.name = name;
		this.set = set;
		this.real = real;
		this.imag = imag;
		this.flags = flags;
	}
	
	
	/**
	 * this constructor expects two Strings, representing the real and imaginary
	 * parts of a matrix - they can be parsed
	 * @param name
	 * @param real
	 * @param imaginary
	 * @param fromUser determines if a locale is to be used for parsing decimal separators
	 * @throws InvalidMatrixException
	 */
	public UserMatrix(String name, Set set, String real, String imaginary, boolean fromUser) throws InvalidMatrixException{
		this.name = name;
		setMatrix(set, real, imaginary, fromUser);
	}
	
	/**
	 * the constructor w/ only one parameter String
	 * @param name
	 * @param real
	 * @param fromUser
	 * @throws InvalidMatrixException
	 */
	public UserMatrix(String name, Set set, String real, boolean fromUser) throws InvalidMatrixException{
		this.name = name;
		setMatrix(set, real, null, fromUser);
	}

	/**
	 * expects a previous {@link Matrix_Complex}, which will be parsed
	 * into its real and imaginary parts, ignoring the set attached to the given argument
	 * @param name
	 * @param matrix_complex
	 */
	public UserMatrix(String name, Matrix_Complex matrix_complex) {
		this.name = name;
		
		try {
			// A dimension mismatch is only printed, which leaves real, imag and set null, so
			// callers get an object whose dimension getters will throw.
			setMatrix(matrix_complex.getReal(), matrix_complex.getImag());
		} catch (InvalidMatrixException e) {
			e.printStackTrace();
		}
	}

	/**
	 * obtain the real part as directly saved
	 * @return
	 */
	public Matrix getReal() {
		return real;
	}

	/**
	 * obtain the imaginary part as directly saved
	 * @return
	 */
	public Matrix getImag() {
		return imag;
	}
	
	/**
	 * 
	 * @return this, but as a {@link Matrix_Complex}
	 */
	public Matrix_Complex getComplex(){
		if (imag != null)
			return new Matrix_Complex(real, imag);
		else {
			// Without an imaginary part a zero matrix of the same size is supplied, e.g. a 2x3
			// real part gets a 2x3 zero imaginary part.
			return new Matrix_Complex(real, Matrix.zero(real.getRowDimension(), 
					real.getColumnDimension()));
		}
	}
	
	/**
	 * retrieve a complex object from the {@link Matrix_Complex} of this object;
	 * if no imaginary part is present (i.e. set does not equal COMPLEX),
	 * zeros are added on-the-fly
	 * @param i
	 * @return
	 */
	public Complex get(int i, int j){
		// The set decides, not whether imag exists; for a non-COMPLEX set any stored imag is
		// ignored and the imaginary part is 0.
		if (set.equals(Set.COMPLEX)){
			return new Complex(real.get(i, j), imag.get(i, j));
		}
		else{
			return new Complex(real.get(i, j), 0);
		}
	}
	
	/**
	 * retrieve the real part of the {@link Matrix_Complex} of this object
	 * @param i
	 * @return Re(a_ij)
	 */
	public double getReal(int i, int j){
		return real.get(i, j);
	}
	
	/**
	 * creates a pure string representation of this object's field elements
	 * @return
	 */
	public String [][] getArrayAsString(){
		// The array is sized from the real part, so real must be non-null; an imaginary part of a
		// different size would throw in get.
		String [][] set = new String[getRowDimension()][getColumnDimension()];
		NumberFormat nf = getDecimalFormat();
		
		if (this.IsComplex()){
			for (int i = 0; i < getRowDimension(); i++){
				for (int j = 0; j < getColumnDimension(); j++){
					set[i][j] = get(i, j).toString(nf, false);
				}
			}
		}
		else{
			for (int i = 0; i < getRowDimension(); i++){
				for (int j = 0; j < getColumnDimension(); j++){
					set[i][j] = nf.format(real.get(i, j));
				}
			}
		}
		
		return set;
	}
	
	/**
	 * sets the value of this object at the provided position,
	 * obeying the restrictions corresponding to the previously set {@link Set};
	 * depending on {@link Set}:
	 * <br> <ul>
	 * 	<li><b>NATURAL</b>: only values >= 0 allowed, will be rounded to nearest integer</li>
	 * 	<li><b>INTEGER</b>: rounded to nearest integer</li>
	 * 	<li><b>RATIONAL</b>: all values allowed (THIS IS THE STANDARD BEHAVIOR)</li>
	 * 	<li><b>COMPLEX</b>: both the real and imaginary part of the value get
	 * set at the given position</li>
	 * 	</ul>
	 * 
	 * @param i
	 * @param j
	 * @param value
	 * @throws IllegalArgumentException if the given {@link Complex} object is null,
	 * a negative value is set in a NATURAL matrix, or the set is unknown
	 * 
	 */
	public void set(int i, int j, Complex value) throws IllegalArgumentException{
		if (value == null){
			throw new IllegalArgumentException("value is null");
		}
		
		switch (set){
		case NATURAL:
			if (value.getReal() < 0){
				throw new IllegalArgumentException("["+i+"]["+j+"]: cannot set natural number to value less than zero");
			}
			// Negative values are rejected above, so rint alone gives the nearest integer, e.g.
			// 2.5 becomes 2.0 and 3.5 becomes 4.0; abs maps a result of -0.0 from inputs such as
			// -0.0 to 0.0.
			real.set(i, j, Math.abs(Math.rint(value.getReal())));
			break;
		case INTEGER: 
			// Math.round rounds half up, e.g. -2.5 becomes -2 and 2.5 becomes 3, unlike the
			// NATURAL case; the long result is widened back to double.
			real.set(i, j, Math.round(value.getReal()));
			break;
		case RATIONAL:
			real.set(i, j, value.getReal());
			break;
		case COMPLEX:
			real.set(i, j, value.getReal());
			// Requires imag to be non-null; setSet(COMPLEX) guarantees that, the five-argument
			// constructor does not.
			imag.set(i, j, value.getImaginary());
			break;
		default:
			throw new IllegalArgumentException("unknown set type: "+set.toString());
		}
	}
	
	/**
	 * get the number of rows
	 * @return
	 */
	public int getRowDimension(){
		return real.getRowDimension();
	}
	
	/**
	 * get the number of columns
	 * @return
	 */
	public int getColumnDimension(){
		return real.getColumnDimension();
	}
	
	/**
	 * get the set of this matrix, i.e.
	 * RATIONAL, COMPLEX, INTEGER or NATURAl
	 * @return
	 */
	public Set getSet(){
		return set;
	}
	
	/**
	 * sets the set of this matrix; if COMPLEX and no imaginary part exists, 
	 * zeroes will be set
	 * @param s
	 */
	public void setSet(Set s){
		this.set = s;
		// An existing imaginary part is kept when switching to COMPLEX, and it is not dropped when
		// switching away, so it can reappear on a later switch back.
		if (s.equals(Set.COMPLEX) && imag == null){
			// Jama's two-argument constructor fills the new matrix with zeros.
			imag = new Matrix(getRowDimension(), getColumnDimension());
		}
	}

	/**
	 * tells if a matrix has elements in C
	 * @return
	 */
	public boolean IsComplex(){
		return set.equals(Set.COMPLEX);
	}
	
	/**
	 * set the information flags for this matrix; see
	 * {@link vStorage.HasFlag} for an example,
	 * as well as FLAG_HIDDEN
	 * @param flags
	 */
	public void setFlags(int flags){
		this.flags = flags;
	}
	
	/**
	 * obtains the information flags
	 * @return
	 */
	public int getFlags(){
		return flags;
	}
	
	/**
	 * queries a flag state from this object
	 * @param flag
	 * @return
	 */
	public boolean HasFlag(int flag){
		return vStorage.HasFlag(flags, flag);
	}
	
	/**
	 * obtain String representation of this array, selecting between the purely parseable
	 * equivalent or a form intended for presentation to the user
	 * @param forUser
	 * @return
	 */
	public String getMatrixAsString(boolean forUser){
		NumberFormat nf = getDecimalFormat();
		
		if (forUser){
			if (IsComplex()){
				return getComplex().toString(nf, true, ' ');
			}
			else{
				return real.toString(nf, true, ' ');
			}
		}
		else{
			// The parseable form always uses US number formatting so that setMatrix with fromUser
			// false and parse can read it back regardless of the display locale, with every digit.
			NumberFormat us = NumberFormat.getInstance(Locale.US);
			us.setMaximumFractionDigits(Integer.MAX_VALUE);
			return real.toString(us, false, ' ');
		}
	}
	
	/**
	 * get this matrix in a CSV format:
	 * if the locale's decimal separator is ',', ';' is used between columns, else ','.
	 * 
	 * @return
	 */
	public String asCSV(){
		// The column separator is chosen so it never equals the decimal separator, e.g. a locale
		// writing 1,5 gets "1,5;2" instead of "1,5,2".
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(locale);
		char ds = df.getDecimalFormatSymbols().getDecimalSeparator();
		// parseCSV(String, String) applies the same rule, but through the configured format
		// pattern, so both sides must keep agreeing.
		char seperator = ds == ',' ? ';' : ',';
		// no grouping signs, which could equal the separator, and every digit
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(Integer.MAX_VALUE);
		
		return IsComplex() ? 
				new Matrix_Complex(real, imag).toString(df, true, seperator) : 
					real.toString(df, true, seperator);
	}
	
	/**
	 * get this matrix as an HTML table, built by plain string concatenation
	 * @return
	 */
	public String asHTML(){
		String [][] data = getArrayAsString();
		String table = "";
		table += "<table border=\"1\">";table+= BREAK;
		// The name is inserted unescaped, since it may already hold HTML tags; see
		// getNameWithTags.
		table += "<caption>"+name+"</caption>";
		
		for (String [] row : data){
			table += "<tr>";
			
			for (String col : row){
				table += "<td>"+col+"</td>";
			}
			table += "</tr>";table += BREAK;
		}
		
		table += "</table>";
		
		return table;
	}
	
	/**
	 * returns this matrix as an expression, as used in
	 * Wolfram Mathematica
	 * @return
	 */
	public String asMATHEMATICA(){
		// Cells use the locale-dependent display format; its decimal separator becomes '.', so that
		// a decimal comma does not collide with the list separators.
		String [][] data = getArrayAsString();
		char ds = getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
		String expression = "{";
		
		for (String [] row : data){
			expression += "{";
			
			for (String col : row){
				expression += col.replace(ds, '.')+",";
			}
			// Drops the trailing comma after the last cell of the row; an empty row would remove
			// its opening brace instead.
			expression = expression.substring(0, expression.length()-1);
			expression += "},";
		}
		// Drops the comma after the last row; with no rows this removes the opening brace and the
		// result is just "}".
		expression = expression.substring(0, expression.length()-1);
		expression += "}";
		
		return expression;
	}
	
	
	/**
	 * creates a ready-to-go intent, with mime type set to text/csv
	 * @return
	 */
	public Intent getShareIntentCSV(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/csv");
		// title here equals "Title" in an intent, subject equals "Subject"
		intent.putExtra(Intent.EXTRA_SUBJECT, getNameSimple());
		intent.putExtra(Intent.EXTRA_TITLE, getNameSimple());
		intent.putExtra(Intent.EXTRA_TEXT, asCSV());
		
		return intent;
	}

	/**
	 * creates a ready-to-go intent, with mime type set to HTML
	 * @return
	 */
	public Intent getShareIntentHTML(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		// title here equals "Title" in an intent, subject equals "Subject"
		intent.putExtra(Intent.EXTRA_SUBJECT, getNameWithTags());
		intent.putExtra(Intent.EXTRA_TITLE, getNameWithTags());
		intent.putExtra(Intent.EXTRA_TEXT, asHTML());
		
		return intent;
	}
	
	
	/**
	 * gets a ready-to-mail/copy Intent containing the matrix expressed
	 * as a Mathematica command
	 * @return
	 */
	public Intent getShareIntentMATHEMATICA(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/mathematica");
		// title here equals "Title" in an intent, subject equals "Subject"
		intent.putExtra(Intent.EXTRA_SUBJECT, getNameWithTags());
		intent.putExtra(Intent.EXTRA_TITLE, getNameWithTags());
		intent.putExtra(Intent.EXTRA_TEXT, asMATHEMATICA());
		
		return intent;
	}
	
	/**
	 * this method can be used to assign a new matrix to an existing object;
	 * the imaginary part is removed and the {@link Set} becomes RATIONAL
	 * @param real
	 */
	public void setMatrix(Matrix real){
		this.real = real;
		this.imag = null;
		set = Set.RATIONAL;
	}
	
	/**
	 * sets the real and imaginary part of a matrix;
	 * checks if those matrices have the same row and column length, else
	 * an invalidmatrix exception is trown; if imag is 0, an exception
	 * is NOT thrown;
	 * WARNING: this method decides on the Set type automatically
	 * @param real
	 * @param imag
	 * @throws InvalidMatrixException
	 */
	public void setMatrix(Matrix real, Matrix imag) throws InvalidMatrixException{
		// An all-zero imaginary part counts as absent, so the matrix becomes RATIONAL and the
		// dimensions are not compared.
		if (imag != null && ! imag.equals(Matrix.zero(imag.getRowDimension(), imag.getColumnDimension())))
		{
			if (real.getColumnDimension() != imag.getColumnDimension() ||
					real.getRowDimension() != imag.getRowDimension()){
				throw new InvalidMatrixException("Re(M) mxn != Im(M) mxn");
			}
			else{
				this.real = real;
				this.imag = imag;
				set = Set.COMPLEX;
			}
		}
		else{
			//throws no exception by itself
			setMatrix(real);	
		}
	}
	

	
	/**
	 * sets both the real and imaginary parts of a matrix, parsing them
	 * from Strings; the imaginary part is only read if the given set is COMPLEX
	 * 
	 * @param real
	 * @param imaginary
	 * @param fromUser (this enables or disables the use of a locale for parsing decimal separators)
	 * @throws InvalidMatrixException 
	 */
	public void setMatrix(Set set, String real_string, String imag_string, boolean fromUser) throws InvalidMatrixException{
		//allow for decimal separators:  "," or ".", but not mixed!
		if (! fromUser){
			// Non-user text is expected with '.' decimals, so commas are treated as grouping
			// characters and removed, e.g. "1,000.5" becomes "1000.5".
			real_string = real_string.replace(",", "");
			if (imag_string != null)
				imag_string = imag_string.replace(",", "");
		}
		//user input: map the locale's decimal separator to '.' and drop grouping characters
		else{
			// Reference comparison: only the exact Locale.US instance skips this block, while an
			// equal but distinct US locale still runs it.
			if (locale != Locale.US){
				DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(UserMatrix.locale);
				DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
				char separator = symbols.getDecimalSeparator();
				
				// The locale's separator becomes '.' before commas are stripped, so for a
				// comma-decimal locale "1,5" turns into "1.5" rather than "15".
				real_string = real_string.replace(separator, '.');
				real_string = real_string.replace(",", "");
				real_string = real_string.replace("'", "");
				if (imag_string != null)
					imag_string = imag_string.replace(separator, '.').replace(",", "").replace("'", "");
			}
		}

		try {


			// The set is assigned before parsing, so a parse failure leaves the new set with the
			// old matrices.
			this.set = set;
			real  = Matrix.read(new BufferedReader(new StringReader(real_string)));

			//the imaginary part is only read for complex matrices
			if (set.equals(Set.COMPLEX)){
				// For COMPLEX a null imag_string makes the StringReader throw, which is reported
				// as InvalidMatrixException; for other sets a previous imag is left in place.
				imag = Matrix.read(new BufferedReader(new StringReader(imag_string)));
			}
		}
		catch (Exception e){
			// Any parse failure, including a null real_string, is wrapped so callers see one
			// exception type.
			throw new InvalidMatrixException(e.getMessage());
		}
	}

	/**
	 * gets the name of the matrix w/ all html tags
	 * @return
	 */
	public String getNameWithTags(){
		return name;
	}
	
	/**
	 * gets the name of the matrix w/o tags
	 * @return
	 */
	public String getNameSimple(){
		// Html.fromHtml removes the markup, e.g. "A<sub>1</sub>" gives "A1".
		return Html.fromHtml(name).toString();
	}
	
	/**
	 * get the name w/ rich text as a HTML object
	 * @return
	 */
	public Spanned getNameAsHTML(){
		return Html.fromHtml(name);
	}

	/**
	 * gets the name as HTML, with the matrix size in tiny letters
	 * attached
	 * @return
	 */
	public Spanned getNameAsHTMLWithSize() {
		return Html.fromHtml(
				name+"<sub>"
				+real.getRowDimension()+"x"+real.getColumnDimension()
				+"</sub>");
	}
	
	/**
	 * set the name of this matrix;
	 * TODO: reject invalid names, i.e. with special characters etc; assign proper HTML tags
	 * @param name
	 */
	public void setName(String name){
		this.name = name;
	}

	/**
	 * gets the unique ID of the matrix (database reference)
	 * @return
	 */
	public long getId() {
		return id;
	}

	/**
	 * sets the ID of the matrix (database primary key)
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	public UserMatrix copy(){
		UserMatrix um = null;
		try {
			// The set and id are copied afterwards because this constructor derives the set from
			// the matrices (setSet gives back a zero imaginary part that it dropped); flags are not
			// copied. The Matrix objects are duplicated, so the copy can change on its own.
			um = new UserMatrix(getNameWithTags(), real.copy(), imag == null ? null : imag.copy());
			um.setSet(set);
			um.id = id;
		} catch (InvalidMatrixException e) {
			// On a dimension mismatch null is returned.
			e.printStackTrace();
		}
		return um;
	}
	
	/**
	 * generates a user matrix from string parameters
	 * @param name
	 * @param set
	 * @param real
	 * @param imaginary
	 * @param flags
	 * @return
	 * @throws IOException
	 */
	public static UserMatrix parse(String name, Set set, String real, String imaginary, int flags) throws IOException{
		BufferedReader breal = new BufferedReader(new StringReader(real));
		Matrix mreal = Matrix.read(breal);
		
		if (imaginary == null){
			// Without an imaginary string the given set and flags are kept.
			UserMatrix um = new UserMatrix(name, mreal);
			um.setSet(set);
			um.setFlags(flags);
			return um;
		}
		else{
			BufferedReader bimag = new BufferedReader(new StringReader(imaginary));
			Matrix mimag = Matrix.read(bimag);
			
			// This path runs no dimension check, so mismatched parts are accepted as they are.
			return new UserMatrix(name, set, mreal, mimag, flags);
		}
	}
	
	/**
	 * parses a CSV file from a given string, guessing the delimiter from the locale's
	 * decimal separator
	 * @param name
	 * @param csv
	 * @return
	 */
	public static UserMatrix parseCSV(String name, String csv) throws IOException{
		DecimalFormat df = getDecimalFormat();
		char ds = df.getDecimalFormatSymbols().getDecimalSeparator();
		
		//this should be a reasonable guess
		return ds == '.' ? parseCSV(name, csv, ',') : parseCSV(name, csv, ';');
	}
	
	/**
	 * parses a CSV file from a given string, with a known delimiter
	 * @param name
	 * @param csv
	 * @param delimiter
	 * @return
	 */
	public static UserMatrix parseCSV(String name, String csv, char delimiter) throws IOException{
		// Delimiters become spaces because Matrix.read splits on whitespace, and the locale's
		// decimal separator becomes '.'; quoted fields or a delimiter equal to the decimal
		// separator are not handled.
		csv = csv.replace(delimiter, ' ').replace(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator(), '.');
		
		return parse(name, Set.RATIONAL, csv, null, 0);
	}
	
	/**
	 * returns a unique name for a matrix from A to Z, sorted accordingly;
	 * you should use a real comparison implementation instead of relying on one character
	 * matrices, this is just a default solution;
	 * POSSIBLE INEFFICIENCY: TO BE TESTED
	 * @param objects
	 * @return a single character String as the name, or, if A-Z is taken, the String specified as the last parameter
	 */
	public static String suggestName(List<UserMatrix> objects, String defaultName){
		String current = null;
		
		if (defaultName == null){
			throw new IllegalArgumentException("must suggest a defaultName");
		}
		
		if (objects != null){
			for (char c = 'A'; c <= 'Z'; c++){
				boolean found = false;
				
				for (UserMatrix mat : objects){
					// Names are compared trimmed and upper-cased but not stripped of tags, so
					// "<b>A</b>" does not reserve "A".
					if (mat.getNameWithTags().trim().toUpperCase(UserMatrix.locale).equals(String.valueOf(c))){
						found = true;
					}
				}
				
				if (! found){
					current = String.valueOf(c);
					break;
				}
			}
		}
		
		// Reached when objects is null as well as when A to Z are all taken; a null list returns
		// defaultName, not "A".
		if (current == null){
			current = defaultName;
		}
		
		return current;
	}
	
	@Override
	public int compareTo(UserMatrix another) {
		// Ordering is by the raw name including tags, so it is case-sensitive and tags affect the
		// order.
		return getNameWithTags().compareTo(another.getNameWithTags());
	}
	

	/**
	 * gets the default DecimalFormat configured to this system's locale, using {@link UserMatrix.format} to display rounded decimals;
	 * in case of any exception related to the format string, a standard format returned
	 * @return
	 */
	public static DecimalFormat getDecimalFormat(){
		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		
		try{
			// The pattern is written with '.' and ',' as DecimalFormat's own syntax, whatever the
			// locale; formatting then uses the locale's separators.
			df.applyPattern(format);
		}
		catch(Exception ex){
			Log.e("UserMatrix", "invalid format: \""+format+"\"");
			// The fallback uses the JVM default locale, not UserMatrix.locale.
			df = new DecimalFormat(DEFAULT_FORMAT);
		}
		
		return df;
	}
	
	


}
