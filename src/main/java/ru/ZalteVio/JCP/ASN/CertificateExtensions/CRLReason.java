package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1Enumerated;

/**
 * CRLReason ENUMERATED; value 7 is not used.
 */
public class CRLReason extends Asn1Enumerated {

  public CRLReason() {
    super();
  }

  public static final int unspecified = 0;
  public static final int keyCompromise = 1;
  public static final int cACompromise = 2;
  public static final int affiliationChanged = 3;
  public static final int superseded = 4;
  public static final int cessationOfOperation = 5;
  public static final int certificateHold = 6;
  public static final int removeFromCRL = 8;
  public static final int privilegeWithdrawn = 9;
  public static final int aACompromise = 10;
}
