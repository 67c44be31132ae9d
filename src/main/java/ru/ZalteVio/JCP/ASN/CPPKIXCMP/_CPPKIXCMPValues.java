package ru.ZalteVio.JCP.ASN.CPPKIXCMP;

/**
 * Info type identifiers of the provider's CMP messages, numbered by this build under its arc (see
 * _Cryptographic_Gost_Useful_DefinitionsValues); _PKIXCMPValues binds them to their value types.
 */
public class _CPPKIXCMPValues {

    public static final int[] id_ZalteVio_it = { 1, 2, 643, 2, 2, 90, 2 };
    public static final int[] id_ZalteVio_it_PKIAudit = { 1, 2, 643, 2, 2, 90, 2, 1 };
    public static final int[] id_ZalteVio_it_ChangeNameReq = { 1, 2, 643, 2, 2, 90, 2, 2 };
    public static final int[] id_ZalteVio_it_ResumeCertificate = { 1, 2, 643, 2, 2, 90, 2, 3 };
    public static final int[] id_ZalteVio_it_GetMessage = { 1, 2, 643, 2, 2, 90, 2, 4 };
    public static final int[] id_ZalteVio_it_GetMessages = { 1, 2, 643, 2, 2, 90, 2, 5 };
    public static final int[] id_ZalteVio_it_DeleteCustomer = { 1, 2, 643, 2, 2, 90, 2, 6 };
    public static final int[] id_ZalteVio_it_ResumeCertificateReply = { 1, 2, 643, 2, 2, 90, 2, 7 };
    public static final int[] id_ZalteVio_it_Organization = { 1, 2, 643, 2, 2, 90, 2, 8 };
    public static final int[] id_ZalteVio_it_License = { 1, 2, 643, 2, 2, 90, 2, 9 };
    public static final int[] id_ZalteVio_it_Policy = { 1, 2, 643, 2, 2, 90, 2, 10 };
    public static final int[] id_ZalteVio_it_Official = { 1, 2, 643, 2, 2, 90, 2, 11 };
    public static final int[] id_ZalteVio_it_Certificate = { 1, 2, 643, 2, 2, 90, 2, 12 };
}
