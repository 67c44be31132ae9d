package ru.ZalteVio.JCP.ASN.GostR3411_94_DigestSyntax;

/**
 * Object identifier of the GOST R 34.11-94 digest.
 */
public class _GostR3411_94_DigestSyntaxValues {

    public static final int[] id_GostR3411_94 = { 1, 2, 643, 2, 2, 9 };
}
