/*
 * Holds an int reduced modulo n; setValue uses Java's %, so a negative input stays negative: −3
 * mod 5 is −3.
 */
package de.belvoro.algebra;

public class Z_nZ {

	private int value;
	private int n;

	public Z_nZ(int n) {
		this.n= n;
	}

	public Z_nZ(int n, int value) {
		this.n= n;
		setValue(value);
	}

	public void setValue(int value) {
		this.value= value%n;
	}

	public int getValue() {
		return value;
	}

	public int getN(){
		return n;
	}
}
