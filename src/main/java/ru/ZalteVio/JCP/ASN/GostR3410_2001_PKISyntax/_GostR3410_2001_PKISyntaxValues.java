package ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax;

/**
 * Object identifiers of the GOST R 34.10-2001 keys and signature (arc 1.2.643.2.2).
 */
public class _GostR3410_2001_PKISyntaxValues {

    public static final int[] id_GostR3410_2001 = { 1, 2, 643, 2, 2, 19 };
    /**
     * The exchange (Diffie-Hellman) key algorithm.
     */
    public static final int[] id_GostR3410_2001DH = { 1, 2, 643, 2, 2, 98 };
    public static final int[] id_GostR3411_94_with_GostR3410_2001 = { 1, 2, 643, 2, 2, 3 };
}
