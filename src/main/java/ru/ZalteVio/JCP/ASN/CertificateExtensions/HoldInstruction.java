package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

/**
 * The OBJECT IDENTIFIER of a hold instruction.
 */
public class HoldInstruction extends Asn1ObjectIdentifier {

  public HoldInstruction() {
    super();
  }
}
