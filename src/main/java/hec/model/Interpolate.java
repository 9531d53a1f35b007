/*
 * Provides a binary search for the interval holding a value, linear interpolation, and cubic
 * spline setup and evaluation over x arrays sorted ascending. cubicSpline computes the second
 * derivatives once. splineInterpolate then uses them with bisearch to evaluate any number of
 * points, so y2 must come from the same x, y and n.
 */
package hec.model;

import java.util.function.IntToDoubleFunction;

/**
 * Interval search, linear and cubic spline interpolation over ascending abscissas.
 */
public class Interpolate
{
	/**
	 * Returns -1 when v &lt; x[0], n-1 when v &gt;= x[n-1], otherwise i with x[i] &lt;= v &lt; x[i+1].
	 */
	public static int bisearch(double[] x, double v, int n)
	{
		return bisearch(i -> x[i], v, n);
	}

	/** The same search over int values. */
	public static int bisearch(int[] x, int v, int n)
	{
		return bisearch(i -> x[i], v, n);
	}

	/**
	 * One search over an accessor, so int and double arrays share the same code; n must be at
	 * least 1.
	 */
	private static int bisearch(IntToDoubleFunction x, double v, int n)
	{
		if (v < x.applyAsDouble(0))
			return -1;
		int lo = 0;
		int hi = n - 1;
		if (v >= x.applyAsDouble(hi))
			return hi;
		while (hi - lo > 1)
		{
			// The unsigned shift halves the sum without going negative even if lo + hi passes
			// Integer.MAX_VALUE.
			int mid = (lo + hi) >>> 1;
			if (v < x.applyAsDouble(mid))
				hi = mid;
			else
				lo = mid;
		}
		// Example with x = {1, 3, 5, 7}, n = 4 and v = 4: mid 1 gives x = 3 so lo = 1, mid 2 gives
		// x = 5 so hi = 2, and 1 is returned.
		return lo;
	}

	/** Linear between (x[k], y[k]) and (x[k+1], y[k+1]). */
	public static double linearInterpolate(double[] x, double[] y, double v, int n, int k)
	{
		// Extrapolates along the end line when v lies outside the interval; for example, x = {0,
		// 10}, y = {0, 100} and v = 2.5 give 25.
		return y[k] + (v - x[k]) * (y[k + 1] - y[k]) / (x[k + 1] - x[k]);
	}

	/**
	 * The second derivatives of the cubic spline through the first n points. yp0 and ypn are the
	 * slopes at the ends; an end whose slope is not finite is natural (second derivative 0).
	 */
	public static double[] cubicSpline(double[] x, double[] y, double yp0, double ypn, int n)
	{
		double[] y2 = new double[n];
		double[] u = new double[n];
		// Fewer than two points give all-zero second derivatives.
		if (n < 2)
			return y2;
		// Otherwise y2[0] and u[0] stay 0, which makes this a natural end.
		if (Double.isFinite(yp0))
		{
			y2[0] = -0.5;
			u[0] = 3.0 / (x[1] - x[0]) * ((y[1] - y[0]) / (x[1] - x[0]) - yp0);
		}
		// Forward sweep of the tridiagonal system.
		for (int i = 1; i < n - 1; i++)
		{
			double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
			double p = sig * y2[i - 1] + 2.0;
			// During the sweep y2 holds the elimination factors and u the reduced right-hand
			// sides; the back substitution below turns y2 into the second derivatives.
			y2[i] = (sig - 1.0) / p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		double qn = 0.0;
		double un = 0.0;
		if (Double.isFinite(ypn))
		{
			qn = 0.5;
			un = 3.0 / (x[n - 1] - x[n - 2]) * (ypn - (y[n - 1] - y[n - 2]) / (x[n - 1] - x[n - 2]));
		}
		// At a natural end qn and un are 0, so y2[n-1] is 0.
		y2[n - 1] = (un - qn * u[n - 2]) / (qn * y2[n - 2] + 1.0);
		for (int k = n - 2; k >= 0; k--)
			y2[k] = y2[k] * y2[k + 1] + u[k];
		return y2;
	}

	/** The spline value at v, in the interval that holds v (the end interval outside the range). */
	public static double splineInterpolate(double[] x, double[] y, double[] y2, double v, int n)
	{
		// Clamped so that -1 becomes 0 and n-1 becomes n-2; for n = 4 and v past x[3], k is 2 and
		// the last interval is extended. Needs n of at least 2.
		int k = Math.max(0, Math.min(bisearch(x, v, n), n - 2));
		return splineInterpolate(x, y, y2, v, n, k);
	}

	/** The spline value at v on the interval from x[k] to x[k+1]. */
	public static double splineInterpolate(double[] x, double[] y, double[] y2, double v, int n, int k)
	{
		double h = x[k + 1] - x[k];
		double a = (x[k + 1] - v) / h;
		double b = (v - x[k]) / h;
		// a and b sum to 1; at v = x[k], a is 1 and b is 0, so the result is exactly y[k].
		return a * y[k] + b * y[k + 1] + ((a * a * a - a) * y2[k] + (b * b * b - b) * y2[k + 1]) * h * h / 6.0;
	}
}
