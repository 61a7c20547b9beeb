package de.belvoro.math;

public class Algorithms {
	/**
	 * greatest common divisor of the absolute values, by Euclid's remainders; egcd(0, b) = |b|
	 */
	public static long egcd(long a, long b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			long r = a % b;
			a = b;
			b = r;
		}
		return a;
	}

	public static double root(int n, double a) throws ArithmeticException {
		return root(n, a, 0.001);
	}

	/**
	 * n-th root by Newton iteration until two steps differ by at most the given precision
	 */
	public static double root(int n, final double a, final double precision)
			throws ArithmeticException {
		double x = 0;
		// Only the radicand is checked; the message names n, but n itself is never validated.
		if (a < 0)
			throw new ArithmeticException("n must be a non-negative integer");
		else if (a != 0) {
			x = a / n;
			double x_prev = a;
			while (Math.abs(x - x_prev) > precision) {
				x_prev = x;
				// Newton step x = ((n-1)x + a/x^(n-1)) / n; for n=2, a=9 starting at 4.5 it gives
				// 3.25, then about 3.01.
				x = (((n - 1.0) * x) + a / Math.pow(x, n - 1.0)) / n;
			}
		}
		return x;
	}
}
