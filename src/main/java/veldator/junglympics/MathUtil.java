package veldator.junglympics;

/**
 * Math the CLDC library lacks.
 */
final class MathUtil {

    // e^x: halve x below 0.5, sum the series, then square back.
    static double exp(double x) {
        boolean negative = x < 0.0;
        if (negative) {
            x = -x;
        }
        int halvings = 0;
        while (x > 0.5) {
            x /= 2.0;
            halvings++;
        }
        double sum = 1.0;
        double term = 1.0;
        // With x at most 0.5, terms up to x^11/11! are ample.
        for (int i = 1; i < 12; i++) {
            term *= x / i;
            sum += term;
        }
        for (int i = 0; i < halvings; i++) {
            // Each squaring undoes one halving: x = 2 halves twice to 0.5, then the sum is squared
            // twice.
            sum *= sum;
        }
        return negative ? 1.0 / sum : sum;
    }
}
