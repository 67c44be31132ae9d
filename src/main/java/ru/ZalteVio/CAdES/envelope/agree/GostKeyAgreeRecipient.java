/*
 * Adapts a GOST private key to the Bouncy Castle KeyAgreeRecipient interface for opening enveloped
 * data. The key, context and options passed to the constructor are held by the base class and read
 * by both methods. getPrivateKeyAlgorithmIdentifier turns the key's parameters from the provider's
 * ASN.1 classes into a Bouncy Castle AlgorithmIdentifier. getRecipientOperator wraps a
 * KeyAgreeRecipientOperator that does the actual key unwrapping.
 */
package ru.ZalteVio.CAdES.envelope.agree;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cms.KeyAgreeRecipient;
import org.bouncycastle.cms.RecipientOperator;

import ru.ZalteVio.CAdES.envelope.EnvelopedOptions;
import ru.ZalteVio.CAdES.envelope.EnvelopeContext;
import ru.ZalteVio.CAdES.envelope.EnvelopedRecipient;
import ru.ZalteVio.CAdES.exception.EnvelopedException;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.AlgIdSpec;

/**
 * Класс для получения данных о получателе зашифрованного конверта, согласно
 * переданной информации
 */
public final class GostKeyAgreeRecipient
    extends EnvelopedRecipient
    implements KeyAgreeRecipient {

  /**
   * Only hands the values to the base class; nothing is checked here, so a wrong key type surfaces
   * later when a method casts it.
   */
  public GostKeyAgreeRecipient(
      final PrivateKey key,
      final EnvelopeContext context,
      final EnvelopedOptions options) {

    super(key, context, options);
  }

  /**
   * Getter for Algorithm Identifier
   *
   * @return AlgorithmIdentifier
   * @throws RuntimeException condition
   */
  public AlgorithmIdentifier getPrivateKeyAlgorithmIdentifier() {
    try {

      // The key must be an InternalGostPrivateKey whose spec is a PrivateKeyInterface; any other
      // type throws ClassCastException, which the catch below rewraps.
      final AlgIdInterface decodedAlgId =
          ((PrivateKeyInterface) ((InternalGostPrivateKey) key)
              .getSpec())
              .getParams();

      final ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier keyAIdentifier =
          (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier)
              decodedAlgId.getDecoded();
      // Only the two exchange OIDs are rewritten; any other parameter OID is encoded unchanged.
      Asn1ObjectIdentifier oid;
      // Exchange key parameters are replaced by the matching signature ones
      if (decodedAlgId.getOID().equals(
          AlgIdSpec.OID_PARAMS_EXC_2012_256)) {
        oid = new Asn1ObjectIdentifier(
            AlgIdSpec.OID_PARAMS_SIG_2012_256.value);
        keyAIdentifier.algorithm = oid;
      } else if (decodedAlgId.getOID().equals(
          AlgIdSpec.OID_PARAMS_EXC_2012_512)) {
        oid = new Asn1ObjectIdentifier(
            AlgIdSpec.OID_PARAMS_SIG_2012_512.value);
        keyAIdentifier.algorithm = oid;
      }
      // The two ASN.1 libraries share no object model, so the provider structure is BER-encoded to
      // bytes and then parsed back with Bouncy Castle's reader.
      final Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
      keyAIdentifier.encode(buffer);
      final byte[] encodedAlgoId = buffer.getMsgCopy();
      final ASN1Sequence oidBC;
      final ASN1InputStream asn1BCObj1 =
          new ASN1InputStream(encodedAlgoId);

      try {
        // The cast assumes the encoding is a SEQUENCE; anything else throws ClassCastException and
        // ends in the catch.
        oidBC = (ASN1Sequence) asn1BCObj1.
            readObject();
      } finally {
        // Closing in finally releases the stream even when readObject or the cast fails.
        asn1BCObj1.close();
      }

      return AlgorithmIdentifier.getInstance(oidBC);

    } catch (Exception exp) {

      // Casting, encoding and parsing failures all leave this method as this one unchecked
      // exception, keeping the original as its cause.
      throw new RuntimeException(
          "Invalid recipient public key parameters", exp);
    }
  }

  /**
   * Getter for Recipient Operator
   *
   * @param keyEncryptionAlgorithm  keyEncryptionAlgorithm
   * @param contentEncryptionAlgorithm  contentEncryptionAlgorithm
   * @param originatorPublicKeyInfo originatorPublicKeyInfo
   * @param userKeyingMaterial      userKeyingMaterial
   * @param encryptedKey            encryptedKey
   * @return RecipientOperator
   * @throws EnvelopedException condition
   */
  public RecipientOperator getRecipientOperator(
      final AlgorithmIdentifier keyEncryptionAlgorithm,
      final AlgorithmIdentifier contentEncryptionAlgorithm,
      final SubjectPublicKeyInfo originatorPublicKeyInfo,
      final ASN1OctetString userKeyingMaterial,
      final byte[] encryptedKey)
          throws EnvelopedException {

    // No decryption happens here; the operator gets the caller's algorithms, originator key,
    // keying material and encrypted key plus the stored key, context and options.
    return new RecipientOperator(
        new KeyAgreeRecipientOperator(
            key, keyEncryptionAlgorithm,
            contentEncryptionAlgorithm,
            originatorPublicKeyInfo, userKeyingMaterial,
            encryptedKey, context, options));


  }
}
