package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

/**
 * The OBJECT IDENTIFIER of a CMS content type.
 */
public class ContentTypeIdentifier extends Asn1ObjectIdentifier {

  public ContentTypeIdentifier() {
    super();
  }
}
