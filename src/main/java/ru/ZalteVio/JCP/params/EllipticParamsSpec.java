package ru.ZalteVio.JCP.params;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;

/**
 * A GOST R 34.10 parameter set (curve) named by its OBJECT IDENTIFIER; the curves are those of the GOST
 * standards (the sets A, B, C, XchA and XchB of RFC 4357, and the TC 26 sets).
 */
public final class EllipticParamsSpec implements EllipticParamsInterface {

  private final Asn1ObjectIdentifier oid;
  private final ECDomainParameters domain;

  private EllipticParamsSpec(Asn1ObjectIdentifier oid, ECDomainParameters domain) {
    this.oid = oid;
    this.domain = domain;
  }

  /**
   * The parameter set of that identifier, or null when it names no known GOST curve.
   */
  public static EllipticParamsSpec getInstance(Asn1ObjectIdentifier oid) {
    if (oid == null) {
      return null;
    }
    ASN1ObjectIdentifier id = new ASN1ObjectIdentifier(oid.toString());
    X9ECParameters x9 = ECGOST3410NamedCurves.getByOIDX9(id);
    if (x9 == null) {
      return null;
    }
    return new EllipticParamsSpec(oid, new ECNamedDomainParameters(id, x9));
  }

  @Override
  public Asn1ObjectIdentifier getOID() {
    return oid;
  }

  @Override
  public ECDomainParameters getDomainParameters() {
    return domain;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EllipticParamsSpec && oid.equals(((EllipticParamsSpec) o).oid);
  }

  @Override
  public int hashCode() {
    return oid.hashCode();
  }

  @Override
  public String toString() {
    return oid.toString();
  }
}
