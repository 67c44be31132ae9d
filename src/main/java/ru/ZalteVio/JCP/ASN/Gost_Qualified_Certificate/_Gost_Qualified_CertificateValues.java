package ru.ZalteVio.JCP.ASN.Gost_Qualified_Certificate;

import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1UTF8String;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ATTRIBUTE_CLASS;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.EXTENSION_CLASS;

/**
 * Name attributes and extensions of the Russian qualified certificate: registration numbers (OGRN,
 * OGRNIP, INN, SNILS) as NumericString, and the signing tools of subject and issuer.
 */
public class _Gost_Qualified_CertificateValues {

    public static final int[] id_ogrn = { 1, 2, 643, 100, 1 };
    public static final int[] id_snils = { 1, 2, 643, 100, 3 };
    public static final int[] id_ogrnip = { 1, 2, 643, 100, 5 };
    public static final int[] id_inn = { 1, 2, 643, 3, 131, 1, 1 };
    public static final int[] id_subjectSignTool = { 1, 2, 643, 100, 111 };
    public static final int[] id_issuerSignTool = { 1, 2, 643, 100, 112 };

    public static final ATTRIBUTE_CLASS ogrn =
        new ATTRIBUTE_CLASS(new Asn1NumericString(), new Asn1ObjectIdentifier(id_ogrn));
    public static final ATTRIBUTE_CLASS ogrnip =
        new ATTRIBUTE_CLASS(new Asn1NumericString(), new Asn1ObjectIdentifier(id_ogrnip));
    public static final ATTRIBUTE_CLASS inn =
        new ATTRIBUTE_CLASS(new Asn1NumericString(), new Asn1ObjectIdentifier(id_inn));
    public static final ATTRIBUTE_CLASS snils =
        new ATTRIBUTE_CLASS(new Asn1NumericString(), new Asn1ObjectIdentifier(id_snils));

    public static final EXTENSION_CLASS subjectSignTool =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_subjectSignTool), new Asn1UTF8String());
    public static final EXTENSION_CLASS issuerSignTool =
        new EXTENSION_CLASS(new Asn1ObjectIdentifier(id_issuerSignTool), new IssuerSignTool());
}
