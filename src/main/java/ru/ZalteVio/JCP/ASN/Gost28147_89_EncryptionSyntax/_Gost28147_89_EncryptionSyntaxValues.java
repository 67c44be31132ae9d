package ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax;

/**
 * Object identifier of GOST 28147-89 encryption.
 */
public class _Gost28147_89_EncryptionSyntaxValues {

    public static final int[] id_Gost28147_89 = { 1, 2, 643, 2, 2, 21 };
}
