package ru.ZalteVio.JCP.params;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Type;

import java.security.spec.AlgorithmParameterSpec;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * Algorithm identifier of a key of a foreign (non-GOST) algorithm, RSA or ECDSA; the parameters (an EC
 * curve, or NULL for RSA) are kept encoded.
 */
public class AlgIdSpecForeign implements AlgIdInterface {

  public static final String OID_RSA = "1.2.840.113549.1.1.1";
  public static final String OID_ECDSA = "1.2.840.10045.2.1";

  private final Asn1ObjectIdentifier oid;
  private final byte[] parameters;

  /**
   * parameters is the encoded parameters element, or null when there is none.
   */
  public AlgIdSpecForeign(String oid, byte[] parameters) {
    this.oid = new Asn1ObjectIdentifier(oid);
    this.parameters = parameters;
  }

  @Override
  public Asn1ObjectIdentifier getOID() {
    return oid;
  }

  /**
   * Foreign keys have no GOST signature parameters.
   */
  @Override
  public AlgorithmParameterSpec getSignParams() {
    return null;
  }

  @Override
  public Asn1ObjectIdentifier getDigestParams() {
    return null;
  }

  @Override
  public Asn1Type getDecoded() {
    AlgorithmIdentifier algId = new AlgorithmIdentifier();
    algId.algorithm = new Asn1ObjectIdentifier(oid.value.clone());
    if (parameters != null) {
      algId.parameters = new Asn1OpenType(parameters.clone());
    }
    return algId;
  }

  /**
   * "RSA" or "ECDSA"; the dotted identifier for any other algorithm.
   */
  @Override
  public String getKeyAlgorithmName() {
    String dotted = oid.toString();
    if (OID_RSA.equals(dotted)) return "RSA";
    if (OID_ECDSA.equals(dotted)) return "ECDSA";
    return dotted;
  }

  @Override
  public String toString() {
    return oid.toString();
  }
}
