package reedsolomon;

/**
 * A Galois field GF(2^m) given by its primitive polynomial: expTable[i] is alpha^i and
 * logTable[x] its inverse. The Reed-Solomon decoder evaluates its syndromes at
 * alpha^(generatorBase + i).
 */
public final class GaloisField {

    /**
     * GF(256) over x^8 + x^4 + x^3 + x^2 + 1 with generator base 0.
     */
    public static final GaloisField DEFAULT_FIELD = new GaloisField(0x011D, 256, 0);

    public final int[] expTable;
    public final int[] logTable;
    public final GfPolynomial zero;
    public final GfPolynomial one;
    public final int size;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            // Multiplying by alpha (x) is a shift, reduced by the primitive polynomial on overflow
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // log(0) stays undefined; alpha^(size - 1) is 1 again, so the loop stops one short
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPolynomial(this, new int[] { 0 });
        one = new GfPolynomial(this, new int[] { 1 });
    }

    /**
     * The polynomial coefficient * x^degree.
     */
    public GfPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPolynomial(this, coefficients);
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
