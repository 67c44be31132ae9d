package ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax;

/**
 * Object identifiers of the GOST R 34.10-2012 keys and signatures (TC 26 arc 1.2.643.7.1).
 */
public class _GostR3410_2012_PKISyntaxValues {

    /**
     * Signature key algorithms, 256 and 512 bit.
     */
    public static final int[] id_tc26_gost3410_2012_256 = { 1, 2, 643, 7, 1, 1, 1, 1 };
    public static final int[] id_tc26_gost3410_2012_512 = { 1, 2, 643, 7, 1, 1, 1, 2 };

    /**
     * Signature algorithms: the GOST R 34.11-2012 digest of the same size with GOST R 34.10-2012.
     */
    public static final int[] id_tc26_signwithdigest_gost3410_2012_256 = { 1, 2, 643, 7, 1, 1, 3, 2 };
    public static final int[] id_tc26_signwithdigest_gost3410_2012_512 = { 1, 2, 643, 7, 1, 1, 3, 3 };
}
