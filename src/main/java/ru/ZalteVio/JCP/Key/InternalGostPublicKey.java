package ru.ZalteVio.JCP.Key;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;

import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.SubjectPublicKeyInfo;

/**
 * A GOST R 34.10 public key, encoded as X.509 SubjectPublicKeyInfo: the key's AlgorithmIdentifier and a
 * BIT STRING holding the point as an encoded OCTET STRING. Subclasses decode that form.
 */
public abstract class InternalGostPublicKey implements PublicKey {

  private static final long serialVersionUID = 1L;

  protected transient PublicKeyInterface spec;
  protected int keySize;

  protected InternalGostPublicKey(PublicKeyInterface spec) throws InvalidKeySpecException {
    if (spec == null) {
      throw new InvalidKeySpecException(InternalGostPrivateKey.resource.getString("NullSpec"));
    }
    this.spec = spec;
    this.keySize = spec.getKeyLength();
  }

  protected InternalGostPublicKey(byte[] encodedPubKey, boolean isNotDestroyable) throws InvalidKeySpecException {
    decode(encodedPubKey, isNotDestroyable);
    this.keySize = spec.getKeyLength();
  }

  /**
   * Sets spec from a SubjectPublicKeyInfo encoding.
   */
  public abstract void decode(byte[] encodedPubKey, boolean isNotDestroyable) throws InvalidKeySpecException;

  public PublicKeyInterface getSpec() {
    return spec;
  }

  @Override
  public String getAlgorithm() {
    return spec.getParams().getKeyAlgorithmName();
  }

  @Override
  public String getFormat() {
    return "X.509";
  }

  @Override
  public byte[] getEncoded() {
    try {
      Asn1BerEncodeBuffer inner = new Asn1BerEncodeBuffer();
      new Asn1OctetString(spec.getKeyValue()).encode(inner);
      SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(
          (AlgorithmIdentifier) spec.getParams().getDecoded(), new Asn1BitString(inner.getMsgCopy()));
      Asn1BerEncodeBuffer out = new Asn1BerEncodeBuffer();
      info.encode(out);
      return out.getMsgCopy();
    } catch (Asn1Exception e) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PublicKey && Arrays.equals(getEncoded(), ((PublicKey) o).getEncoded());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(getEncoded());
  }
}
