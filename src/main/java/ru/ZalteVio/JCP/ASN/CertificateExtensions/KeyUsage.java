package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BitString;

/**
 * KeyUsage BIT STRING; the constants are the bit numbers.
 */
public class KeyUsage extends Asn1BitString {

  public KeyUsage() {
    super();
  }

  public static final int digitalSignature = 0;
  public static final int nonRepudiation = 1;
  public static final int keyEncipherment = 2;
  public static final int dataEncipherment = 3;
  public static final int keyAgreement = 4;
  public static final int keyCertSign = 5;
  public static final int cRLSign = 6;
  public static final int encipherOnly = 7;
  public static final int decipherOnly = 8;
}
