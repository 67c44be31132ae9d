package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

/**
 * Value of the domainComponent attribute: an IA5String compared without regard to case, with no upper
 * bound. Non-strict like PHGStringNonStrict: a UTF8String or a PrintableString is taken on decode too.
 */
public class CaseIgnoreIA5StringSyntaxNonStrict extends PHGStringNonStrict {

  public CaseIgnoreIA5StringSyntaxNonStrict() {
    super(Integer.MAX_VALUE);
  }
}
