// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Sign;

import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCSP.Key.AbstractKeySpec;
import ru.ZalteVio.JCSP.Key.AlgorithmGroups;
import ru.ZalteVio.JCSP.Key.PublicKeySpec;

/**
 * The provider's own signature format: the fixed-length signature value with its bytes in reverse
 * (little-endian) order, as the CSP writes signatures. For GOST R 34.10 and RSA that is the standard
 * signature reversed; for ECDSA it is r then s, each as long as the group order, reversed. Without
 * arguments the engine is ZalteVioSignature, GOST R 34.11-94 with GOST R 34.10-2001.
 */
public class JCSPZalteVioSign extends JCSPGostElSign {

  public JCSPZalteVioSign() {
    this(JCP.ZALTEVIO_SIGN_NAME, JCP.GOST_DIGEST_NAME);
  }

  public JCSPZalteVioSign(String signatureName, String digestName) {
    super(signatureName, digestName);
  }

  /**
   * ZalteVioSignature is made with GOST R 34.10-2001 keys, ZalteVioSignature_2012_256 and _2012_512 with
   * the 2012 keys of that size; signature or exchange keys alike.
   */
  @Override
  public boolean validateAlgorithms(String signatureName, String keyAlgorithm) {
    if (signatureName.equalsIgnoreCase(JCP.ZALTEVIO_SIGN_NAME)) {
      return super.validateAlgorithms(JCP.GOST_EL_SIGN_NAME, keyAlgorithm);
    }
    if (signatureName.equalsIgnoreCase(JCP.ZALTEVIO_SIGN_2012_256_NAME)) {
      return super.validateAlgorithms(JCP.GOST_SIGN_2012_256_NAME, keyAlgorithm);
    }
    if (signatureName.equalsIgnoreCase(JCP.ZALTEVIO_SIGN_2012_512_NAME)) {
      return super.validateAlgorithms(JCP.GOST_SIGN_2012_512_NAME, keyAlgorithm);
    }
    return false;
  }

  private boolean isEcdsa() {
    AlgorithmGroups.KeyAlgorithmGroup group = k instanceof AbstractKeySpec
        ? ((AbstractKeySpec) k).getGroup() : ((PublicKeySpec) k).getGroup();
    return group == AlgorithmGroups.KeyAlgorithmGroup.ECDSA;
  }

  private static byte[] reversed(byte[] in) {
    byte[] out = new byte[in.length];
    for (int i = 0; i < in.length; i++) {
      out[i] = in[in.length - 1 - i];
    }
    return out;
  }

  @Override
  protected byte[] signHash(byte[] hash) throws SignatureException {
    byte[] standard = super.signHash(hash);
    if (!isEcdsa()) {
      return reversed(standard);
    }
    ASN1Sequence seq = ASN1Sequence.getInstance(standard);
    int half = ecOrderLength();
    byte[] raw = new byte[half * 2];
    fixed(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(), raw, 0, half);
    fixed(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue(), raw, half, half);
    return reversed(raw);
  }

  @Override
  protected boolean verifyHash(byte[] hash, byte[] sig) throws SignatureException {
    byte[] raw = reversed(sig);
    if (!isEcdsa()) {
      return super.verifyHash(hash, raw);
    }
    int half = ecOrderLength();
    if (raw.length != half * 2) {
      return false;
    }
    try {
      byte[] der = new DERSequence(new ASN1Integer[] {
          new ASN1Integer(new java.math.BigInteger(1, Arrays.copyOfRange(raw, 0, half))),
          new ASN1Integer(new java.math.BigInteger(1, Arrays.copyOfRange(raw, half, raw.length)))}).getEncoded();
      return super.verifyHash(hash, der);
    } catch (java.io.IOException e) {
      throw new SignatureException(e);
    }
  }
}
